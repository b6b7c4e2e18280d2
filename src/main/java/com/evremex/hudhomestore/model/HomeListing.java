package com.evremex.hudhomestore.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serializable, so every object stored in photos and openHouses must be serializable as well.
 * Otherwise writing the listing throws NotSerializableException.
 */
public class HomeListing implements Serializable {

	private String id = "";
	
	/**
	 * address and updateTime start null while the strings start empty, so check them before use.
	 */
	private Address address = null;
	
	private String type = "";
	
	private double price = 0;
	
	private int bedrooms = 0;
	
	/**
	 * A double, so fractional counts such as 1.5 fit.
	 */
	private double bathrooms = 0;
	
	private int squareFeet = 0;

    private int yearBuilt = 0;
    
    private String status = "";
    
    /**
     * Kept as text and never parsed here.
     */
    private String listingDate = "";
    
    private double latitude = 0;
    
    private String description = "";
    
    private Calendar updateTime = null;
    
    private String county = "";
    
    private String zoning = "";
    
    private boolean favorite = false;
    
    private boolean hudHome = false;
    
    private String agent = "";
    
    private String lender = "";
    
    /**
     * Kept separately from photos. setPhotos does not update it, so it need not equal
     * photos.size().
     */
    private int photoCount = 0;
    
    private List photos = new ArrayList<>();
    
    private List openHouses = new ArrayList<>();
    
    private boolean sold = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getBedrooms() {
		return bedrooms;
	}

	public void setBedrooms(int bedrooms) {
		this.bedrooms = bedrooms;
	}

	public double getBathrooms() {
		return bathrooms;
	}

	public void setBathrooms(double bathrooms) {
		this.bathrooms = bathrooms;
	}

	public int getSquareFeet() {
		return squareFeet;
	}

	public void setSquareFeet(int squareFeet) {
		this.squareFeet = squareFeet;
	}

	public int getYearBuilt() {
		return yearBuilt;
	}

	public void setYearBuilt(int yearBuilt) {
		this.yearBuilt = yearBuilt;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getListingDate() {
		return listingDate;
	}

	public void setListingDate(String listingDate) {
		this.listingDate = listingDate;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Calendar getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Calendar updateTime) {
		this.updateTime = updateTime;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getZoning() {
		return zoning;
	}

	public void setZoning(String zoning) {
		this.zoning = zoning;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isHudHome() {
		return hudHome;
	}

	public void setHudHome(boolean hudHome) {
		this.hudHome = hudHome;
	}

	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public String getLender() {
		return lender;
	}

	public void setLender(String lender) {
		this.lender = lender;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}

	/**
	 * Returns the live list, so changes made by the caller affect this listing.
	 */
	public List getPhotos() {
		return photos;
	}

	/**
	 * Stores the given list as is. Passing null replaces the empty default with null.
	 */
	public void setPhotos(List photos) {
		this.photos = photos;
	}

	public List getOpenHouses() {
		return openHouses;
	}

	public void setOpenHouses(List openHouses) {
		this.openHouses = openHouses;
	}

	public boolean isSold() {
		return sold;
	}

	public void setSold(boolean sold) {
		this.sold = sold;
	}

}
