/*
 * Carries the details of one listed home as a plain serializable bean. It covers identity,
 * address, county, price and size, HOA fees, listing date and terms, eligibility flags, photo
 * count, and raw lists of agents and addendums. Each getter and setter returns or stores the value
 * as it is, with no checks and no copies. Numbers start at zero, strings empty and flags false.
 */
package com.evremex.hudhomestore.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serializable, so every object stored in agents and addendums must be serializable as well.
 * Otherwise writing the listing throws NotSerializableException.
 */
public class HomeListing implements Serializable {

	private String id = "";
	
	/**
	 * address and listDate start null while the strings start empty, so check them before use.
	 */
	private Address address = null;
	
	private String county = "";
	
	/**
	 * price is held in dollars as a double; nothing here rounds it or checks its sign.
	 */
	private double price = 0;
	
	private int bedrooms = 0;
	
	/**
	 * bathrooms is a double, so it can hold fractional counts such as 2.5, while bedrooms is a
	 * whole number.
	 */
	private double bathrooms = 0;
	
	private int squareFeet = 0;

    private int yearBuilt = 0;
    
    private String propertyDesign = "";
    
    private String parkingType = "";
    
    /**
     * hoaFees is a bare amount; its period is free text in hoaFeePeriod, so the two are read
     * together.
     */
    private double hoaFees = 0;
    
    private String hoaFeePeriod = "";
    
    private Calendar listDate = null;
    
    private String listingPeriod = "";
    
    private String fhaFinancing = "";
    
    private boolean eligible203k = false;
    
    private boolean revitArea = false;
    
    private String eligibleBidders = "";
    
    /**
     * The bid deadline is kept as text, unlike listDate, which is a Calendar that starts null.
     */
    private String bidSubmissionDeadline = "";
    
    /**
     * photoCount starts at 0 and is not tied to any photo list held here.
     */
    private int photoCount = 0;
    
    /**
     * agents and addendums are raw Lists, so their element types are not checked when compiled.
     * Each listing starts with its own empty list.
     */
    private List agents = new ArrayList<>();
    
    private List addendums = new ArrayList<>();
    
    private boolean buyersSelect = false;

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

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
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

	public String getPropertyDesign() {
		return propertyDesign;
	}

	public void setPropertyDesign(String propertyDesign) {
		this.propertyDesign = propertyDesign;
	}

	public String getParkingType() {
		return parkingType;
	}

	public void setParkingType(String parkingType) {
		this.parkingType = parkingType;
	}

	public double getHoaFees() {
		return hoaFees;
	}

	public void setHoaFees(double hoaFees) {
		this.hoaFees = hoaFees;
	}

	public String getHoaFeePeriod() {
		return hoaFeePeriod;
	}

	public void setHoaFeePeriod(String hoaFeePeriod) {
		this.hoaFeePeriod = hoaFeePeriod;
	}

	public Calendar getListDate() {
		return listDate;
	}

	public void setListDate(Calendar listDate) {
		this.listDate = listDate;
	}

	public String getListingPeriod() {
		return listingPeriod;
	}

	public void setListingPeriod(String listingPeriod) {
		this.listingPeriod = listingPeriod;
	}

	public String getFhaFinancing() {
		return fhaFinancing;
	}

	public void setFhaFinancing(String fhaFinancing) {
		this.fhaFinancing = fhaFinancing;
	}

	public boolean isEligible203k() {
		return eligible203k;
	}

	public void setEligible203k(boolean eligible203k) {
		this.eligible203k = eligible203k;
	}

	public boolean isRevitArea() {
		return revitArea;
	}

	public void setRevitArea(boolean revitArea) {
		this.revitArea = revitArea;
	}

	public String getEligibleBidders() {
		return eligibleBidders;
	}

	public void setEligibleBidders(String eligibleBidders) {
		this.eligibleBidders = eligibleBidders;
	}

	public String getBidSubmissionDeadline() {
		return bidSubmissionDeadline;
	}

	public void setBidSubmissionDeadline(String bidSubmissionDeadline) {
		this.bidSubmissionDeadline = bidSubmissionDeadline;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}

	/**
	 * Returns the stored list itself, so adding to it changes this listing.
	 */
	public List getAgents() {
		return agents;
	}

	/**
	 * Stores the caller's list by reference, and null is accepted, which replaces the empty
	 * default.
	 */
	public void setAgents(List agents) {
		this.agents = agents;
	}

	public List getAddendums() {
		return addendums;
	}

	/**
	 * Like setAgents, this keeps the caller's list, so later changes to it show up here.
	 */
	public void setAddendums(List addendums) {
		this.addendums = addendums;
	}

	public boolean isBuyersSelect() {
		return buyersSelect;
	}

	public void setBuyersSelect(boolean buyersSelect) {
		this.buyersSelect = buyersSelect;
	}

}
