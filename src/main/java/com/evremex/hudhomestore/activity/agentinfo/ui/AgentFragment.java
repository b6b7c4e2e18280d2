/*
 * Renders one agent's contact card and wires its buttons to the map, dial, email and website
 * listeners. AgentActivity sets the agent and calls populateViews. onActivityCreated also calls it
 * when the agent was set before the view existed. Listing brokers get no website button.
 */
package com.evremex.hudhomestore.activity.agentinfo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.model.Address;
import com.evremex.hudhomestore.model.Property;

public class AgentFragment extends Fragment {
    /**
     * Set by AgentActivity through setAgent; populateViews needs it to be non-null.
     */
    Property agent = null;

    public void setAgent(Property agent) {
        this.agent = agent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.agent_info_item, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Handles an agent assigned before the activity was created. Without an agent, the
        // inflated layout stays empty until AgentActivity binds it.
        if (agent != null) {
            populateViews();
        }
    }

    /**
     * Needs both the agent and the inflated view, since every field is looked up through getView.
     * The address is shown as the street, a line break, then "City, State Zip".
     */
    public void populateViews() {
        Address add = agent.getAddress();
        // toGeoUri builds the map URI from the address and the company name; an empty result makes
        // the map button unclickable further down.
        String geoUri = add.toGeoUri(agent.getCompanyName());
        String web = "";
        // The website is read only for roles other than "Listing Broker". For a broker, web stays
        // empty and the website button is hidden.
        if (!agent.getRole().equals("Listing Broker")) {
            web = agent.getWebsite();
        }
        String email = agent.getEmail();
        String phone = agent.getPhone();
        ((TextView)getView().findViewById(R.id.agent_info_header)).setText(agent.getRole());
        ((TextView)getView().findViewById(R.id.agent_info_address)).setText(add.getStreet() + System.getProperty("line.separator") + add.getCity() + ", " + add.getState() + " " + add.getZip());
        ((TextView)getView().findViewById(R.id.agent_info_company_name)).setText(agent.getCompanyName());
        ((TextView)getView().findViewById(R.id.agent_info_contact_name)).setText(agent.getContactName());
        ((TextView)getView().findViewById(R.id.agent_info_phone_number)).setText(phone);
        ((TextView)getView().findViewById(R.id.agent_info_fax_number)).setText(agent.getFax());
        ((TextView)getView().findViewById(R.id.agent_info_email)).setText(email);
        if (!agent.getRole().equals("Listing Broker")) {
            ((TextView)getView().findViewById(R.id.agent_info_website)).setText(web);
        } else {getView().findViewById(R.id.btn_agent_info_website).setVisibility(View.GONE);}
        // Each action button gets a listener only when its value is non-empty; otherwise it is
        // made unclickable, so a tap does nothing. phone and email are expected to be non-null,
        // since equals is called on them.
        if (!geoUri.equals("")) {
            getView().findViewById(R.id.btn_agent_info_address).setOnClickListener(new MapClickListener(this, geoUri));
        } else {getView().findViewById(R.id.btn_agent_info_address).setClickable(false);}
        if (!phone.equals("")) {
            getView().findViewById(R.id.btn_agent_info_phone).setOnClickListener(new DialClickListener(this, phone));
        } else {getView().findViewById(R.id.btn_agent_info_phone).setClickable(false);}
        if (!email.equals("")) {
            getView().findViewById(R.id.btn_agent_info_email).setOnClickListener(new EmailClickListener(this, email));
        } else {getView().findViewById(R.id.btn_agent_info_email).setClickable(false);}
        // Brokers skip this block entirely, because their website button was hidden above.
        if (!agent.getRole().equals("Listing Broker")) {
            if (!web.equals("")) {
                getView().findViewById(R.id.btn_agent_info_website).setOnClickListener(new WebsiteClickListener(this, web));
            } else {getView().findViewById(R.id.btn_agent_info_website).setClickable(false);}
        }

    }
}
