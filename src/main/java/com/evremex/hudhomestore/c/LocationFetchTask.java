/*
 * Looks up locations matching a query off the main thread and hands them to the owning
 * LocationSearchFragment. The fragment stores them in its cache under the upper-cased query and
 * redraws its suggestion list from that cache. A failed lookup cancels the task and hides the
 * keyboard; cancellation and later errors show a short connection-error toast.
 */
package com.evremex.hudhomestore.c;

import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.propertysearch.parser.LocationParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class LocationFetchTask extends AsyncTask<Void, Void, List> {
    String query = "";
    private final LocationSearchFragment fragment;

    public LocationFetchTask(LocationSearchFragment fragment, String query)
    {
        this.fragment = fragment;
        this.query = query;
    }

    @Override
    protected List doInBackground(Void... params) {

        return fetchLocations(params);
    }
    @Override
    protected void onPostExecute(List locations) {
        showResults(locations);
    }

    @Override
    protected void onCancelled() {
        try {
            // The catch covers a fragment that is no longer attached, where getActivity() gives
            // null and the toast cannot be built.
            Toast.makeText(fragment.getActivity().getApplicationContext(),
                    R.string.error_msg_connection_misc, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected List fetchLocations(Void... params) {
        // query the web service for matching locations
        List response = new ArrayList();
        try
        {
            // On any error the task cancels itself so that the failure is reported through
            // onCancelled, and the returned list stays empty.
            response = LocationParser.searchLocations(fragment.getActivity(), query);
        }
        catch (Exception e)
        {
            this.cancel(true);
            AppUtils.hideKeyboard(fragment.getView());
        }
        return response;
    }

    protected void showResults(List locations) {
        if (isCancelled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // older platforms deliver cancelled results here, so report the cancellation instead
            onCancelled();
        }
        else{
            try
            {
                // Keys use US-locale upper case, matching the cache lookups in the text watcher,
                // so "dallas" and "Dallas" share one entry.
                fragment.locationCache.put(query.toUpperCase(Locale.US), locations);
                fragment.applyCachedResults();
            }
            catch (Exception e)
            {
                // an error occurred
                e.printStackTrace();
                onCancelled();
            }
        }
    }
}
