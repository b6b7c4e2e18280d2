/*
 * Shows the recently viewed properties as a list with thumbnails. Case numbers come from AppUtils
 * storage, and a LoadRecentsTask searches for them. applySearchResult then rebuilds the property
 * list in stored order and prunes stored numbers that returned nothing. Row positions from clicks,
 * the context menu and multi-select are used as indexes into both caseNumbers and properties, so
 * the two lists are kept in the same order. Removals go through pendingDeletes and
 * removeSelectedProperties, which also saves what remains. Tapping the error text retries the
 * load.
 */
package com.evremex.hudhomestore.activity.recents.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evremex.hudhomestore.HUDHomestoreApp;
import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.propertydetails.ui.PropertyDetailsActivity;
import com.evremex.hudhomestore.activity.propertysearchresult.model.SearchResults;
import com.evremex.hudhomestore.imageloading.ImageCacheParams;
import com.evremex.hudhomestore.imageloading.ImageFetcher;
import com.evremex.hudhomestore.model.OfficeLocation;
import com.evremex.hudhomestore.model.Photo;
import com.evremex.hudhomestore.model.SearchFilter;
import com.evremex.hudhomestore.c.ApiClient;
import com.evremex.hudhomestore.c.AppUtils;
import com.evremex.hudhomestore.c.PropertyListAdapter;
import com.evremex.hudhomestore.c.ThumbnailLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecentsListFragment extends ThumbnailLoader {

	/**
	 * Last result delivered by LoadRecentsTask, read by applySearchResult.
	 */
	SearchResults searchResult;
	RecentsActivity activity;
	/**
	 * Only its location is set, from the stored recents text in restoreSearchParams, before each
	 * load.
	 */
	final SearchFilter searchParams = new SearchFilter();
	PropertyListAdapter adapter;
	/**
	 * Contextual mode opened by RecentsMultiChoiceListener on Honeycomb and later; finished in
	 * onPause.
	 */
	ActionMode actionMode = null;
	/**
	 * Number of checked rows during multi-select, kept by RecentsMultiChoiceListener and reset to
	 * 0 when the mode ends.
	 */
	int selectedCount = 0;

	/**
	 * These are one-shot flags. loadProperties and updateList set them false, and the end of onResume()
	 * sets them back to true, so each one suppresses only one extra load or refresh.
	 */
	private boolean needsLoad = true;
	private boolean needsRefresh = true;

	/**
	 * True from the task's onPreExecute until a result is applied; saved so a recreated fragment
	 * starts the load again.
	 */
	boolean isTaskInProgress = false;
	/**
	 * Case numbers chosen for removal, filled by the context menu or the multi-select delete and
	 * consumed by removeSelectedProperties.
	 */
	final List pendingDeletes = new ArrayList();
	/**
	 * Recent case numbers in stored order; null until first filled.
	 */
	ArrayList<String> caseNumbers = null;

	private int thumbnailWidth = 0;
	private int thumbnailHeight = 0;
	private ImageFetcher thumbnailLoader;

	/**
	 * Backing list of the adapter once it exists, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	ArrayList<OfficeLocation> properties = null;

	/**
	 * These views are looked up in the activity layout, not in the fragment's own view.
	 */
	RelativeLayout progressContainer = null;
	private ProgressBar progressBar = null;
	private TextView loadingError = null;
	private LoadRecentsTask loadTask = null;

	public static RecentsListFragment newInstance() {
		RecentsListFragment fragment = new RecentsListFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (RecentsActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.property_list_fragment, container,
				false);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// init image loader
		thumbnailWidth = getActivity().getResources().getDimensionPixelOffset(
				R.dimen.thumbnail_width);
		thumbnailHeight = getActivity().getResources().getDimensionPixelOffset(
				R.dimen.thumbnail_height);
		ImageCacheParams cacheParams = new ImageCacheParams(activity, "thumbs");
		// Older devices give the thumbnail memory cache a smaller share, 15% instead of 25%.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			cacheParams.setCachePercent(0.15f);
		else
			cacheParams.setCachePercent(0.25f);
		thumbnailLoader = new ImageFetcher(activity, thumbnailWidth,
				thumbnailHeight);
		thumbnailLoader.setLoadingImage(R.drawable.imagepending);
		thumbnailLoader.initImageCache(activity.getSupportFragmentManager(), cacheParams);

		progressContainer = (RelativeLayout) getActivity().findViewById(
				R.id.ID_PROGRESS_CONTAINER);
		progressBar = (ProgressBar) getActivity().findViewById(R.id.ID_PROGRESS_BAR);
		loadingError = (TextView) getActivity().findViewById(R.id.ID_LOADING_ERROR);
		loadingError.setOnClickListener(new RetryClickListener(this));

		// Set empty view text
		TextView emptyView = (TextView) getListView().getEmptyView();
		emptyView.setText(getString(R.string.no_recent_properties));

		// Can only override number of chooses in api ver>11
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			registerForContextMenu(getListView());
		} else {

			// Set the multi select choice mode
			getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
			// Set the contextual action bar call back
			getListView().setMultiChoiceModeListener(new RecentsMultiChoiceListener(this));
		}

		// A pending reload request or a fresh start loads from storage. Otherwise the saved state
		// decides: an unfinished task is started again. If no task was running, the saved property
		// list is reused and caseNumbers rebuilt from it without a network call.
		if (activity.isReloadProperties() || savedInstanceState == null) {

			loadProperties();

			return;
		} else {
			isTaskInProgress = savedInstanceState.getBoolean("IsTaskInProgress",
					false);
			if (isTaskInProgress)
				loadProperties();
			else {
				if (savedInstanceState.getSerializable("RecentPropertyList") != null) {
					properties = (ArrayList<OfficeLocation>) savedInstanceState
							.getSerializable("RecentPropertyList");
					if (properties.size() > 0) {
						clearCaseNumbers();
						for (int i = 0; i < properties.size(); i++) {
							caseNumbers.add(properties.get(i).getCaseNumber());
						}
					} else
						clearCaseNumbers();
				} else {
					properties = new ArrayList<OfficeLocation>();
					clearCaseNumbers();
				}
				updateList();
			}
		}
		if (caseNumbers == null)
			loadProperties();
	}

	/**
	 * Each view is changed only if it is not already in the wanted state: the container is shown,
	 * the spinner hidden and the tappable error text shown.
	 */
	final void showError() {
		if (progressContainer.getVisibility() == View.GONE)
			progressContainer.setVisibility(View.VISIBLE);
		if (progressBar.getVisibility() == View.VISIBLE)
			progressBar.setVisibility(View.GONE);
		if (loadingError.getVisibility() == View.GONE)
			loadingError.setVisibility(View.VISIBLE);
	}

	private void showLoading() {
		if (progressContainer.getVisibility() == View.GONE)
			progressContainer.setVisibility(View.VISIBLE);
		if (loadingError.getVisibility() == View.VISIBLE)
			loadingError.setVisibility(View.GONE);
		if (progressBar.getVisibility() == View.GONE)
			progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * When offline, shows a toast and the error view and returns false so the caller stops.
	 */
	private boolean checkConnection() {
		if (ApiClient.isOffline(getActivity())) {
			Toast.makeText(getActivity().getApplicationContext(),
					R.string.error_msg_no_connection, Toast.LENGTH_SHORT)
					.show();
			showError();
			return false;
		}
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.contextual_menu_delete, menu);

		// The delete title uses the case-number text of the long-pressed row's view.
		AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) menuInfo;
		final TextView caseNumberText = (TextView) mi.targetView.findViewById(R.id.property_list_item_case_number);
		String caseNumber = caseNumberText.getText().toString();

		menu.findItem(R.id.ID_ACTION_DELETE).setTitle(
				"Remove property " + caseNumber);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean isHandled = false;
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int index = info.position;
		switch (item.getItemId()) {
		case R.id.ID_ACTION_DELETE:
			// Removes only the long-pressed row, whose position indexes caseNumbers. The adapter
			// is told afterwards because removeSelectedProperties edits its backing list.
			pendingDeletes.clear();
			pendingDeletes.add(caseNumbers.get(index));
			removeSelectedProperties();
			adapter.notifyDataSetChanged();
			isHandled = true;
			break;
		}
		return isHandled ? true : super.onContextItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// An empty list is not saved, so a restore takes the missing-key branch and starts with
		// empty lists.
		if (properties != null && properties.size() > 0)
			outState.putSerializable("RecentPropertyList", properties);
		outState.putBoolean("IsTaskInProgress", isTaskInProgress);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Track the screen in google analytics
		// Get tracker.
		Tracker t = ((HUDHomestoreApp) getActivity().getApplication()).getTracker();

		// Set screen name.
		t.setScreenName("Recent Properties");

		// Send a screen view.
		t.send(new HitBuilders.ScreenViewBuilder().build());

		// Clearing the screen name after sending keeps later hits on the shared tracker from
		// carrying it.
		t.setScreenName(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		thumbnailLoader.setExitTasksEarly(false);

		// A load starts only if the activity asked for a reload and needsLoad shows loadProperties
		// has not just run. Otherwise the list is redrawn and scrolled to the top, unless
		// updateList already did that. Both one-shot flags are then re-armed and the activity's
		// request cleared.
		if (needsLoad && activity.isReloadProperties())
			loadProperties();
		else if (adapter != null && needsRefresh) {
			adapter.notifyDataSetChanged();
			getListView().setSelection(0);
		}
		if (!needsLoad) {
			needsLoad = true;
		}
		if (activity.isReloadProperties())
			activity.setReloadProperties(false);
		if (!needsRefresh)
			needsRefresh = true;
	}

	/**
	 * Reads the stored case numbers and empties the shown list at once. A search starts only if
	 * there are numbers and the device is online; with none, the empty view stays. Returning early
	 * when offline skips clearing the activity's request and leaves needsLoad true.
	 */
	final void loadProperties() {
		loadCaseNumbersFromStorage();
		clearProperties();
		updateList();
		if (caseNumbers.size() > 0) {
			if (!checkConnection())
				return;
			showLoading();
			restoreSearchParams();
			// Hidden while loading so the no-recents text does not show under the spinner.
			getListView().getEmptyView().setVisibility(View.GONE);
			this.loadTask = new LoadRecentsTask(this);
			// A fresh task each time, since an AsyncTask instance can run only once.
			this.loadTask.execute(new Void[0]);
		}
		if (activity.isReloadProperties())
			activity.setReloadProperties(false);
		needsLoad = false;
	}

	private void clearCaseNumbers() {
		if (caseNumbers != null)
			caseNumbers.clear();
		else
			caseNumbers = new ArrayList<String>();
	}

	private void clearProperties() {
		if (properties != null)
			properties.clear();
		else
			properties = new ArrayList<OfficeLocation>();
	}

	private void loadCaseNumbersFromStorage() {
		clearCaseNumbers();
		List<String> numbers = AppUtils.getRecentProperties(getActivity());
		for (int i = 0; i < numbers.size(); i++) {
			caseNumbers.add(numbers.get(i));
		}
	}

	private void restoreSearchParams() {
		searchParams.setLocation(AppUtils.getRecentPropertiesText(getActivity()));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		openProperty(position);
	}

	private void openProperty(int position) {
		// An unlisted property only gets a toast. Otherwise the chosen row is swapped with row 0
		// in both lists, keeping them aligned: opening C in [A, B, C] gives [C, B, A]. The
		// property reference was taken before the swap, so the extras still describe the chosen
		// property.
		OfficeLocation property = properties.get(position);
		if (property.isNotListed()) {
			Toast.makeText(activity.getApplicationContext(),
					R.string.property_not_listed, Toast.LENGTH_SHORT).show();
		} else {
			if (position != 0) {
				Collections.swap(caseNumbers, position, 0);
				Collections.swap(properties, position, 0);
			}
			Intent intent = new Intent();
			intent.setClass(getActivity(), PropertyDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("PropertyCaseNumber", property.getCaseNumber());
			bundle.putInt("PropertyImageCount", property.getImageCount());
			intent.putExtras(bundle);

			// Request code 1 is what onActivityResult checks for.
			startActivityForResult(intent, 1);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onPause() {
		super.onPause();
		// Stops pending thumbnail work and writes the cache out while hidden; onResume turns
		// loading back on.
		thumbnailLoader.setExitTasksEarly(true);
		thumbnailLoader.flushCache();
		needsRefresh = true;
		if (loadTask != null) {
			// Cancelling an unfinished load ends in LoadRecentsTask.onCancelled and the error
			// view. isTaskInProgress stays true, so a recreated fragment starts the load again.
			loadTask.cancel(true);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && actionMode != null) {
			actionMode.finish();
			actionMode = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		thumbnailLoader.closeCache();
	}

	@Override
	public void loadThumbnail(String caseNumber, ImageView imageView) {
		// Asks for image 1 of the property at the fixed thumbnail size; an OutOfMemoryError while
		// loading is caught and printed instead of ending the app.
		Photo photo = new Photo();
		photo.setCaseNumber(caseNumber);
		photo.setImageNumber(1);
		photo.setThumbnailHeight(thumbnailHeight);
		photo.setThumbnailWidth(thumbnailWidth);
		try {
			thumbnailLoader.loadImage(photo, imageView);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fades the progress overlay from opaque to transparent over 500 ms; ProgressFadeOutListener
	 * gets the animation's end.
	 */
	final void fadeOutProgress() {
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(500);
		anim.setAnimationListener(new ProgressFadeOutListener(this));
		progressContainer.startAnimation(anim);
	}

	final void applySearchResult() {
		// No results empties the stored recents. properties was already cleared by loadProperties,
		// and updateList is not called on this branch.
		if (searchResult.getProperties().size() == 0) {
			caseNumbers.clear();
			AppUtils.saveRecentProperties(activity, caseNumbers);
		}

		else {
			// Results are keyed by case number, and walking caseNumbers keeps the stored order.
			// Example: stored [A, B, C] with results {C, A} gives properties [A, C].
			Map<String, OfficeLocation> mappedSearchResult = new HashMap<String, OfficeLocation>();
			for (OfficeLocation property : (List<OfficeLocation>) searchResult.getProperties()) {
				mappedSearchResult.put(property.getCaseNumber(), property);
			}
			for (int i = 0; i < caseNumbers.size(); i++) {
				if (mappedSearchResult.containsKey(caseNumbers.get(i))) {
					properties.add(mappedSearchResult.get(caseNumbers.get(i)));
				}
			}

			// When counts differ, stored numbers with no result are dropped and the shortened list
			// saved, so they are not searched again.
			if (caseNumbers.size() != searchResult.getProperties().size()) {
				caseNumbers.clear();
				for (int i = 0; i < properties.size(); i++) {
					caseNumbers.add(properties.get(i).getCaseNumber());
				}
				AppUtils.saveRecentProperties(activity, caseNumbers);
			}
			updateList();
		}
	}

	/**
	 * Creates the adapter over properties on the first call, and afterwards only notifies it and
	 * scrolls to the top. Either way needsRefresh is cleared so the next onResume skips its own
	 * redraw.
	 */
	private void updateList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			getListView().setSelection(0);
			needsRefresh = false;
		} else {
			PropertyListAdapter propertyListAdapter = new PropertyListAdapter(
					RecentsListFragment.this, R.layout.location_item,
					properties);
			setListAdapter(propertyListAdapter);
			adapter = propertyListAdapter;
			needsRefresh = false;
		}
	}

	/**
	 * Removes the entries matching each pending case number from caseNumbers and properties, then
	 * saves the remaining numbers; callers notify the adapter.
	 */
	final void removeSelectedProperties() {
		for (int i = 0; i < pendingDeletes.size(); i++) {
			for (int j = 0; j < caseNumbers.size(); j++) {
				if (caseNumbers.get(j).equals(pendingDeletes.get(i))) {
					caseNumbers.remove(j);
				}
			}
			for (int k = 0; k < properties.size(); k++) {
				if (properties.get(k).getCaseNumber().equals(pendingDeletes.get(i))) {
					properties.remove(k);
				}
			}
		}
		AppUtils.saveRecentProperties(activity, caseNumbers);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the details screen returns IsListed false for a case number, that property is
		// marked unlisted so a later tap only shows a toast; a missing flag defaults to true and
		// changes nothing.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null && !bundle.isEmpty()
					&& bundle.getString("PropertyCaseNumber") != null
					&& !bundle.getString("PropertyCaseNumber").equals("")) {
				if (bundle.getBoolean("IsListed", true) == false) {
					String caseNumber = bundle.getString("PropertyCaseNumber");
					if (properties != null && properties.size() > 0) {
						for (int i = 0; i < properties.size(); i++) {
							if (properties.get(i).getCaseNumber().equals(caseNumber)) {

								properties.get(i).setListed(false);
								break;
							}
						}
					}
				}
			}
		}
	}
}
