/*
 * Loads and shows the addendums of one property case, switching between a progress view, an error
 * view with tap-to-retry, an empty message and the list. The case number, the list and a
 * task-in-progress flag are saved and restored. onActivityCreated uses them to decide whether to
 * show the list at once or start an AddendumLoadTask. The task sets and clears the flag, writes
 * its result into the addendums field, then calls showAddendumList and fadeOutProgress. Each
 * loaded or restored list is also pushed to AddendumListActivity so its result carries it.
 */
package com.evremex.hudhomestore.activity.addendums.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.addendums.model.Addendum;
import com.evremex.hudhomestore.c.ApiClient;
import com.evremex.hudhomestore.c.AppUtils;

import java.util.ArrayList;

public class AddendumListFragment extends ListFragment {
    private AddendumAdapter adapter = null;
    private AddendumLoadTask loadTask = null;
    /**
     * Null means not loaded yet, while an empty list means loaded with no entries; package access
     * lets AddendumLoadTask write it.
     */
    ArrayList addendums = null;
    String caseNumber = "";
    RelativeLayout progressContainer = null;
    private ProgressBar progressBar = null;
    private TextView errorView = null;
    /**
     * Set when a load starts and cleared only when it finishes, so a load cut short by onPause is
     * still marked in the saved state.
     */
    boolean taskInProgress = false;

    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }

    public void setAddendums(ArrayList list) {
        addendums = list;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interface
    // ===========================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Keys match the ones written in onSaveInstanceState.
            caseNumber = savedInstanceState.getString("PropertyCaseNumber");
            // The restored list is pushed to the activity so its finish returns it. This happens
            // before super, so the state is in place for onActivityCreated().
            addendums = (ArrayList) savedInstanceState.getSerializable("AddendumList");
            ((AddendumListActivity) getActivity()).setAddendums(addendums);
            taskInProgress = savedInstanceState.getBoolean("IsTaskInProgress", false);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_addendum_list, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These views are looked up through the activity rather than through this fragment's own
        // view.
        progressContainer = (RelativeLayout) getActivity().findViewById(R.id.ID_PROGRESS_CONTAINER);
        progressBar = (ProgressBar) getActivity().findViewById(R.id.ID_PROGRESS_BAR);
        errorView = (TextView) getActivity().findViewById(R.id.ID_LOADING_ERROR);
        errorView.setOnClickListener(new RetryClickListener(this));

        if (savedInstanceState != null) {
            // A load that was running when state was saved is started again, because onPause
            // cancelled the old task; when offline, the error view is shown instead.
            if (taskInProgress) {
                if (!checkConnection()) {
                    showLoading();
                    loadTask = new AddendumLoadTask(this);
                    loadTask.execute(new Void[0]);
                }
            } else {
                if (progressContainer.getVisibility() == View.VISIBLE) {
                    progressContainer.setVisibility(View.GONE);
                }

                showAddendumList();
            }
        } else {
            // A list supplied by the activity is shown without a network call; otherwise a load
            // starts unless the device is offline.
            if (addendums != null) {
                if (progressContainer.getVisibility() == View.VISIBLE) {
                    progressContainer.setVisibility(View.GONE);
                }

                showAddendumList();
            } else if (!checkConnection()) {
                showLoading();
                loadTask = new AddendumLoadTask(this);
                loadTask.execute(new Void[0]);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (loadTask != null) {
            // Cancelling means onCancelled runs in place of onPostExecute on newer platforms;
            // taskInProgress stays true, so a restored fragment loads again.
            loadTask.cancel(true);
        }
    }

    void retryLoad() {
        // Retries only when nothing has loaded; once a list is present, even an empty one, a tap
        // does nothing.
        if (addendums == null) {
            if (!checkConnection()) {
                showLoading();
                loadTask = new AddendumLoadTask(this);
                loadTask.execute(new Void[0]);
            }
        }
    }

    final void showError() {
        // Error state is container visible, spinner hidden and error text visible; showLoading
        // swaps the last two.
        if (progressContainer.getVisibility() == View.GONE) {
            progressContainer.setVisibility(View.VISIBLE);
        }

        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

        if (errorView.getVisibility() == View.GONE) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private void showLoading() {
        if (progressContainer.getVisibility() == View.GONE) {
            progressContainer.setVisibility(View.VISIBLE);
        }

        if (errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.GONE);
        }

        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private boolean checkConnection() {
        // Returns true when offline, after showing a toast and the error view, so callers start a
        // load only on false.
        boolean connFailed = false;

        if (ApiClient.isOffline(getActivity())) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.error_msg_no_connection, Toast.LENGTH_SHORT).show();
            showError();
            connFailed = true;
        }

        return connFailed;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("PropertyCaseNumber", caseNumber);
        outState.putSerializable("AddendumList", addendums);
        outState.putBoolean("IsTaskInProgress", taskInProgress);
    }

    final void fadeOutProgress() {
        // Fades the progress container from full opacity to none over 500 ms, with a
        // ProgressFadeListener attached to the animation.
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);
        animation.setAnimationListener(new ProgressFadeListener(this));
        progressContainer.startAnimation(animation);
    }

    final void showAddendumList() {
        TextView emptyView = (TextView) getActivity().findViewById(R.id.no_addendums_found);

        // A null or empty list shows the no-addendums message and leaves any adapter unchanged.
        if (addendums == null || addendums.size() == 0) {
            emptyView.setText(getString(R.string.no_addendums_found));
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);

            // An adapter built earlier is only notified; the first non-empty list creates and
            // installs it.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                adapter = new AddendumAdapter(this, addendums);
                setListAdapter(adapter);
            }
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        openAddendum(position);
    }

    private void openAddendum(int position) {
        // Positions at or past the end of the list are ignored.
        if (addendums.size() > position) {
            Addendum addend = (Addendum) addendums.get(position);
            String addendumUrl = AppUtils.normalizeUrl(addend.getDocumentManagerPath());

            // The normalized document path is passed to the Google Docs viewer as its url query
            // value and opened with a VIEW intent typed as HTML.
            final String googleDocsUrl = "https://docs.google.com/gview?" + "url=" + addendumUrl;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(googleDocsUrl), "text/html");
            startActivity(intent);
        }
    }
}
