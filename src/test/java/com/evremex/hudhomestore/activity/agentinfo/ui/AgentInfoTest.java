/*
 * Tests the agent screen reached from a listing's details. It shows three fragment cards (listing
 * broker, asset manager, field service manager), and each card's buttons start dial, map, email
 * and website intents. The first test registers a dialer with the package manager before opening
 * the screen. It then checks each intent by popping the newest started activity right after each
 * click, so the order of clicks and checks matters. The second test walks the shared
 * offline-and-failure retry path.
 */
package com.evremex.hudhomestore.activity.agentinfo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.evremex.hudhomestore.AppTest;
import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.propertydetails.ui.PropertyDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AgentInfoTest extends AppTest {

    @Test
    public void agentsShowTheThreeAgentsAndHandOnDialMapEmailAndWebsite() {
        // A phone with a dialer, which the dial button asks for.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        // Registered for a bare ACTION_DIAL intent before the agent screen exists.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL), dialer);

        AgentActivity agents = openAgents(openDetails(search("Des Moines, IA"), 2));
        // progressContainer is read directly, as this test is in the activity's package.
        waitFor(() -> agents.progressContainer.getVisibility() == View.GONE);
        View broker = card(agents, R.id.agent_info_lb);
        View manager = card(agents, R.id.agent_info_am);
        assertEquals("Listing Broker", text(broker, R.id.agent_info_header));
        assertEquals("Prairie Gate Realty", text(broker, R.id.agent_info_company_name));
        assertEquals("Karen Voss", text(broker, R.id.agent_info_contact_name));
        assertEquals("(515) 555-0143", text(broker, R.id.agent_info_fax_number));
        assertEquals("Meridian Asset Services", text(manager, R.id.agent_info_company_name));
        assertEquals("Northline Field Services", text(card(agents, R.id.agent_info_fsm), R.id.agent_info_company_name));

        broker.findViewById(R.id.btn_agent_info_phone).performClick();
        // The dial URI carries the number as digits only.
        assertEquals("tel:5155550142", started(agents).getDataString());
        broker.findViewById(R.id.btn_agent_info_address).performClick();
        // The map query has spaces encoded as +, with the company name in parentheses after the
        // address.
        assertEquals("geo:0,0?q=1200+Grand+Ave+Suite+300+West+Des+Moines,+IA+50265+(Prairie+Gate+Realty)",
                started(agents).getDataString());
        broker.findViewById(R.id.btn_agent_info_email).performClick();
        Intent email = started(agents);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:kvoss@prairiegate.example", email.getDataString());
        // A listing broker shows no website; the asset manager does.
        assertEquals(View.GONE, broker.findViewById(R.id.btn_agent_info_website).getVisibility());
        manager.findViewById(R.id.btn_agent_info_website).performClick();
        // The website button opens the URL as the intent's data.
        assertEquals("http://www.meridianasset.example", started(agents).getDataString());
    }

    @Test
    public void offlineOrFailingServiceShowsRetryThatLoadsOnceBothAreBack() {
        PropertyDetailsActivity details = openDetails(search("Des Moines, IA"), 2);
        setOnline(false);
        AgentActivity agents = openAgents(details);
        retryPastOfflineAndFailure(agents);
        waitFor(() -> agents.progressContainer.getVisibility() == View.GONE);
        assertEquals("Prairie Gate Realty", text(card(agents, R.id.agent_info_lb), R.id.agent_info_company_name));
    }

    private static AgentActivity openAgents(PropertyDetailsActivity details) {
        details.findViewById(R.id.btn_property_details_agent_info).performClick();
        return next(details);
    }

    private static View card(AgentActivity agents, int id) {
        // Each card is a fragment found by its container id; its view exists only after the load,
        // hence the wait before the first call.
        return agents.getSupportFragmentManager().findFragmentById(id).getView();
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static Intent started(AgentActivity agents) {
        // Pops the newest started intent, so each click must be checked before the next one.
        return shadowOf(agents).getNextStartedActivity();
    }
}
