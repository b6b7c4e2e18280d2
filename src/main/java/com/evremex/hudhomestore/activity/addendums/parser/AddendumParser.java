/*
 * Requests a property's addendums from the server and turns the XML reply into Addendum objects
 * with a SAX handler. fetchAddendums builds the request parameters, sends them through ApiClient
 * and, for a non-empty reply, runs a new handler instance over the string. The handler keeps one
 * current Addendum and a text buffer. characters accumulates text, startElement of an Addendum
 * element opens a new object, and endElement copies the trimmed text into the matching field or
 * appends the finished object to the list. Each parse needs its own handler because this state is
 * never reset.
 */
package com.evremex.hudhomestore.activity.addendums.parser;

import android.content.Context;

import com.evremex.hudhomestore.activity.addendums.model.Addendum;
import com.evremex.hudhomestore.c.ApiClient;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the addendum XML returned by the server into a list of
 * Addendum objects.
 *
 */

public class AddendumParser extends DefaultHandler {
    /**
     * Holds completed addendums in document order; an Addendum is added only when its closing tag
     * is reached.
     */
    private final ArrayList addendums = new ArrayList();
    private Addendum currentAddendum = null;
    private StringBuilder textBuffer = new StringBuilder();

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    List getAddendums() {
        return this.addendums;
    }

    // ===========================================================
    // Methods from SuperClass/Interface
    // ===========================================================

    @Override
    public void characters(final char[] ch, final int start,
                           final int length) {
        // SAX may deliver one element's text in several chunks, so they are appended rather than
        // assigned; for example, "Lot 12" split as "Lot " and "12" still ends up as "Lot 12".
        int end = start + length;

        for (int i = start; i < end; i++) {
            this.textBuffer.append(ch[i]);
        }
    }

    @Override
    public void startElement(final String namespaceURI, final String localName,
                             final String qualifiedName, final Attributes atts) {
        if (localName.equals("Addendum")) {
            this.currentAddendum = new Addendum();
        }
    }

    @Override
    public void endElement(final String namespaceURI, final String localName,
                           final String qualifiedName) {
        // Trimming drops the line breaks and indentation around the text, and resetting the buffer
        // keeps one element's text out of the next. Description and DocumentManagerPath are
        // expected inside an open Addendum.
        String inputStr = this.textBuffer.toString().trim();
        // Start a fresh buffer for the next element.
        this.textBuffer = new StringBuilder();

        switch (localName) {
            case "Description":
                this.currentAddendum.setDescription(inputStr);
                break;

            case "DocumentManagerPath":
                this.currentAddendum.setDocumentManagerPath(inputStr);
                break;

            case "Addendum":
                this.addendums.add(this.currentAddendum);
                break;
        }
    }

    // External entities are never loaded.
    @Override
    public InputSource resolveEntity(final String publicId, final String systemId) {
        return new InputSource(new StringReader(""));
    }


    public static List fetchAddendums(Context context, String caseNumber)
            throws ParserConfigurationException, SAXException, IOException {
        // Stays null when the reply is null or empty, so callers get null rather than an empty
        // list.
        List addendumList = null;
        ArrayList nameValuePairs = new ArrayList();
        // Name-Value pairs
        nameValuePairs.add(new BasicNameValuePair("requestType", "PropertyAddendums"));
        nameValuePairs.add(new BasicNameValuePair("propertyCaseNumber", caseNumber));
        nameValuePairs.addAll(ApiClient.getCommonParams(context));
        String response = ApiClient.sendRequest(context, nameValuePairs);

        if (response != null && response.length() > 0) {
            // Parse the xml string.
            SAXParserFactory saxFactory = SAXParserFactory.newInstance();
            // Namespace awareness makes the parser fill localName, which the handler methods
            // compare against.
            saxFactory.setNamespaceAware(true);
            SAXParser parser = saxFactory.newSAXParser();
            final AddendumParser addendumParser = new AddendumParser();
            parser.parse(new InputSource(new StringReader(response)), addendumParser);
            addendumList = addendumParser.getAddendums();
        }

        return addendumList;
    }
}
