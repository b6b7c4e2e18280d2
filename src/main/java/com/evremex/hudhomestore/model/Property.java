package com.evremex.hudhomestore.model;

import java.io.Serializable;

/**
 * Serializable, so Address must stay Serializable too for a Property to serialize.
 */
public class Property implements Serializable {
		
	private String propertyId = "";
	
	private String title = "";
	
	private String imageUrl = "";
	
	/**
	 * Unlike the string fields, which start empty, address starts null. Callers must check it
	 * before use.
	 */
	private Address address = null;
	
	private String agentName = "";
	
	private String agentPhone = "";
	
	private String agentEmail = "";

	private String website = "";
	
	public String getPropertyId() {
		return propertyId;
	}

	public void setPropertyId(String propertyId) {
		this.propertyId = propertyId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public String getAgentPhone() {
		return agentPhone;
	}

	public void setAgentPhone(String agentPhone) {
		this.agentPhone = agentPhone;
	}

	public String getAgentEmail() {
		return agentEmail;
	}

	public void setAgentEmail(String agentEmail) {
		this.agentEmail = agentEmail;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}
	
}
