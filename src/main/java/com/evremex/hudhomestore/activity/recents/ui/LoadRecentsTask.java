/*
 * Fetches the recent properties in the background for a RecentsListFragment and hands the result
 * back to it. onPreExecute marks the fragment busy. The background step runs a page-1 search with
 * the fragment's filter, then the result is stored on the fragment, applied, and the progress
 * overlay faded out. A failed search cancels the task, which ends in the fragment's error view.
 */
package com.evremex.hudhomestore.activity.recents.ui;

import android.os.AsyncTask;
import android.os.Build;

import com.evremex.hudhomestore.activity.propertysearchresult.model.SearchResults;
import com.evremex.hudhomestore.activity.propertysearchresult.parser.SearchResultParser;

class LoadRecentsTask extends AsyncTask {

	final RecentsListFragment fragment;

	LoadRecentsTask(RecentsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		this.fragment.isTaskInProgress = true;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return searchProperties((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((SearchResults) result);
	}

	protected SearchResults searchProperties(Void... params) {
		SearchResults result = null;
		try {
			result = SearchResultParser.searchProperties(this.fragment.activity,
					this.fragment.searchParams, 1);
		} catch (Exception ex) {
			ex.printStackTrace();
			this.cancel(true);
		}
		return result;
	}

	protected void deliverResult(SearchResults result) {
		// Before Honeycomb a cancelled task still reaches onPostExecute, so this check sends it to
		// the error view; later platforms call onCancelled themselves and skip onPostExecute.
		if (this.isCancelled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			onCancelled();
		} else {
			try {
				this.fragment.searchResult = result;
				this.fragment.applySearchResult();
				this.fragment.isTaskInProgress = false;
				this.fragment.fadeOutProgress();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onCancelled() {
		try {
			this.fragment.showError();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
