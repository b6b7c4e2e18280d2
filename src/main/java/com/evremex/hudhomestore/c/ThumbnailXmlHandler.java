/*
 * Requests one property thumbnail from the web service and extracts its data from the XML reply.
 * fetchThumbnail builds request parameters from a Photo plus the common ones from ApiClient, sends
 * them, and parses a non-empty reply using this class as the SAX handler. The text of the last
 * ThumbnailData element becomes the result. Any failure is rethrown unchanged, checked exceptions
 * included.
 */
package com.evremex.hudhomestore.c;

import android.content.Context;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import com.evremex.hudhomestore.model.Photo;

public class ThumbnailXmlHandler extends DefaultHandler {

    private String thumbnailData;
    /**
     * SAX may deliver one text node across several characters calls, so the pieces are accumulated
     * here until an element ends.
     */
    private StringBuilder textBuffer;

    public ThumbnailXmlHandler() {
        thumbnailData = "";

        textBuffer = new StringBuilder();
    }

    String getThumbnailData() {
        return thumbnailData;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Only the slice from start for length chars belongs to this text; the rest of the array
        // is the parser's.
        for (int i = start; i < start + length; i++) {
            textBuffer.append(ch[i]);
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        String content = textBuffer.toString().trim();
        // The buffer is reset at every end tag, so text from an earlier sibling or a closed child
        // does not leak into the next element's content.
        textBuffer = new StringBuilder();

        // localName is filled in because the factory is namespace-aware; when a reply holds
        // several ThumbnailData elements, the last one wins.
        if (localName.equals("ThumbnailData")) {
            thumbnailData = content;
        }
    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        // external entities are never loaded
        return new InputSource(new StringReader(""));
    }

    public static String fetchThumbnail(Context context, Photo photo) {
        String thumbnailData = "";
        try {
            // build service parameters
            ArrayList params = new ArrayList();
            params.add(new BasicNameValuePair("requestType", "PropertyThumbnail"));
            params.add(new BasicNameValuePair("propertyCaseNumber", photo.getCaseNumber()));
            params.add(new BasicNameValuePair("imageNumber", Integer.toString(photo.getImageNumber())));
            params.add(new BasicNameValuePair("thumbnailHeight", Integer.toString(photo.getThumbnailHeight())));
            params.add(new BasicNameValuePair("thumbnailWidth", Integer.toString(photo.getThumbnailWidth())));

            // add common parameters
            params.addAll(ApiClient.getCommonParams(context));

            // contact server
            String response = ApiClient.sendRequest(context, params);

            // parse result
            if(response != null && response.length() > 0) {
                // Get a SAXParser from the SAXParserFactory
                SAXParserFactory spf = SAXParserFactory.newInstance();
                spf.setNamespaceAware(true);
                SAXParser sp = spf.newSAXParser();

                // create and assign handler
                ThumbnailXmlHandler handler = new ThumbnailXmlHandler();
                sp.parse(new InputSource(new StringReader(response)), handler);

                // read the parsed thumbnail data
                thumbnailData = handler.getThumbnailData();
            }
        } catch(Throwable t) {
            // pass any failure on to the caller unchanged
            throw ThumbnailXmlHandler.<RuntimeException>rethrow(t);
        }
        // A null or empty reply skips parsing and returns "".
        return thumbnailData;
    }

    // throws the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable leaves as it
        // is, even a checked one; the caller's throw statement is never reached and only tells the
        // compiler that the path ends.
        throw (T) thrown;
    }
}
