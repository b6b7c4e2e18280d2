/*
 * Sends a PropertyLocationSearch request for a typed location and turns the XML reply into a list
 * of location strings. searchLocations builds the request parameters, sends them through ApiClient
 * and feeds a non-empty reply to a fresh LocationParser. The SAX callbacks share textBuffer:
 * characters collects text, and endElement consumes and clears it, adding one entry per
 * LocationString element. A null or empty reply yields an empty list, not null.
 */
package com.evremex.hudhomestore.activity.propertysearch.parser;

import android.content.Context;

import com.evremex.hudhomestore.c.ApiClient;
import com.evremex.hudhomestore.c.Lookup;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class implements a SAX parser to decode the location search web service response containing a list of location strings.
 */
public class LocationParser extends DefaultHandler
{
    /**
     * Filled in document order, one entry per LocationString; getLocations hands out this same
     * list, not a copy.
     */
    private final ArrayList locations    = new ArrayList();
    /**
     * SAX may split one element's text across several characters calls, so the pieces are joined
     * here before use.
     */
    private StringBuilder   textBuffer   = new StringBuilder();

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
     * Handle the end of an XML element.
     */
    @Override
    public void endElement(String namespaceURI, String sName, String qName) {
        // The buffer is cleared at every end tag, parents included, so a LocationString sees only
        // its own text plus leading whitespace, which trim removes.
        String text = textBuffer.toString().trim(); // the final value
        textBuffer = new StringBuilder(); // erase buffer

        // Two-letter codes are replaced by their looked-up value
        if (sName.equals("LocationString")) {
            // A value that trims to exactly two characters and is a key of Lookup.table is stored
            // as its mapped value; any other value is stored as received.
            if ((text.length() == 2) && Lookup.table.containsKey(text))
                locations.add(Lookup.table.get(text));
            else
                locations.add(text);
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

    ArrayList getLocations() {
        return locations;
    }

    /**
     * Waits for ApiClient.sendRequest to return the reply, and any failure, checked or not, leaves
     * through rethrow without wrapping.
     */
    public static ArrayList searchLocations(Context act, String location) {
        try {
            ArrayList result = new ArrayList();

            ArrayList<NameValuePair> tmpHttpParams = new ArrayList<NameValuePair>();
            tmpHttpParams.add(new BasicNameValuePair("requestType", "PropertyLocationSearch"));
            tmpHttpParams.add(new BasicNameValuePair("propertyLocation", location));
            tmpHttpParams.addAll(ApiClient.getCommonParams(act));

            String xmlString = ApiClient.sendRequest(act, tmpHttpParams);

            if (xmlString != null && xmlString.length() > 0) {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                // Namespace awareness makes the parser pass the local name as sName, which
                // endElement compares against; without it sName may be empty.
                spf.setNamespaceAware(true);
                SAXParser sp = spf.newSAXParser();
                LocationParser locationParser = new LocationParser();
                InputSource locationSource = new InputSource(new StringReader(xmlString));
                sp.parse(locationSource, locationParser);
                result = locationParser.getLocations();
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
