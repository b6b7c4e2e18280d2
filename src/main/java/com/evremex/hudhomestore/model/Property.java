/*
 * Holds one contact entry: role, company, contact person, an address, and phone, fax, email and
 * website strings. The strings start empty but address starts null, so callers check it before
 * calling formatAddress or toGeoUri. Setters store values as given and nothing is validated.
 */
package com.evremex.hudhomestore.model;

import java.io.Serializable;

public class Property implements Serializable {
		
	private String role = "";
	
	private String companyName = "";
	
	private String contactName = "";
	
	private Address address = null;
	
	private String phone = "";
	
	private String fax = "";
	
	private String email = "";

	private String website = "";
	
	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}
	
}
