/*
 * Shows the saved favorite case numbers as property rows, fetching their details from the server
 * in pages of up to 20. favoriteCases holds the case numbers in stored order, and propertyList
 * holds the loaded rows in that same order. loadedCount counts the favorites requested from the
 * front of the list, and pageCount is the size of the page being fetched; prepareNextPage,
 * LoadFavoritesTask and onPropertiesLoaded all read and update these. Favorites the server doesn't
 * return are deleted from storage. The lists are rechecked against storage on resume and survive
 * recreation through saved state, and rows are deleted with a context menu before Honeycomb or
 * with multi-select from Honeycomb on.
 */
package com.evremex.hudhomestore.activity.favorites.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritesFragment extends ThumbnailLoader {
    FavoritesActivity favoritesActivity;
    SearchResults searchResult;
    PropertyListAdapter favoritesAdapter;
    /**
     * The most recently started page fetch; onPause cancels it.
     */
    LoadFavoritesTask loadTask = null;
    /**
     * One request object reused for every page: prepareNextPage writes the page's comma-joined
     * case numbers into its location, and onPropertiesLoaded resets that to "" after each load.
     */
    final SearchFilter requestParams = new SearchFilter();
    private ImageFetcher imageLoader;
    /**
     * True makes onResume refresh against storage. onActivityCreated leaves it false, so the first
     * resume after creation, whose data was just loaded, skips the refresh; onResume then sets it
     * back to true.
     */
    private boolean skipResumeRefresh = true;
    private View footerView;
    ActionMode actionMode;
    /**
     * Thumbnail size in pixels, read from dimension resources in onActivityCreated and used both
     * for the image fetcher and for each Photo request.
     */
    private int thumbnailWidth = 0;
    private int thumbnailHeight = 0;
    /**
     * Stops the scroll listener from asking for more. It is set true while a page loads and again
     * once every favorite has a row, and set false when favorites remain unloaded.
     */
    boolean allLoaded = false;
    /**
     * The number of favorites at the front of favoriteCases that have already been requested or
     * shown; the next page starts at this index.
     */
    int loadedCount = 0;
    ArrayList propertyList = null;
    List favoriteCases = null;
    RelativeLayout progressContainer = null;
    /**
     * The size of the page in flight, or 0 when none is. It is used to roll loadedCount back when
     * a fetch fails.
     */
    int pageCount = 0;
    /**
     * Case numbers handed to removeSelectedFavorites; each caller clears and refills it first.
     */
    final List itemsToRemove = new ArrayList();
    int selectedCount = 0;
    private ProgressBar progressBar = null;
    private TextView loadingErrorView = null;

    private TextView loadMoreButton = null;
    private ProgressBar footerProgressBar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is cast to FavoritesActivity; later code uses it as the context for the image
        // fetcher and for toasts, and the load task uses it for its request.
        favoritesActivity = (FavoritesActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.property_list_fragment, container, false);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImageCacheParams cacheParams = new ImageCacheParams(favoritesActivity, "thumbs");
        // Releases before Honeycomb get a cache percent of 0.15; later ones get 0.25.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            cacheParams.setCachePercent(0.15f);
        }
        else {
            cacheParams.setCachePercent(0.25f);
        }
        thumbnailWidth = getActivity().getResources().getDimensionPixelOffset(R.dimen.thumbnail_width);
        thumbnailHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.thumbnail_height);
        imageLoader = new ImageFetcher(favoritesActivity, thumbnailWidth, thumbnailHeight);
        imageLoader.setLoadingImage(R.drawable.imagepending);
        imageLoader.initImageCache(favoritesActivity.getSupportFragmentManager(), cacheParams);

        // Before Honeycomb, a long-press context menu deletes one row; from Honeycomb on, a modal
        // multi-select mode deletes every checked row.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            registerForContextMenu(getListView());
        }
        else {
            getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            getListView().setMultiChoiceModeListener(
                    new FavoritesContextualActionListener(this)
                    );
        }
        progressContainer = (RelativeLayout) getActivity().findViewById(R.id.ID_PROGRESS_CONTAINER);
        progressBar = (ProgressBar) getActivity().findViewById(R.id.ID_PROGRESS_BAR);
        loadingErrorView = (TextView) getActivity().findViewById(R.id.ID_LOADING_ERROR);
        // Tapping the full-screen error text starts the first page again through reload.
        loadingErrorView.setOnClickListener(new RetryClickListener(this));
        // The footer is added here, before updateAdapter first sets the adapter; older Android
        // releases only accept a footer added before the adapter.
        addFooter();
        TextView emptyView = (TextView) this.getListView().getEmptyView();
        emptyView.setText(getString(R.string.no_favorites));
        getListView().setOnScrollListener(new LoadMoreScrollListener(this));
        // Restored rows are shown at once, and loadedCount is set to the number of rows present.
        // refreshFavorites then drops favorites no longer stored and appends new ones, and the
        // footer is kept only while favorites remain unloaded. Example: 20 rows restored out of 45
        // favorites keeps the footer.
        if (savedInstanceState != null) {
            propertyList = (ArrayList)savedInstanceState.getSerializable("PropertyList");
            favoriteCases = (ArrayList) savedInstanceState.getSerializable("FavoriteCasesList");
            if (propertyList != null && favoriteCases != null && propertyList.size() > 0 &&
                    favoriteCases.size() > 0) {
                updateAdapter();
                loadedCount = propertyList.size();
                refreshFavorites();
                if (loadedCount == favoriteCases.size()) {
                    getListView().removeFooterView(footerView);
                    if (!allLoaded) {
                        allLoaded = true;
                    }
                }
                else {
                    if (getListView().getFooterViewsCount() == 0) {
                        getListView().addFooterView(footerView);
                    }
                    if (allLoaded) {
                        allLoaded = false;
                    }
                }
            }
            else {
                // Either list was missing or empty in the saved state, so everything is fetched
                // again.
                reload();
            }
        }
        else {
            reload();
        }
        skipResumeRefresh = false;
    }

    /**
     * Starts over: it rereads favorites from storage, empties the rows and prepares a first page
     * of up to 20. With no favorites, pageCount is 0, so only the empty list is bound and the "no
     * favorites" empty view shows. When offline, the full-screen error appears instead, and
     * tapping it calls reload again.
     */
    final void reload() {
        loadedCount = 0;
        loadFavoriteCases();
        clearPropertyList();
        pageCount = prepareNextPage();
        updateAdapter();
        if (pageCount > 0) {
            if (!handleNoConnection(true)) {
                // loadedCount moves forward before the fetch; a failed fetch subtracts pageCount
                // to undo this.
                loadedCount += pageCount;
                getListView().getEmptyView().setVisibility(View.GONE);
                showLoadingState();
                loadTask = new LoadFavoritesTask(this);
                loadTask.execute();
            }
        }
    }

    final void showErrorState() {
        if (progressContainer.getVisibility() == View.GONE) {
            progressContainer.setVisibility(View.VISIBLE);
        }
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        if (loadingErrorView.getVisibility() == View.GONE) {
            loadingErrorView.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadingState() {
        if (progressContainer.getVisibility() == View.GONE) {
            progressContainer.setVisibility(View.VISIBLE);
        }
        if (loadingErrorView.getVisibility() == View.VISIBLE) {
            loadingErrorView.setVisibility(View.GONE);
        }
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    final void showFooterError() {
        // The footer views are null until addFooter runs, hence the checks.
        if (footerProgressBar != null && footerProgressBar.getVisibility() == View.VISIBLE) {
            footerProgressBar.setVisibility(View.GONE);
        }
        if (loadMoreButton != null && loadMoreButton.getVisibility() == View.GONE) {
            loadMoreButton.setVisibility(View.VISIBLE);
        }
    }

    final void showFooterLoading() {
        if (loadMoreButton != null && loadMoreButton.getVisibility() == View.VISIBLE) {
            loadMoreButton.setVisibility(View.GONE);
        }
        if (footerProgressBar != null && footerProgressBar.getVisibility() == View.GONE) {
            footerProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when offline, after showing a toast and either the full-screen error or the
     * footer error; callers start a fetch only when it returns false.
     */
    boolean handleNoConnection(boolean showFullError) {
        boolean offline = false;
        if (ApiClient.isOffline(getActivity())) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.error_msg_no_connection, Toast.LENGTH_SHORT).show();
            if (showFullError) {
                showErrorState();
            }
            else {
                showFooterError();
            }
            offline = true;
        }
        return offline;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empty lists are not saved, so a restore finds null and reloads.
        if (propertyList != null && propertyList.size() > 0) {
            outState.putSerializable("PropertyList", propertyList);
        }
        if (favoriteCases != null && favoriteCases.size() > 0) {
            // favoriteCases is only ever assigned an ArrayList in this class, so the cast to a
            // serializable list holds.
            outState.putSerializable("FavoriteCasesList", (ArrayList)favoriteCases);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        MenuInflater methodInflater = getActivity().getMenuInflater();
        methodInflater.inflate(R.menu.contextual_menu_delete, menu);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The delete item is titled from the row's case number text, for example "Remove property
        // " followed by that number.
        TextView caseNumberText = (TextView) info.targetView.findViewById(R.id.property_list_item_case_number);
        String strTitle = caseNumberText.getText().toString();
        MenuItem deleteItem = menu.findItem(R.id.ID_ACTION_DELETE);
        deleteItem.setTitle("Remove property " + strTitle);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean wasHandled = true;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final int rowPosition = info.position;
        switch (item.getItemId()) {
        case R.id.ID_ACTION_DELETE:
            itemsToRemove.clear();
            // The row position indexes favoriteCases directly, again relying on rows and favorites
            // sharing order.
            itemsToRemove.add(favoriteCases.get(rowPosition));
            removeSelectedFavorites(true);
            favoritesAdapter.notifyDataSetChanged();
            break;
        default:
            wasHandled = super.onContextItemSelected(item);
            break;
        }
        return wasHandled;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause() {
        super.onPause();
        // Image work is paused and the cache flushed, and any fetch in flight is cancelled.
        imageLoader.setPauseWork(true);
        imageLoader.flushCache();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // Any open multi-select mode is ended and forgotten, so no mode remains open when the
        // screen comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        imageLoader.closeCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        imageLoader.setPauseWork(false);
        // Resumes after the first one re-sync with storage and scroll back to the top.
        if (skipResumeRefresh) {
            refreshFavorites();
            getListView().setSelection(0);
        }
        if (!skipResumeRefresh) {
            skipResumeRefresh = true;
        }
    }

    /**
     * Brings the lists in line with stored favorites without refetching rows already shown. There
     * are three cases: when storage is empty, everything is cleared and the footer removed; when
     * the lists already hold favorites, those no longer stored are dropped and new ones appended;
     * when the lists are empty, a first page is loaded as in reload.
     */
    private void refreshFavorites() {
        List availableFavorites = AppUtils.getFavorites(getActivity());
        if (availableFavorites.size() == 0) {
            // The clear helpers create a list when none exists, so an empty but existing list is
            // left untouched.
            if (favoriteCases == null || favoriteCases.size() > 0) {
                clearFavoriteCases();
            }
            if (propertyList == null || propertyList.size() > 0) {
                clearPropertyList();
            }
            loadedCount = 0;
            pageCount = 0;

            if (getListView().getFooterViewsCount() > 0 && footerView != null) {
                getListView().removeFooterView(footerView);
            }
            updateAdapter();
        }
        else {
            if (favoriteCases != null && favoriteCases.size() > 0) {
                itemsToRemove.clear();
                int i;
                for (i = 0; i < favoriteCases.size(); i++) {
                    if (!availableFavorites.contains(favoriteCases.get(i))) {
                        itemsToRemove.add(favoriteCases.get(i));
                    }
                }
                if (itemsToRemove.size() > 0) {
                    removeSelectedFavorites(true);
                    loadedCount = propertyList.size();
                    if (favoriteCases.size() > 0) {
                        updateAdapter();
                    }
                }
            }
            if (favoriteCases != null && favoriteCases.size() != 0) {
                // Growth is detected only by count: entries of storage past the current length are
                // appended. This assumes new favorites sit at the end of the stored list. Example:
                // 20 in favoriteCases and 23 stored appends stored entries 20 to 22 and restores
                // the footer so that paging fetches them.
                if (availableFavorites.size() > favoriteCases.size()) {
                    for (int i = favoriteCases.size(); i < availableFavorites.size(); i++) {
                        favoriteCases.add(availableFavorites.get(i));
                    }
                    if (getListView().getFooterViewsCount() == 0) {
                        if (footerView != null) {
                            getListView().addFooterView(footerView);
                        }
                        else {
                            addFooter();
                        }
                        // Setting allLoaded to false lets the scroll listener request the newly
                        // appended favorites.
                        if (allLoaded) {
                            allLoaded = false;
                        }
                    }
                }
            }
            else {
                loadedCount = 0;
                setFavoriteCases(availableFavorites);
                clearPropertyList();
                pageCount = prepareNextPage();
                updateAdapter();
                if (pageCount > 0) {
                    showLoadingState();
                    if (!handleNoConnection(true)) {
                        showLoadingState();
                        loadedCount += pageCount;
                        getListView().getEmptyView().setVisibility(View.GONE);
                        loadTask = new LoadFavoritesTask(this);
                        loadTask.execute();
                    }
                }
            }

        }

    }

    private void addFooter() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer keeps its "load more" text and its spinner; showFooterError and
        // showFooterLoading switch between them.
        footerView = inflater.inflate(R.layout.search_result_footer, null);
        loadMoreButton = (TextView) footerView.findViewById(R.id.load_more_button);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.ID_PROGRESS_BAR_FOOTER);
        getListView().addFooterView(footerView);
    }

    private void clearPropertyList() {
        if (propertyList != null) {
            propertyList.clear();
        }
        else {
            propertyList = new ArrayList();
        }
    }

    private void clearFavoriteCases() {
        if (favoriteCases != null) {
            favoriteCases.clear();
        }
        else {
            favoriteCases = new ArrayList();
        }
    }

    private void loadFavoriteCases() {
        setFavoriteCases(AppUtils.getFavorites(getActivity()));
    }

    private void setFavoriteCases(List availableFavorites) {
        clearFavoriteCases();
        for (int i = 0; i < availableFavorites.size(); i++) {
            favoriteCases.add(availableFavorites.get(i));
        }
    }

    // Puts the case numbers of the next page into the request and returns how many were taken.
    final int prepareNextPage() {
        final int startIndex = loadedCount;
        final int itemsPerPage = 20;
        int endIndex = loadedCount + itemsPerPage;
        int returnCount = 0;
        if (favoriteCases != null && favoriteCases.size() != 0) {
            if (favoriteCases.size() > startIndex) {
                StringBuilder builder = new StringBuilder();
                for (int i = startIndex; i < Math.min(favoriteCases.size(), endIndex); i++) {
                    builder.append((String) favoriteCases.get(i)).append(",");
                    returnCount++;
                }
                String locationStr = builder.toString();
                // Drops the trailing comma. The loop always ran at least once here, because the
                // size exceeds startIndex. Example: with 45 favorites, loadedCount 20 takes
                // entries 20 to 39 and returns 20, loadedCount 40 returns 5, and loadedCount 45
                // returns 0 and leaves the request unchanged. loadedCount itself is advanced by
                // the callers.
                locationStr = locationStr.substring(0, locationStr.length() - 1);
                requestParams.setLocation(locationStr);
            }
        }
        return returnCount;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The footer sits right after the last row, so a position equal to the row count is the
        // footer. A fetch starts only while its "load more" text is visible, not while its spinner
        // is.
        if (position == propertyList.size()) {
            TextView loadMore = (TextView) favoritesActivity.findViewById(R.id.load_more_button);
            if (loadMore != null) {
                if (loadMore.getVisibility() == View.VISIBLE) {
                    if (!handleNoConnection(false)) {
                        pageCount = prepareNextPage();
                        if (pageCount > 0) {
                            // allLoaded blocks the scroll listener during the fetch;
                            // onPropertiesLoaded sets it again from the outcome.
                            allLoaded = true;
                            loadedCount += pageCount;
                            showFooterLoading();
                            loadTask = new LoadFavoritesTask(this);
                            loadTask.execute();
                        }
                    }
                }
            }
        }
        else {
            openPropertyDetails(position);
        }
    }

    private void openPropertyDetails(final int position) {
        OfficeLocation location = (OfficeLocation) propertyList.get(position);
        // Rows marked not listed by onActivityResult show a toast instead of opening.
        if (location.isNotListed()) {
            Toast.makeText(favoritesActivity.getApplicationContext(), R.string.property_not_listed, Toast.LENGTH_SHORT).show();
        }
        else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), PropertyDetailsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            // The case number also keys favoriteCases.
            bundle.putString("PropertyCaseNumber", location.getCaseNumber());
            bundle.putInt("PropertyImageCount", location.getImageCount());
            bundle.putBoolean("IsFromFavorites", true);
            intent.putExtras(bundle);
            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void loadThumbnail(String caseNumber, ImageView view) {
        // The thumbnail is always the first image of the case, at the size read from resources.
        Photo posterPhoto = new Photo();
        posterPhoto.setCaseNumber(caseNumber);
        posterPhoto.setImageNumber(1);
        posterPhoto.setThumbnailHeight(thumbnailHeight);
        posterPhoto.setThumbnailWidth(thumbnailWidth);
        try {
            imageLoader.loadImage(posterPhoto, view);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    final void fadeOutProgress() {
        AlphaAnimation anim = new AlphaAnimation(1f, 0f);
        // A 500 ms fade of the full-screen progress container from opaque to transparent; the
        // listener receives the animation events.
        anim.setDuration(500);
        anim.setAnimationListener(new FadeOutAnimationListener(this));
        progressContainer.startAnimation(anim);
    }

    /**
     * Merges the page just fetched, which covers favoriteCases indexes loadedCount - pageCount up
     * to loadedCount. When the server returns nothing, every favorite of the page is deleted and
     * loadedCount rolled back. Otherwise, rows are added in favoriteCases order for the case
     * numbers returned, and the missing ones are deleted without touching rows, since they never
     * had one. Example: loadedCount 40, pageCount 20 and 18 returned adds 18 rows and removes 2,
     * leaving loadedCount 38, the index of the first favorite not yet requested.
     */
    final void onPropertiesLoaded() {
        if (searchResult.getProperties().size() == 0) {
            itemsToRemove.clear();
            for (int i = loadedCount - pageCount; i < loadedCount; i++) {
                itemsToRemove.add(favoriteCases.get(i));
            }
            removeSelectedFavorites(false);
            loadedCount -= pageCount;
            pageCount = 0;
            requestParams.setLocation("");
        }
        else {
            Map propertyHash = new HashMap();
            for (OfficeLocation location : (List<OfficeLocation>) searchResult.getProperties()) {
                propertyHash.put(location.getCaseNumber(), location);
            }

            itemsToRemove.clear();
            for (int i = loadedCount - pageCount; i < loadedCount; i++) {
                if (propertyHash.containsKey(favoriteCases.get(i))) {
                    propertyList.add(propertyHash.get(favoriteCases.get(i)));
                }
                else {
                    itemsToRemove.add(favoriteCases.get(i));
                }
            }
            if (itemsToRemove.size() > 0) {
                removeSelectedFavorites(false);
                loadedCount -= itemsToRemove.size();
            }
            // Once every remaining favorite has a row, the footer goes and allLoaded becomes true;
            // otherwise the footer is restored and scroll paging re-enabled.
            if (loadedCount == favoriteCases.size()) {
                getListView().removeFooterView(footerView);
                if (!allLoaded) {
                    allLoaded = true;
                }
            }
            else {
                if (getListView().getFooterViewsCount() == 0) {
                    getListView().addFooterView(footerView);
                }
                if (allLoaded) {
                    allLoaded = false;
                }
            }
            pageCount = 0;
            requestParams.setLocation("");
            updateAdapter();
        }
    }

    /**
     * The first call builds the adapter over propertyList itself, and later calls only notify it.
     * propertyList must therefore stay the same object once bound, which is why clearPropertyList
     * empties it rather than replacing it.
     */
    private void updateAdapter() {
        if (favoritesAdapter != null) {
            favoritesAdapter.notifyDataSetChanged();
        }
        else {
            favoritesAdapter = new PropertyListAdapter(this, R.layout.location_item, propertyList);
            setListAdapter(favoritesAdapter);
        }

    }

    /**
     * Removes itemsToRemove from favoriteCases and saves the result, deleting the stored set when
     * nothing is left. reviseList false leaves propertyList alone, for pages whose rows were never
     * added; true also removes the rows, and loadedCount follows so the next page starts at the
     * first favorite not yet shown.
     */
    void removeSelectedFavorites(boolean reviseList) {
        for (int i = 0; i < itemsToRemove.size(); i++) {
            for (int j = 0; j < favoriteCases.size(); j++) {
                if (((String) favoriteCases.get(j)).equals(itemsToRemove.get(i))) {
                    favoriteCases.remove(j);
                }
            }
            if (reviseList) {
                for (int j = 0; j < propertyList.size(); j++) {
                    if (((OfficeLocation) propertyList.get(j)).getCaseNumber().equals(itemsToRemove.get(i))) {
                        propertyList.remove(j);
                    }
                }
            }
        }
        if (reviseList) {
            loadedCount = propertyList.size();
        }
        if (favoriteCases.size() == 0) {
            AppUtils.deleteFavorites(getActivity());
        }
        else {
            AppUtils.saveFavorites(getActivity(), favoriteCases);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the details screen reports a case as not listed, that row is flagged so later taps
        // toast instead of opening; a missing IsListed extra defaults to true and leaves the rows
        // alone.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null && !extras.isEmpty() && extras.getString("PropertyCaseNumber") != null
                    && !extras.getString("PropertyCaseNumber").equals("")) {
                if (!extras.getBoolean("IsListed", true)) {
                    String caseNumber = extras.getString("PropertyCaseNumber");
                    if (propertyList != null && propertyList.size() > 0) {
                        for (int i = 0; i < propertyList.size(); i++) {
                            if (((OfficeLocation) propertyList.get(i)).getCaseNumber().equals(caseNumber)) {
                                ((OfficeLocation) propertyList.get(i)).setListed(false);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
