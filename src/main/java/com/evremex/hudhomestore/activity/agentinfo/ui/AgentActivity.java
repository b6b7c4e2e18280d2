/*
 * Shows contact details for up to three agents of one property case, one AgentFragment per role,
 * and fetches them in the background when they are not already at hand. onCreate takes the agent
 * list and case number from saved state or from the launching intent. With a list it binds the
 * fragments at once. Otherwise, when online, it starts a LoadAgentsTask, which writes the
 * package-private agents field and then calls bindAgentFragments and fadeOutProgress. Failures and
 * the offline state show a tappable error view that calls retryLoad. The list is written to saved
 * state and, on finish, into the result intent.
 */
package com.evremex.hudhomestore.activity.agentinfo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evremex.hudhomestore.HUDHomestoreApp;
import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.help.ui.HelpActivity;
import com.evremex.hudhomestore.model.Property;
import com.evremex.hudhomestore.c.ApiClient;

import java.util.ArrayList;
import java.util.Iterator;

public class AgentActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Raw list of Property objects, one per agent. It stays null until saved state, the intent or
     * LoadAgentsTask supplies it, and the task assigns it directly.
     */
    ArrayList agents = null;
    /**
     * Case number that LoadAgentsTask reads from this field and passes to
     * AgentInfoParser.fetchAgents.
     */
    String caseNumber = null;
    /**
     * Kept so that onPause can cancel a fetch that is still running.
     */
    private LoadAgentsTask loadTask = null;
    private TextView errorView = null;
    RelativeLayout progressContainer = null;
    private ProgressBar progressBar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_info);

        final Toolbar toolbar =(Toolbar)findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        progressContainer = (RelativeLayout) findViewById(R.id.ID_PROGRESS_CONTAINER);
        progressBar = (ProgressBar) findViewById(R.id.ID_PROGRESS_BAR);
        errorView = (TextView) findViewById(R.id.ID_LOADING_ERROR);
        // Tapping the error text retries the fetch through retryLoad.
        errorView.setOnClickListener(new RetryClickListener(this));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Saved state takes priority over the intent, so a recreated activity keeps a list it
        // already loaded and does not fetch again.
        if (savedInstanceState != null) {
            agents = (ArrayList) savedInstanceState.getSerializable("PropertyAgentList");
            caseNumber = savedInstanceState.getString("PropertyCaseNumber");
        } else {
            final Bundle extras = getIntent().getExtras();
            if (extras != null && !extras.isEmpty()) {
                caseNumber = extras.getString("PropertyCaseNumber");
                if (extras.containsKey("PropertyAgentList")) {
                    agents = (ArrayList) extras.getSerializable("PropertyAgentList");
                }
            } else {
                // With no extras, nothing is loaded or fetched, and caseNumber stays null.
                return;
            }

        }

        // A list already in hand skips the network: the progress container is hidden and the
        // fragments are filled directly. Otherwise a fetch starts only when handleOffline finds a
        // connection; when offline, handleOffline shows the error view instead.
        if (agents != null) {
            if (progressContainer.getVisibility() == View.VISIBLE) {
                progressContainer.setVisibility(View.GONE);
            }
            bindAgentFragments();
        } else if (!handleOffline()) {
            loadTask = new LoadAgentsTask(this);
            loadTask.execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled task reports through onCancelled, which shows the error view, instead of
        // binding a result. A later retry starts a new task.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends one screen-view hit per start, then clears the screen name so later hits on the
        // shared tracker are not tagged "Agent Info".
        final Tracker t = ((HUDHomestoreApp) getApplication()).getTracker();
        t.setScreenName("Agent Info");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        t.setScreenName(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items consume the event; any other item returns the superclass result.
        boolean blnReturn = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.ID_ACTION_HELP:
                Intent intent = new Intent();
                intent.setClass(this, HelpActivity.class);
                startActivity(intent);
                break;
            default:
                blnReturn = super.onOptionsItemSelected(item);
                break;
        }
        return blnReturn;
    }

    /**
     * Called by RetryClickListener. It does nothing once agents is set, so a retry after a
     * successful load does not fetch again. When offline it only re-shows the error; otherwise it
     * switches to the spinner and starts a new task, replacing the reference that onPause cancels.
     */
    final void retryLoad() {
        if ((this.agents == null) && (!handleOffline())) {
            showProgress();
            this.loadTask = new LoadAgentsTask(this);
            this.loadTask.execute();
        }
    }

    /**
     * Error state: container visible, spinner hidden, error text visible. Each change is guarded
     * by the current visibility, so repeated calls leave the same state.
     */
    final void showError() {
        if (progressContainer.getVisibility() == View.GONE) {
            progressContainer.setVisibility(View.VISIBLE);
        }
        if (progressBar.getVisibility() == ProgressBar.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        if (errorView.getVisibility() == TextView.GONE) {
            errorView.setVisibility(TextView.VISIBLE);
        }
    }

    /**
     * The inverse of showError: container and spinner visible, error hidden, so a retry replaces
     * the error text with the spinner.
     */
    private void showProgress() {
        if (progressContainer.getVisibility() == View.GONE) {
            progressContainer.setVisibility(View.VISIBLE);
        }
        if (errorView.getVisibility() == TextView.VISIBLE) {
            errorView.setVisibility(TextView.GONE);
        }
        if (progressBar.getVisibility() == ProgressBar.GONE) {
            progressBar.setVisibility(ProgressBar.VISIBLE);
        }
    }

    /**
     * Returns true when ApiClient reports no connection, after showing a short toast and the error
     * view. Callers start a fetch only when it returns false.
     */
    private boolean handleOffline() {
        if (ApiClient.isOffline(this)) {
            Toast.makeText(getApplicationContext(), R.string.error_msg_no_connection, Toast.LENGTH_SHORT).show();
            showError();
            return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // agents may be null here; a restore then yields null, and onCreate goes back to fetching.
        savedInstanceState.putSerializable("PropertyAgentList", agents);
        savedInstanceState.putString("PropertyCaseNumber", caseNumber);


    }

    /**
     * Fades the progress container from opaque to transparent over 500 ms. FadeOutListener, built
     * with this activity, receives the animation callbacks.
     */
    final void fadeOutProgress() {
        final AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setDuration(500);
        fadeOut.setAnimationListener(new FadeOutListener(this));
        progressContainer.startAnimation(fadeOut);
    }

    final void bindAgentFragments() {
        // A null or empty list leaves all three fragments untouched.
        if (agents != null && agents.size() > 0) {
            Property fsm = null;
            Property am = null;
            Property lb = null;
            // One pass keeps the last Property seen for each of the three role strings set by
            // AgentInfoParser and ignores any other role. Example: for a list of Listing Broker,
            // Asset Manager, Listing Broker, the second broker and the manager are bound, and the
            // Field Service Manager fragment stays unfilled.
            for (Iterator it = agents.iterator(); it.hasNext(); ) {
                Property p = (Property) it.next();
                if (p.getRole().equals("Listing Broker")) {
                    lb = p;

                } else if (p.getRole().equals("Field Service Manager")) {
                    fsm = p;

                } else if (p.getRole().equals("Asset Manager")) {
                    am = p;

                }
            }
            // Each fragment is looked up by its layout id and filled at once through
            // populateViews. A role absent from the list leaves its fragment as inflated.
            if (lb != null) {
                AgentFragment lbFragment = (AgentFragment) getSupportFragmentManager().findFragmentById(R.id.agent_info_lb);
                lbFragment.setAgent(lb);
                lbFragment.populateViews();
            }
            if (am != null) {
                AgentFragment amFragment = (AgentFragment) getSupportFragmentManager().findFragmentById(R.id.agent_info_am);
                amFragment.setAgent(am);
                amFragment.populateViews();
            }
            if (fsm != null) {
                AgentFragment fsmFragment = (AgentFragment) getSupportFragmentManager().findFragmentById(R.id.agent_info_fsm);
                fsmFragment.setAgent(fsm);
                fsmFragment.populateViews();
            }
        }
    }

    @Override
    public void finish() {
        // On every finish, including Up and Back, the current list (possibly null) goes back as
        // the RESULT_OK extra, under the same key onCreate reads.
        Intent intent = new Intent();

        Bundle extras = new Bundle();

        extras.putSerializable("PropertyAgentList", agents);
        intent.putExtras(extras);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
