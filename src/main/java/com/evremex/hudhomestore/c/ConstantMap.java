/*
 * A HashMap filled in its constructor with the fifty states, DC and five territories, 56 entries
 * in all, keyed by uppercase two-letter code. It is package-private, so only code in this package
 * can create it, and each new instance holds its own copy of the table.
 */
package com.evremex.hudhomestore.c;

import java.util.HashMap;

/**
 * US two-letter state and territory codes to their names. The service sends states as codes;
 * the screens show the names.
 */
class ConstantMap extends HashMap<String, String> {

    ConstantMap() {
        // Keys are uppercase and HashMap lookups are case-sensitive, so "ca" finds nothing and get
        // returns null; any code not listed here also returns null.
        put("AL", "Alabama");
        put("AK", "Alaska");
        put("AZ", "Arizona");
        put("AR", "Arkansas");
        put("CA", "California");
        put("CO", "Colorado");
        put("CT", "Connecticut");
        put("DE", "Delaware");
        put("FL", "Florida");
        put("GA", "Georgia");
        put("HI", "Hawaii");
        put("ID", "Idaho");
        put("IL", "Illinois");
        put("IN", "Indiana");
        put("IA", "Iowa");
        put("KS", "Kansas");
        put("KY", "Kentucky");
        put("LA", "Louisiana");
        put("ME", "Maine");
        put("MD", "Maryland");
        put("MA", "Massachusetts");
        put("MI", "Michigan");
        put("MN", "Minnesota");
        put("MS", "Mississippi");
        put("MO", "Missouri");
        put("MT", "Montana");
        put("NE", "Nebraska");
        put("NV", "Nevada");
        put("NH", "New Hampshire");
        put("NJ", "New Jersey");
        put("NM", "New Mexico");
        put("NY", "New York");
        put("NC", "North Carolina");
        put("ND", "North Dakota");
        put("OH", "Ohio");
        put("OK", "Oklahoma");
        put("OR", "Oregon");
        put("PA", "Pennsylvania");
        put("RI", "Rhode Island");
        put("SC", "South Carolina");
        put("SD", "South Dakota");
        put("TN", "Tennessee");
        put("TX", "Texas");
        put("UT", "Utah");
        put("VT", "Vermont");
        put("VA", "Virginia");
        put("WA", "Washington");
        put("WV", "West Virginia");
        put("WI", "Wisconsin");
        put("WY", "Wyoming");

        // district and territories, which also have listings
        put("DC", "District of Columbia");
        // Looking up "PR" gives "Puerto Rico" in the same way as a state code does.
        put("PR", "Puerto Rico");
        put("GU", "Guam");
        put("VI", "U.S. Virgin Islands");
        put("AS", "American Samoa");
        put("MP", "Northern Mariana Islands");
    }
}
