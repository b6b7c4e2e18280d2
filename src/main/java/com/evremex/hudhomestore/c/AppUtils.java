/*
 * Static helpers for the app's Activities: hiding the soft keyboard, reading screen density,
 * cutting a URL down to protocol, host and path, and keeping user data between sessions. Recent
 * locations, recent property ids and the latest search live in one private SharedPreferences file.
 * The two recent lists use numbered keys 0 to 19, each built from a base key string. Favorite
 * property ids live in a private app file as one comma-joined line. readFavorites and
 * writeFavorites are the only file access, and addFavorite, removeFavorite and isFavorite test
 * membership through containsFavorite. buildPropertyHtml turns a listing into an HTML summary with
 * a link to its details page.
 */
package com.evremex.hudhomestore.c;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.model.HomeListing;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    /**
     * Does nothing unless the view has a context and is attached to a window, because hiding needs
     * the window token; the flag 0 asks for no special hide behavior.
     */
    public static void hideKeyboard(View view) {
        if(view != null && view.getContext() != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The window manager fills a fresh DisplayMetrics for the default display, and its
     * dots-per-inch density is returned.
     */
    public static int getScreenDensity(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.densityDpi;
    }

    public static String normalizeUrl(String url) { // removes query parameters and anchors
        String value = null;

        try {

            URL u = new URL(url);
            URI uri = new URI(u.getProtocol(), u.getHost(), u.getPath(), null);
            URL normalizedUrl = uri.toURL();

            value =  normalizedUrl.toString();
        }
        catch(Exception e) {
            //invalid url
        }

        return value;
    }

    /**
     * Scans keys base+0 through base+19 in order and skips empty slots instead of stopping, so a
     * gap does not end the list; at most 20 strings come back, and an empty list when none are
     * stored.
     */
    public static List getRecentLocations(Activity activity) {

        List list = new ArrayList();
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.pref_name), Context.MODE_PRIVATE);

        String recent = activity.getString(R.string.pref_recent_location);

        for(int i = 0; i < 20; i++) {
            String text = sharedPreferences.getString(recent + i,"");
            if(text.equals(""))
                continue;
            list.add(text);
        }

        return list;

    }

    /**
     * Returns the empty string when no latest search has been saved.
     */
    public static String getLatestSearch(Activity activity) {

        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.pref_name), Context.MODE_PRIVATE);
        return sharedPreferences.getString(activity.getString(R.string.pref_latest_search),"");

    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * later getLatestSearch in this process sees the new value.
     */
    public static void saveLatestSearch(Activity activity, String latestSearch) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.pref_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(activity.getString(R.string.pref_latest_search), latestSearch);
        editor.apply();
    }

    /**
     * Unlike getRecentLocations, this stops at the first empty slot, so ids after a gap are not
     * returned; saveRecentProperties fills slots from 0 with no gaps, which keeps the two in step.
     */
    public static List getRecentProperties(Activity activity) {

        List list = new ArrayList();
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.pref_name), Context.MODE_PRIVATE);

        String recent = activity.getString(R.string.pref_recent_properties);

        for(int i = 0; i < 20; i++) {
            String text = sharedPreferences.getString(recent + i,"");
            if(text.equals(""))
                return list;
            list.add(text);
        }

        return list;
    }

    /**
     * Reads the same slots as getRecentProperties, stopping at the first empty one, and joins them
     * with commas; for example slots "a", "b", "" give "a,b", and no ids give "".
     */
    public static String getRecentPropertiesText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.pref_name), Context.MODE_PRIVATE);

        String recent = activity.getString(R.string.pref_recent_properties);

        for(int i = 0; i < 20; i++) {
            String text = sharedPreferences.getString(recent + i,"");
            if(text.equals(""))
                break;
            sb.append(text).append(",");
        }

        String value = sb.toString();

        // Drops the trailing comma appended after the last id; an empty builder is returned as is.
        if(value.length() > 0)
            value = value.substring(0, value.length() - 1);

        return value;
    }

    /**
     * Overwrites the slots in one edit: the ids go into slots 0 upward and each remaining slot up
     * to 19 is blanked, so older entries cannot reappear. Each element must be a String. With more
     * than 20 ids all are written, while the readers scan only slots 0 to 19.
     */
    public static void saveRecentProperties(Activity activity, List ids) {
        String recent = activity.getString(R.string.pref_recent_properties);
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.pref_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // A null or empty list clears all 20 slots.
        if(ids == null || ids.size() == 0) {
            for(int i = 0; i < 20; i++) {
                editor.putString(recent + i, "");
            }
        }
        else {
            int i = 0;
            for(; i < ids.size(); i++) {
                editor.putString(recent + i, (String) ids.get(i));
            }

            // Continues from the slot after the last id; with 20 or more ids this loop does not
            // run.
            for(;i < 20; i++) {
                editor.putString(recent + i, "");
            }
        }

        editor.apply();
    }

    /**
     * Looks the name up in the app's private file directory, the same place openFileOutput writes.
     */
    private static boolean favoritesFileExists(Activity activity, String filename) {
        File file = activity.getFileStreamPath(filename);
        return file.exists();
    }

    /**
     * With the file gone, readFavorites returns "" and getFavorites an empty list.
     */
    public static void deleteFavorites(Activity activity) {

        File file = activity.getFileStreamPath(activity.getString(R.string.file_favorite_properties));
        if(file.exists())
            file.delete();

    }

    /**
     * Replaces the whole favorites file with the ids joined by commas; favorites must not be null
     * and each element must be a String.
     */
    public static void saveFavorites(Activity activity, List favorites) {

        StringBuilder sb = new StringBuilder();

        for(Object id : favorites)
            sb.append((String)id).append(',');

        // Removes the trailing comma appended after the last id; an empty list writes an empty file.
        if(sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);

        writeFavorites(activity, sb.toString());
    }

    /**
     * Truncates and rewrites the file in private mode, encoding the text with the platform default
     * charset. A failure is only printed, so the caller is not told, and the stream is closed in
     * finally either way.
     */
    private static void writeFavorites(Activity activity, String text) {

        FileOutputStream outputStream = null;

        try {
            outputStream = activity.openFileOutput(activity.getString(R.string.file_favorite_properties), Context.MODE_PRIVATE);
            outputStream.write(text.getBytes());
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if(outputStream != null)
                    outputStream.close();
            } catch (IOException ioEx) { }
        }

    }

    /**
     * Returns "" when the file is missing or reading fails. Lines are joined without separators,
     * which suits the single line that writeFavorites produces.
     */
    private static String readFavorites(Activity activity) {

        if(!favoritesFileExists(activity, activity.getString(R.string.file_favorite_properties)))
            return "";

        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder = null;
        String text = "";
        try {
            FileInputStream fileInputStream = activity.openFileInput(activity.getString(R.string.file_favorite_properties));
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
            stringBuilder = new StringBuilder();
            String line;
            while((line = bufferedReader.readLine()) != null)
                stringBuilder.append(line);
            text = stringBuilder.toString();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if(bufferedReader != null)
                    bufferedReader.close();
            } catch (IOException ioEx) { }
        }

        return text;
    }

    public static List getFavorites(Activity activity) {

        String ids = readFavorites(activity);

        // An empty string maps to an empty list, not the one-element list [""] that split would
        // give. The array is copied into an ArrayList so callers can add or remove items.
        return ids.equals("") ? new ArrayList() : new ArrayList(Arrays.asList(ids.split(",")));
    }

    /**
     * Appends id to the stored list unless it is already a whole entry. With nothing stored, id
     * alone is written; for a duplicate, id is set to "" so nothing is written. For example stored
     * "a,b" plus "c" writes "a,b,c".
     */
    public static void addFavorite(Activity activity, String id) {

        String currentFavorites = AppUtils.readFavorites(activity);

        if(!currentFavorites.equals("")) {
            if(!containsFavorite(currentFavorites, id)) {
                id = currentFavorites + ',' + id;
            }
            else
                id = "";
        }

        if(!id.equals(""))
            AppUtils.writeFavorites(activity, id);
    }

    /**
     * Leaves the file alone when id is not a whole entry, and deletes the file rather than writing
     * an empty one when the last id is removed.
     */
    public static void removeFavorite(Activity activity, String id) {

        String currentFavorites = readFavorites(activity);

        if(currentFavorites.equals("") || !containsFavorite(currentFavorites, id))
            return;

        // The commas around the list let the first and last ids match ",id," as well, so only a
        // whole id is removed. For example, "a,b,c" removing "b" gives ",a,c," and then "a,c".
        String newFavorites = (',' + currentFavorites + ',').replace(',' + id + ',', ",").substring(1);

        // An empty result means id was the only entry, as in ",a," becoming "," and then "", so
        // the file is deleted. Otherwise the trailing comma is cut before writing.
        if(!newFavorites.equals(""))
            writeFavorites(activity, newFavorites.substring(0, newFavorites.length() - 1));
        else
            AppUtils.deleteFavorites(activity);
    }

    /** True when id is one whole entry of the comma-joined list, not just part of another id. */
    private static boolean containsFavorite(String favorites, String id) {
        return (',' + favorites + ',').contains(',' + id + ',');
    }

    /**
     * Returns false without scanning when no favorites are stored.
     */
    public static boolean isFavorite(Activity activity, String id) {

        String currentFavorite = readFavorites(activity);

        return !currentFavorite.equals("") && containsFavorite(currentFavorite, id);
    }

    /**
     * Builds an HTML fragment in four parts: the price linked to the property page, property
     * facts, listing facts with FHA and 203K status, then red notices and a closing link. The link
     * is the base_property_url resource followed by the listing id. getFhaFinancing() must not
     * return null, since equals is called on it. Money uses US currency format, so 125000 shows as
     * $125,000.00, and the HOA amount is followed by its fee period.
     */
    public static String buildPropertyHtml(Activity activity, HomeListing listing) {

        StringBuilder sb = new StringBuilder();

        String link = activity.getResources().getString(R.string.base_property_url) + listing.getId();
        // Needs an exact FHA financing string and isEligible203k() true. When set, it adds red
        // asterisks and the appraisal notice in part 4.
        boolean showFhaNotice = (listing.getFhaFinancing().equals("IN (Insured)") ||
                listing.getFhaFinancing().equals("IE (Insured Escrow)")) && listing.isEligible203k();

        //part 1
        sb.append("<p><a href=\"").append(link).append("\"><b>List Price: ")
                .append(NumberFormat.getCurrencyInstance(Locale.US).format(listing.getPrice()))
                .append("</b></a></p>");

        //part 2
        sb.append("<p><b>Property Information</b>")
          .append("<br/>Address: ").append(listing.getAddress().formatAddress())
          .append("<br/>Case Number: ").append(listing.getId())
          .append("<br/>Bed/Bath: ").append(Integer.toString(listing.getBedrooms())).append("/").append(Double.toString(listing.getBathrooms()))
          .append("<br/>Square Feet: ").append(Integer.toString(listing.getSquareFeet()))
          .append("<br/>Year Built: ").append(Integer.toString(listing.getYearBuilt()))
          .append("<br/>HOA Fees: ").append(NumberFormat.getCurrencyInstance(Locale.US).format(listing.getHoaFees())).append(" ").append(listing.getHoaFeePeriod())
          .append("<br/>Property Design: ").append(listing.getPropertyDesign())
          .append("<br/>Parking: ").append(listing.getParkingType())
          .append("</p>");

        //part 3
        sb.append("<p><b>Listing Information</b>")
          .append("<br/>List Date: ").append(DateUtils.formatCalendar(listing.getListDate()))
          .append("<br/>Listing Period: ").append(listing.getListingPeriod())
          .append("<br/>Eligible Bidders: ").append(listing.getEligibleBidders())
          .append("<br/>Bid Submission Deadline: ").append(listing.getBidSubmissionDeadline());

        // This branch always prints "Yes", which matches isEligible203k() in the else branch
        // because showFhaNotice requires it.
        if(showFhaNotice) {
            sb.append("<br/>FHA Financing: ").append(listing.getFhaFinancing()).append(" <font color=\"red\">*</font>")
                    .append("<br/>203K Eligible: Yes <font color=\"red\">*</font>");
        }
        else {
            sb.append("<br/>FHA Financing: ").append(listing.getFhaFinancing())
                    .append("<br/>203K Eligible: ").append(listing.isEligible203k() ? "Yes" : "No");
        }

        sb.append("</p>");

        //part 4
        if(showFhaNotice) {
            sb.append("<p><font color=\"red\"><b>")
                    .append(activity.getResources().getString(R.string.property_details_fha_appraisal))
                    .append("</b></font></p>");
        }

        // Checked separately from the FHA notice, so both red notices can appear together.
        if(listing.isBuyersSelect()) {
            sb.append("<p><font color=\"red\"><b>")
                    .append(activity.getResources().getString(R.string.property_details_buyers_select))
                    .append("</b></font></p>");
        }

        // Shows as text the same URL that the price links to in part 1.
        sb.append("<p>View this property on HUDHomestore.com: ")
          .append("<a href=\"").append(link).append("\">").append(link).append("</a></p>");

        return sb.toString();
    }
}
