/*
 * Fetches the fragment's addendums off the main thread and delivers them back to it. onPreExecute
 * marks the fragment busy, and loadAddendums calls the parser with the fragment's case number.
 * onLoadFinished stores the list in both the fragment and the activity before showing it. Any
 * failure ends in the fragment's error view.
 */
package com.evremex.hudhomestore.activity.addendums.ui;

import android.os.AsyncTask;
import android.os.Build;

import com.evremex.hudhomestore.activity.addendums.parser.AddendumParser;

import java.util.ArrayList;
import java.util.List;

class AddendumLoadTask extends AsyncTask {
    final AddendumListFragment fragment;

    AddendumLoadTask(AddendumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadAddendums((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object addendums) {
        onLoadFinished((List) addendums);
    }

    @Override
    protected void onPreExecute() {
        fragment.taskInProgress = true;
    }

    protected List loadAddendums(Void... param) {
        List addendums = new ArrayList();

        try {
            // A null result from an empty reply replaces the empty list, and later shows the
            // no-addendums message.
            addendums = AddendumParser.fetchAddendums(fragment.getActivity(), fragment.caseNumber);
        } catch (Exception e) {
            e.printStackTrace();
            // Cancelling itself on any fetch error sends the outcome to onCancelled and the error
            // view.
            cancel(true);
        }

        return addendums;
    }

    protected void onLoadFinished(List addendums) {
        // On platforms below Honeycomb, a cancelled task is sent to the error path here.
        if (isCancelled() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)) {
            onCancelled();
        } else {
            try {
                fragment.addendums = (ArrayList) addendums;
                ((AddendumListActivity) fragment.getActivity()).setAddendums(fragment.addendums);
                fragment.taskInProgress = false;
                fragment.showAddendumList();
                fragment.fadeOutProgress();
            } catch (Exception e) {
                e.printStackTrace();
                onCancelled();
            }
        }
    }

    @Override
    protected void onCancelled() {
        // Exceptions from showError are printed and swallowed.
        try {
            fragment.showError();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
