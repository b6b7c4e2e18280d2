/*
 * Fetches the agent list for AgentActivity.caseNumber off the main thread and hands it back on the
 * main thread. On success it sets the activity's agents, binds the fragments and fades out the
 * spinner. On an error or a cancellation it shows the activity's error view.
 */
package com.evremex.hudhomestore.activity.agentinfo.ui;

import android.os.AsyncTask;
import android.os.Build;

import com.evremex.hudhomestore.activity.agentinfo.xml.AgentInfoParser;

import java.util.ArrayList;

class LoadAgentsTask extends AsyncTask<Void, Void, ArrayList> {
    final AgentActivity activity;

    LoadAgentsTask(AgentActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ArrayList doInBackground(Void... params) {
        return loadAgents(params);
    }

    @Override
    protected void onPostExecute(ArrayList result) {
        deliverAgents(result);
    }

    protected ArrayList loadAgents(Void... params) {
        ArrayList agents = null;

        try {
            // Any exception from the request or the parse is printed, marks the task cancelled and
            // leaves the result null.
            agents = AgentInfoParser.fetchAgents(activity, activity.caseNumber);
        } catch (Exception e) {
            e.printStackTrace();


            cancel(true);
        }

        return agents;
    }

    protected void deliverAgents(ArrayList data) {
        // On platforms before Honeycomb a cancelled task is routed to the error view here. On
        // later platforms a cancelled task reaches onCancelled instead of onPostExecute.
        if ((isCancelled()) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)) {
            onCancelled();
        } else {
            try {
                // agents must be assigned first, because bindAgentFragments reads the field. An
                // empty list, as from an empty response, binds nothing but still fades out the
                // spinner.
                activity.agents = data;
                activity.bindAgentFragments();
                activity.fadeOutProgress();
            } catch (Exception e) {
                e.printStackTrace();

                // A failure while binding falls back to the error view.
                onCancelled();
            }
        }
    }

    @Override
    protected void onCancelled() {
        // Exceptions from showError are printed and not rethrown.
        try {
            activity.showError();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
