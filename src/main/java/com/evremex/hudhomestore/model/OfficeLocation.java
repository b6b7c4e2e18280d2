package com.evremex.hudhomestore.model;

import java.io.Serializable;

public class OfficeLocation implements Serializable {
	
	private String name = "";
	
	private String street = "";
	
	private String city = "";
	
	private String state = "";
	
	private String zip = "";
	
	private String phone = "";
	
	/**
	 * Coordinates stay 0 until set.
	 */
	private double latitude = 0;
	
	private double longitude = 0;
	
	/**
	 * Stored as hidden but read through isVisible, so a new location is visible by default.
	 */
	private boolean hidden = false;
	
	private int rank = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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
	 * Inverted view of hidden: after setHidden(true) this returns false.
	 */
	public boolean isVisible() {
		return !hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

}
