/*
 * Fetches one property's details from the remote API and turns the XML reply into a HomeListing.
 * fetchProperty sends a PropertyInfo request with the case number plus the shared parameters, then
 * runs a namespace-aware SAX parse with a new handler. As the parser walks the reply, characters
 * collects text and endElement copies each known element's trimmed text into the listing or its
 * separate Address. The listing is returned only when the reply's ErrorCode element reads exactly
 * 0.
 */
package com.evremex.hudhomestore.activity.propertydetails.parser;

import android.content.Context;

import com.evremex.hudhomestore.model.Address;
import com.evremex.hudhomestore.model.HomeListing;
import com.evremex.hudhomestore.c.ApiClient;
import com.evremex.hudhomestore.c.DateUtils;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class PropertyInfoParser extends DefaultHandler {
    /**
     * Filled field by field during one parse, and nothing here resets it, so each document needs a
     * new handler, as fetchProperty creates.
     */
    private final HomeListing info = new HomeListing();
    /**
     * Street, city, state and zip build up here and join the listing only when the closing
     * Property tag arrives.
     */
    private final Address address = new Address();
    /**
     * Stays empty unless the reply carries an ErrorCode element, and fetchProperty treats anything
     * but "0" as failure.
     */
    private String errorCode = "";
    /**
     * A parser may split one element's text over several characters calls, so the text is gathered
     * here until the element closes.
     */
    private StringBuilder textBuffer = new StringBuilder();

    HomeListing getInfo() {
        return info;
    }

    String getErrorCode() {
        return errorCode;
    }

    // External entities are never loaded; they resolve to empty content
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        for (int i = start; i < start + length; i++) {
            textBuffer.append(ch[i]);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Trimming drops the indentation between nested tags. The buffer is replaced after every
        // end tag, so a parent such as Property sees only the whitespace after its last child, not
        // its children's text.
        String text = textBuffer.toString().trim();
        textBuffer = new StringBuilder();

        // localName is filled in because fetchProperty makes the factory namespace-aware. Unknown
        // element names reach default and are ignored.
        switch (localName) {
            case "CaseNumber":
                info.setId(text);
                break;
            case "Address":
                address.setStreet(text);
                break;
            case "City":
                address.setCity(text);
                break;
            case "State":
                address.setState(text);
                break;
            case "ZipCode":
                address.setZip(text);
                break;
            case "County":
                info.setCounty(text);
                break;
            // Each numeric field falls back to 0 when its text won't parse. For example, an empty
            // tag or "1,200" in SquareFootage makes Integer.parseInt throw, so the value stored is
            // 0.
            case "ListPrice":
                try {
                    info.setPrice(Double.parseDouble(text));
                } catch (NumberFormatException nfe) {
                    info.setPrice(0.00);
                }
                break;
            case "Bedrooms":
                try {
                    info.setBedrooms(Integer.parseInt(text));
                } catch (NumberFormatException nfe) {
                    info.setBedrooms(0);
                }
                break;
            case "Bathrooms":
                try {
                    info.setBathrooms(Double.parseDouble(text));
                } catch (NumberFormatException nfe) {
                    info.setBathrooms(0.00);
                }
                break;
            case "ListingPeriod":
                info.setListingPeriod(text);
                break;
            case "ImageCount":
                try {
                    info.setPhotoCount(Integer.parseInt(text));
                } catch (NumberFormatException nfe) {
                    info.setPhotoCount(0);
                }
                break;
            case "SquareFootage":
                try {
                    info.setSquareFeet(Integer.parseInt(text));
                } catch (NumberFormatException nfe) {
                    info.setSquareFeet(0);
                }
                break;
            case "YearBuilt":
                try {
                    info.setYearBuilt(Integer.parseInt(text));
                } catch (NumberFormatException nfe) {
                    info.setYearBuilt(0);
                }
                break;
            case "PropertyDesign":
                info.setPropertyDesign(text);
                break;
            case "ParkingType":
                info.setParkingType(text);
                break;
            case "HOAFees":
                try {
                    info.setHoaFees(Double.parseDouble(text));
                } catch (NumberFormatException nfe) {
                    info.setHoaFees(0.00);
                }
                break;
            case "HOAFeePeriod":
                info.setHoaFeePeriod(text);
                break;
            case "ListDate":
                info.setListDate(DateUtils.parseDate(text));
                break;
            case "FHAFinancing":
                info.setFhaFinancing(text);
                break;
            // These flags are true only for an exact "Yes", so "yes", "Y" or an empty tag all give
            // false.
            case "Eligible203K":
                if (text.equals("Yes")) {
                    info.setEligible203k(true);
                } else {
                    info.setEligible203k(false);
                }
                break;
            case "RevitArea":
                if (text.equals("Yes")) {
                    info.setRevitArea(true);
                } else {
                    info.setRevitArea(false);
                }
                break;
            case "EligibleBidders":
                info.setEligibleBidders(text);
                break;
            case "BidSubmissionDeadline":
                info.setBidSubmissionDeadline(text);
                break;
            case "BuyersSelect":
                if (text.equals("Yes")) {
                    info.setBuyersSelect(true);
                } else {
                    info.setBuyersSelect(false);
                }
                break;
            // Address is attached here, after its child tags have closed. A reply with no Property
            // element leaves the listing without the address gathered by this parse.
            case "Property":
                info.setAddress(address);
                break;
            case "ErrorCode":
                errorCode = text;
                break;
            default:
                break;
        }
    }

    /**
     * Returns null when the reply is null or empty, or when ErrorCode is anything but "0",
     * including when it is missing. Any exception or error from the request or the parse, checked
     * or not, reaches the caller unchanged through rethrow.
     */
    public static HomeListing fetchProperty(Context context, String caseNumber) {
        HomeListing property = null;
        try {
            ArrayList<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("requestType", "PropertyInfo"));
            params.add(new BasicNameValuePair("propertyCaseNumber", caseNumber));
            params.addAll(ApiClient.getCommonParams(context));

            String xmlResponse = ApiClient.sendRequest(context, params);
            if (xmlResponse != null && xmlResponse.length() > 0) {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                SAXParser xmlParser = factory.newSAXParser();
                PropertyInfoParser dataHandler = new PropertyInfoParser();
                InputSource source = new InputSource(new StringReader(xmlResponse));
                xmlParser.parse(source, dataHandler);

                String errorCode = dataHandler.getErrorCode();
                if (errorCode.equals("0")) {
                    property = dataHandler.getInfo();
                }
            }
        }
        catch (Throwable ex) {
            throw rethrow(ex);
        }

        return property;
    }

    // Rethrows any throwable unchanged, without wrapping checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
