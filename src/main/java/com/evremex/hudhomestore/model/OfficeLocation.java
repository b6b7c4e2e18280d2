/*
 * Holds one search result point: display strings for the address, city-state-zip, county,
 * bed/bath, case number and price, plus a latitude and longitude pair, a listing flag and an image
 * count. Price and bed/bath are stored as text, not numbers, so they need no formatting before
 * display. Every setter stores its value as given.
 */
package com.evremex.hudhomestore.model;

import java.io.Serializable;

public class OfficeLocation implements Serializable {
	
	private String address = "";
	
	private String cityStateZip = "";
	
	private String county = "";
	
	private String bedBath = "";
	
	private String caseNumber = "";
	
	private String price = "";
	
	/**
	 * Both coordinates start at 0, so a result whose position was never set sits at latitude 0,
	 * longitude 0 rather than being marked missing.
	 */
	private double latitude = 0;
	
	private double longitude = 0;
	
	/**
	 * Stored as listed but read through isNotListed, so a new result counts as not listed.
	 */
	private boolean listed = false;
	
	/**
	 * imageCount starts at 0 and is only a count; no images are held here.
	 */
	private int imageCount = 0;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCityStateZip() {
		return cityStateZip;
	}

	public void setCityStateZip(String cityStateZip) {
		this.cityStateZip = cityStateZip;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getBedBath() {
		return bedBath;
	}

	public void setBedBath(String bedBath) {
		this.bedBath = bedBath;
	}

	public String getCaseNumber() {
		return caseNumber;
	}

	public void setCaseNumber(String caseNumber) {
		this.caseNumber = caseNumber;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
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

	/**
	 * Inverted view of listed: after setListed(true) this returns false.
	 */
	public boolean isNotListed() {
		return !listed;
	}

	public void setListed(boolean listed) {
		this.listed = listed;
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

}
