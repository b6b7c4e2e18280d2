/*
 * Holds one page of a property search reply: the total count and error code as text, and the list
 * of parsed properties that SearchResultParser fills. The defaults of "0", "" and an empty list
 * are what a caller sees for any of these the reply lacks.
 */
package com.evremex.hudhomestore.activity.propertysearchresult.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchResults implements Serializable
{
    // This structure is received as a result of the property search web service
    private String    totalResultsCount;
    private String    errorCode;
    private List      properties;

    public SearchResults() {
        super();
        totalResultsCount = "0";
        errorCode = "";
        properties = new ArrayList();
    }

    public String getTotalResultsCount() {
        return totalResultsCount;
    }

    public void setTotalResultsCount(String totalResultsCount) {
        this.totalResultsCount = totalResultsCount;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public List getProperties() {
        return properties;
    }

    /**
     * Stores the given list itself; SearchResultParser passes its live list, so properties added
     * later still appear here.
     */
    public void setProperties(List properties) {
        this.properties = properties;
    }
}
