/*
 * Carries the criteria of one property search to the results screen as a serializable object. The
 * caller sets the location, keyword and coordinates. The other fields are sort order, buyer type,
 * status, bed and bath choices, price bounds and case number. They have no setters and are filled
 * only by loadFromPreferences. The price bounds are slider indexes, not dollar amounts, and
 * indexToPrice converts one index to dollars.
 */
package com.evremex.hudhomestore.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.evremex.hudhomestore.R;

import java.io.Serializable;

public class SearchFilter implements Serializable {
    private String location = "";

    private String keyword = "";

    private double latitude = 0;

    private double longitude = 0;

    private String caseNumber = "";

    private int sortBy = 0;

    private int buyerType = 0;
    
    private int status = 0;
    
    private int beds = 0;
    
    private int baths = 0;
    
    private int minPrice = 0;
    
    /**
     * maxPrice defaults to 76, one past the top index that indexToPrice converts, so
     * indexToPrice(76) returns 0.
     */
    private int maxPrice = 76;


    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCaseNumber() {
        return caseNumber;
    }

    public int getSortBy() {
        return sortBy;
    }

    public int getBuyerType() {
        return buyerType;
    }

    public int getStatus() {
        return status;
    }

    public int getBeds() {
        return beds;
    }

    public int getBaths() {
        return baths;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void loadFromPreferences(Activity activity) {
        // Location, keyword and coordinates are left untouched; only the filter settings are read.
        SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.pref_name), Context.MODE_PRIVATE);
        this.sortBy = prefs.getInt(activity.getString(R.string.pref_filter_sort_by), 0);
        this.buyerType = prefs.getInt(activity.getString(R.string.pref_filter_buyer_type), 0);
        this.status = prefs.getInt(activity.getString(R.string.pref_filter_status), 0);
        this.beds = prefs.getInt(activity.getString(R.string.pref_filter_beds), 0);
        this.baths = prefs.getInt(activity.getString(R.string.pref_filter_baths), 0);
        this.minPrice = prefs.getInt(activity.getString(R.string.pref_filter_min_price), 0);
        // Missing keys fall back to the field defaults, so an empty store gives a minimum of 0, a
        // maximum of 76 and an empty case number.
        this.maxPrice = prefs.getInt(activity.getString(R.string.pref_filter_max_price), 76);
        this.caseNumber = prefs.getString(activity.getString(R.string.pref_filter_case_number), "");
    }
    
    public static int indexToPrice(int index) {
        int i;
        // Any index outside 1 to 75, including 0 and 76, gives 0.
        if (index < 1 || index > 75) {
        	i = 0;
        }
        else {
            // There are three bands. Indexes 1 to 10 step by 5,000, so 10 gives 50,000. Indexes 11
            // to 55 step by 10,000, so 11 gives (110-50)*1000 = 60,000 and 55 gives 500,000.
            // Indexes 56 to 75 step by 25,000, so 56 gives (1400-875)*1000 = 525,000 and 75 gives
            // 1,000,000.
            if (index >= 1 && index <= 10)
            	i = index * 5000;
            else if (index >= 11 && index <= 55)
            	i = ((index * 10) - 50) * 1000;
            else
            	i = ((index * 25) - 875) * 1000;
        }
        return i;
    }
}
