/*
 * Holds a postal address as four strings, each starting empty. toGeoUri builds a geo: query URI
 * with the address and a label in parentheses, and formatAddress joins the parts for display.
 */
package com.evremex.hudhomestore.model;

import java.io.Serializable;

public class Address implements Serializable {
	
	private String street = "";

	private String city = "";
	
	private String state = "";
	
	private String zip = "";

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

	public String toGeoUri(String name) {
    	// Example: street "1 Main St", city "Springfield", state "IL", zip "62701" and name "Home
    	// A" give geo:0,0?q=1+Main+St+Springfield,+IL+62701+(Home+A). The state is not trimmed,
    	// and every space left over becomes a plus.
    	StringBuilder uri = new StringBuilder("geo:0,0?q=" + street.trim());
    	uri.append("+").append(city.trim()).append(",+").append(state).append("+").append(zip.trim());
    	uri.append("+(").append(name.trim().replace(" ", "+")).append(")");
    	return uri.toString().replace(" ", "+");
	}
	
	public String formatAddress() {
		return street + ", " + city + ", " + state + " " + zip;
	}

}
