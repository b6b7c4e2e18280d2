/*
 * Sends a PropertySearch request built from a SearchFilter and page number, then parses the XML
 * reply into a SearchResults. searchProperties picks one of three modes (coordinates, keyword or
 * favourites), adds sort, filter and paging parameters, and feeds a non-empty reply to a fresh
 * parser. The SAX callbacks share mutable state: a Property start tag opens a new OfficeLocation
 * and resets its city and bed strings, and endElement fills the current one from each child's
 * buffered text and adds it to the list when Property closes. TotalResultsCount and ErrorCode go
 * straight into results.
 */
package com.evremex.hudhomestore.activity.propertysearchresult.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.propertysearchresult.model.SearchResults;
import com.evremex.hudhomestore.model.OfficeLocation;
import com.evremex.hudhomestore.model.SearchFilter;
import com.evremex.hudhomestore.c.ApiClient;

import java.io.StringReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Each Property element becomes an OfficeLocation, the summary that a result row and a map
 * marker show.
 */
public class SearchResultParser extends DefaultHandler
{
    /**
     * Becomes the results' property list only when a Properties start tag is seen; without one,
     * results keeps its own empty list even if Property elements were parsed.
     */
    private final ArrayList propertyList = new ArrayList();
    private final SearchResults results = new SearchResults();
    /**
     * The property being filled; this first instance only collects fields that appear before the
     * first Property start tag.
     */
    private OfficeLocation property = new OfficeLocation();
    /**
     * Built from City, State and ZipCode in the order their end tags arrive.
     */
    private StringBuilder cityLine = new StringBuilder();
    /**
     * Starts as "Bed: " for each property, then gets the bedroom count and the bath part.
     */
    private StringBuilder bedInfo = new StringBuilder();
    private StringBuilder textBuffer = new StringBuilder();

    /**
     * Provide characters retrieved from within a tag.
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        for (int i = start; i < start + length; i++) {
            textBuffer.append(ch[i]);
        }
    }

    /**
     * Handle the start of an XML element.
     */
    @Override
    public void startElement(String namespaceURI, String sName, String qName, Attributes attr) {
        if (sName.equals("Property")) {
            property = new OfficeLocation();
            bedInfo = new StringBuilder("Bed: ");
            cityLine = new StringBuilder();

        } else if (sName.equals("Properties")) {
            results.setProperties(propertyList);
        }
    }

    /**
     * Handle the end of an XML element.
     */
    @Override
    public void endElement(String namespaceURI, String sName, String qName) {
        // Cleared at every end tag, so each field sees only its own text; container tags hold only
        // whitespace, which trims to empty.
        String text = textBuffer.toString().trim(); // the final value
        textBuffer = new StringBuilder(); // erase buffer

        switch (sName) {
        case "CaseNumber":
            property.setCaseNumber(text);
            break;
        case "Address":
            property.setAddress(text);
            break;
        case "City":
            // Example: City Townsville, State ST and ZipCode 12345 give "Townsville, ST 12345";
            // the separators assume that element order.
            cityLine.append(text);
            break;
        case "State":
            cityLine.append(", ").append(text);
            break;
        case "ZipCode":
            cityLine.append(" ").append(text);
            break;
        case "County":
            // Example: Lake becomes "Lake County".
            property.setCounty(text + " County");
            break;
        case "ListPrice":
            try {
                // Example: 125000 is formatted as $125,000.00; text that does not parse, the empty
                // string included, gives $0.00.
                Double price = Double.parseDouble(text);
                String currPrice = NumberFormat.getCurrencyInstance(Locale.US).format(price);
                property.setPrice(currPrice);
            } catch (NumberFormatException exception) {
                property.setPrice(NumberFormat.getCurrencyInstance(Locale.US).format(0l));
            }
            break;
        case "Bedrooms":
            try {
                // Example: Bedrooms 3 then Bathrooms 2 give "Bed: 3 / Bath: 2.0", since the double
                // is appended as text; a bedroom count such as 2.5 does not parse as an int and
                // becomes 0. If Bathrooms ended first, the bedroom count would land after the bath
                // figure.
                int quantity = Integer.parseInt(text);
                bedInfo.append(quantity);
            } catch (NumberFormatException exception) {
                bedInfo.append(0);
            }
            break;
        case "Bathrooms":
            try {
                double quantity = Double.parseDouble(text);

                bedInfo.append(" / Bath: ").append(quantity);
            } catch (NumberFormatException exception) {
                bedInfo.append(" / Bath: 0");
            }
            break;
        case "ImageCount":
            try {
                // Image count, longitude and latitude each fall back to zero when their text does
                // not parse.
                property.setImageCount(Integer.parseInt(text));
            } catch (NumberFormatException exception) {
                property.setImageCount(0);
            }
            break;
        case "Longitude":
            try {
                property.setLongitude(Double.parseDouble(text));
            } catch (NumberFormatException exception) {
                property.setLongitude(0.0);
            }
            break;
        case "Latitude":
            try {
                property.setLatitude(Double.parseDouble(text));
            } catch (NumberFormatException exception) {
                property.setLatitude(0.0);
            }
            break;
        case "IsListed":
            // "yes" in any letter case counts as listed; every other value, empty included, counts
            // as not listed.
            if (text.toLowerCase(Locale.US).equals(("yes"))) {
                property.setListed(true);
            } else {
                property.setListed(false);
            }
            break;
        case "Property":
            // A property is added only here, with its composed strings, so one whose Property tag
            // never closes is left out of the list.
            property.setCityStateZip(cityLine.toString());
            property.setBedBath(bedInfo.toString());
            propertyList.add(property);
            break;
        case "TotalResultsCount":
            // Count and error code are kept as text; the SearchResults defaults remain when these
            // elements are absent.
            results.setTotalResultsCount(text);
            break;
        case "ErrorCode":
            results.setErrorCode(text);
            break;
        }
    }

    /**
     * External entities are never loaded.
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        // Any external entity reference is read from an empty stream and adds no characters.
        return new InputSource(new StringReader(""));
    }

    SearchResults getResults() {
        return results;
    }

    /**
     * Returns null when the filter gives nothing to search for, but a default SearchResults when
     * the reply is null or empty; parsing and I/O failures leave unwrapped through rethrow.
     */
    public static SearchResults searchProperties(Context act, SearchFilter filter, int pageId) {
        try {
            SearchResults result = new SearchResults();

            ArrayList<NameValuePair> tmpHttpParams = new ArrayList<NameValuePair>();
            tmpHttpParams.add(new BasicNameValuePair("requestType", "PropertySearch"));

            // Coordinate mode needs both values non-zero; a point with either value exactly 0
            // falls through to the keyword and favourites checks. The radius comes from
            // preferences, or the resource default when none is saved.
            if ((filter.getLatitude() != 0) && (filter.getLongitude() != 0)) {
                tmpHttpParams.add(new BasicNameValuePair("latitude", Double.toString(filter.getLatitude())));
                tmpHttpParams.add(new BasicNameValuePair("longitude", Double.toString(filter.getLongitude())));

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(act);
                String newRadius = sharedPref.getString(act.getString(R.string.pref_radius_key), act.getString(R.string.pref_radius_default));

                tmpHttpParams.add(new BasicNameValuePair("radius", newRadius));
            } else if (!filter.getKeyword().equals("")) // search keyword is not empty
            {
                tmpHttpParams.add(new BasicNameValuePair("propertyLocation", filter.getKeyword()));

            } else if (filter.getLocation().equals("")) {
                // Reached when there are no coordinates, no keyword and no location; no request is
                // sent.
                return null; // nothing to search for
            } else {
                // With coordinates and keyword absent, a non-empty location is sent as
                // favoriteProperties.
                tmpHttpParams.add(new BasicNameValuePair("favoriteProperties", filter.getLocation()));
            }
            // sortBy packs field and direction: sortBy / 2 indexes the field names and sortBy % 2
            // the directions, so sortBy 5 picks name entry 2 and value entry 1.
            String sortKey = act.getResources().getStringArray(R.array.order_by_name)[filter.getSortBy() / 2];
            String sortValue = act.getResources().getStringArray(R.array.order_by_value)[filter.getSortBy() % 2];

            tmpHttpParams.add(new BasicNameValuePair("orderByName", sortKey));
            tmpHttpParams.add(new BasicNameValuePair("orderByValue", sortValue));

            if (filter.getLocation().equals("")) { // Only if the search is not favorite search we need to pass the filter
                // Buyer type and status are indexes into resource value arrays; an index outside
                // an array throws here.
                String buyerType = act.getResources().getStringArray(R.array.buyer_type_values)[filter.getBuyerType()];
                String fStatus = act.getResources().getStringArray(R.array.status_values)[filter.getStatus()];
                // A minimum at the slider's top, 76, means the price at 75 or more, as the labels
                // show it; indexToPrice(76) is 0, which would send no minimum at all.
                int priceFrom = SearchFilter.indexToPrice(Math.min(filter.getMinPrice(), 75));
                // The maximum goes through indexToPrice as stored, without the cap applied to the
                // minimum.
                int priceTo = SearchFilter.indexToPrice(filter.getMaxPrice());

                tmpHttpParams.add(new BasicNameValuePair("buyerType", buyerType));
                tmpHttpParams.add(new BasicNameValuePair("status", fStatus));
                tmpHttpParams.add(new BasicNameValuePair("minBedrooms", Integer.toString(filter.getBeds())));
                tmpHttpParams.add(new BasicNameValuePair("minBathrooms", Integer.toString(filter.getBaths())));
                tmpHttpParams.add(new BasicNameValuePair("priceFrom", Integer.toString(priceFrom)));
                tmpHttpParams.add(new BasicNameValuePair("priceTo", Integer.toString(priceTo)));
                tmpHttpParams.add(new BasicNameValuePair("propertyCaseNumber", filter.getCaseNumber()));
            }

            // A fixed page size of 20 is requested together with the caller's pageId.
            tmpHttpParams.add(new BasicNameValuePair("displayCount", Integer.toString(20)));
            tmpHttpParams.add(new BasicNameValuePair("pageId", Integer.toString(pageId)));

            tmpHttpParams.addAll(ApiClient.getCommonParams(act));

            String xmlString = ApiClient.sendRequest(act, tmpHttpParams);
            if (xmlString != null && xmlString.length() > 0) {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                // Namespace awareness makes sName the local name that the switch in endElement
                // compares against.
                spf.setNamespaceAware(true);
                SAXParser sp = spf.newSAXParser();

                SearchResultParser searchParser = new SearchResultParser();
                InputSource searchSource = new InputSource(new StringReader(xmlString));
                sp.parse(searchSource, searchParser);

                result = searchParser.getResults();
            }

            return result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Rethrows any exception unchanged without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown unchanged while
        // the compiler sees no checked exception.
        throw (T) thrown;
    }
}
