/*
 * Posts a PropertyAgentInfo request for one case number through ApiClient and reads the XML reply
 * with SAX into a list of Property objects, one per role element. startElement opens a new
 * Property and Address at each AssetManager, FieldServiceManager or ListingBroker element, and
 * characters buffers the text. endElement stores the trimmed text into the current Property or
 * Address by tag name, and appends the Property when its role element closes. The handler keeps
 * this state across callbacks, so each parse needs a fresh instance, which fetchAgents creates.
 */
package com.evremex.hudhomestore.activity.agentinfo.xml;

import android.content.Context;

import com.evremex.hudhomestore.model.Address;
import com.evremex.hudhomestore.model.Property;
import com.evremex.hudhomestore.c.ApiClient;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class AgentInfoParser extends DefaultHandler {
    /**
     * The agent being filled. Field tags are expected inside a role element, since this is null
     * before the first one.
     */
    private Property currentAgent = null;
    /**
     * Replaced at each role start, so no address carries over from one agent to the next.
     */
    private Address currentAddress = new Address();
    /**
     * Raw list of completed Property objects, in document order.
     */
    private final ArrayList agents = new ArrayList();
    /**
     * Text gathered since the last end tag. SAX may split one text node across several characters
     * calls.
     */
    private StringBuilder text = new StringBuilder();



    @Override
    public void characters(final char[] ch, final int start, final int length) {
        // Appends only the given slice, because the parser may reuse ch.
        for (int i = start; i < start + length; i++) {
            text.append(ch[i]);
        }
    }

    @Override
    public void startElement(final String namespaceURI,
                             final String localName,
                             final String qName,
                             final Attributes atts) {
        // Each role element starts a fresh agent and address. The role label goes into role,
        // and AgentActivity and AgentFragment match on these exact strings.
        switch (localName) {
            case "AssetManager":
                currentAgent = new Property();
                currentAgent.setRole("Asset Manager");
                currentAddress = new Address();
                break;
            case "FieldServiceManager":
                currentAgent = new Property();
                currentAgent.setRole("Field Service Manager");
                currentAddress = new Address();
                break;
            case "ListingBroker":
                currentAgent = new Property();
                currentAgent.setRole("Listing Broker");
                currentAddress = new Address();
                break;
            default:
                break;
        }
    }

    @Override
    public void endElement(final String namespaceURI,
                           final String localName,
                           final String qName) {

        // The buffer is reset at every end tag, so each field gets only the text since the
        // previous end tag. Example: "<City> Denver </City>" stores "Denver".
        final String value = text.toString().trim();
        text = new StringBuilder();

        // Tags are matched on localName, which is filled because the factory is namespace-aware.
        // The "Address" tag holds only the street; city, state and zip have their own tags.
        switch (localName) {
            case "CompanyName":
                currentAgent.setCompanyName(value);
                break;
            case "ContactName":
                currentAgent.setContactName(value);
                break;
            case "Address":
                currentAddress.setStreet(value);
                break;
            case "City":
                currentAddress.setCity(value);
                break;
            case "State":
                currentAddress.setState(value);
                break;
            case "ZipCode":
                currentAddress.setZip(value);
                break;
            case "Phone":
                currentAgent.setPhone(value);
                break;
            case "Fax":
                currentAgent.setFax(value);
                break;
            case "Email":
                currentAgent.setEmail(value);
                break;
            case "Website":
                currentAgent.setWebsite(value);
                break;
            // Closing a role element attaches the address collected since its start and adds the
            // agent; the three role cases do the same thing.
            case "AssetManager":
                currentAgent.setAddress(currentAddress);
                agents.add(currentAgent);
                break;
            case "FieldServiceManager":
                currentAgent.setAddress(currentAddress);
                agents.add(currentAgent);
                break;
            case "ListingBroker":
                currentAgent.setAddress(currentAddress);
                agents.add(currentAgent);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the handler's own list, as it stands.
     */
    ArrayList getAgents() {
        return agents;
    }

    /**
     * Returns an empty list when the response is null or empty, and otherwise whatever the parse
     * produced. Exceptions from the request or the parse propagate to the caller, LoadAgentsTask.
     */
    public static ArrayList fetchAgents(Context context, String caseNo) throws Exception {
        ArrayList agentList = new ArrayList();
        ArrayList<BasicNameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("requestType", "PropertyAgentInfo"));
        postParams.add(new BasicNameValuePair("propertyCaseNumber", caseNo));
        // The common parameters from ApiClient are appended after the two request-specific ones.
        postParams.addAll(ApiClient.getCommonParams(context));

        String response = ApiClient.sendRequest(context, postParams);
        if (response != null && response.length() > 0) {
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace awareness makes SAX pass the element's local name, which the handler's
            // switches match on.
            factory.setNamespaceAware(true);
            final SAXParser saxParser = factory.newSAXParser();
            final AgentInfoParser agentInfoParser = new AgentInfoParser();
            // The response is already a String, so a StringReader feeds the parser characters
            // directly, with no byte decoding.
            saxParser.parse(new InputSource(new StringReader(response)), agentInfoParser);
            agentList = agentInfoParser.getAgents();
        }
        return agentList;
    }
}
