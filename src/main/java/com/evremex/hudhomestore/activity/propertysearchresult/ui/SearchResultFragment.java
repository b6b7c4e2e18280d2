/*
 * Shows property search results as a growing list that is filled one page at a time. LoadPageTask
 * fetches the page after currentPageLoaded and appends it to properties. updateList then advances
 * the page counter, records the server total, and adds or removes the load-more footer. Loads
 * start from onActivityCreated, from onResume after a filter change, and from the retry text, the
 * footer row and LoadMoreScrollListener, all gated by loadingMore. Tapping a row opens its
 * details, whose result can mark that row as not listed.
 */
package com.evremex.hudhomestore.activity.propertysearchresult.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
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
import com.evremex.hudhomestore.activity.searchfilter.ui.SearchFilterActivity;
import com.evremex.hudhomestore.c.ApiClient;
import com.evremex.hudhomestore.c.PropertyListAdapter;
import com.evremex.hudhomestore.c.ThumbnailLoader;
import com.evremex.hudhomestore.imageloading.ImageCacheParams;
import com.evremex.hudhomestore.imageloading.ImageFetcher;
import com.evremex.hudhomestore.model.OfficeLocation;
import com.evremex.hudhomestore.model.Photo;
import com.evremex.hudhomestore.model.SearchFilter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Paged list of search results. Row 0 is the filter header, then one row per property, then the
 * load-more footer while more results remain. State survives recreation through the bundle keys
 * written in onSaveInstanceState(Bundle).
 */
public class SearchResultFragment extends ThumbnailLoader {

    /**
     * Host activity, cast in onCreate; used for the action bar subtitle, for intents and for the
     * image cache.
     */
    SearchResultActivity activity;

    SearchFilter searchFilter = null;
    SearchResults searchResult;

    private int currentPropertyIndex = 0;
    /**
     * Total matches reported by the server; it is 0 until the first page arrives and again after a
     * filter reset.
     */
    private int totalResultCount = 0;
    /**
     * Pages appended so far; the next request asks for page currentPageLoaded + 1.
     */
    int currentPageLoaded = 0;

    private int thumbnailWidth = 0;
    private int thumbnailHeight = 0;

    /**
     * Loaded OfficeLocation rows, shared with PropertyListAdapter, LoadPageTask, the map screen
     * and the saved state.
     */
    ArrayList properties = new ArrayList();
    /**
     * Set through setFilterChanged. When true in onCreate, the saved state is ignored and the flag
     * is cleared. When true in onResume, the list is reset and reloaded from page 1.
     */
    private boolean filterChanged = false;
    LoadPageTask loadTask = null;

    RelativeLayout progressContainer = null;
    private ProgressBar progressBar = null;
    private TextView errorView = null;
    private TextView loadMoreButton = null;
    private ProgressBar footerProgressBar = null;
    private ImageFetcher imageLoader;
    private View footerView;
    private View headerView;
    private PropertyListAdapter adapter;
    /**
     * Gate checked by LoadMoreScrollListener: true while a page loads and kept true once all
     * results are loaded, false while more remain.
     */
    boolean loadingMore = false;

    public void setSearchFilter(SearchFilter filter) {
        this.searchFilter = filter;
    }

    void setFilterChanged(boolean b) {
        this.filterChanged = b;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Restores only when the filter is unchanged, since the saved rows belong to the old
        // filter.
        if (!filterChanged && bundle != null) {
            searchFilter = (SearchFilter) bundle.getSerializable("PropertySearchFilter");
            properties = (ArrayList) bundle.getSerializable("PropertyList");
            currentPropertyIndex = bundle.getInt("CurrentPropertyIndex");
            totalResultCount = bundle.getInt("TotalResultCount");
            currentPageLoaded = bundle.getInt("CurrentPageLoaded");
        }
        if (filterChanged)
            filterChanged = false;
        activity = (SearchResultActivity) getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search_result, container, false);
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        thumbnailWidth = getActivity().getResources().getDimensionPixelOffset(R.dimen.thumbnail_width);
        thumbnailHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.thumbnail_height);

        // The pre-Honeycomb branch gives the thumbnail cache a smaller share.
        ImageCacheParams cache = new ImageCacheParams(activity, "thumbs");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            cache.setCachePercent(0.15f);
        else
            cache.setCachePercent(0.25f);
        imageLoader = new ImageFetcher(activity, thumbnailWidth, thumbnailHeight);
        imageLoader.setLoadingImage(R.drawable.imagepending);
        imageLoader.initImageCache(activity.getSupportFragmentManager(), cache);
        progressContainer = (RelativeLayout) getActivity().findViewById(R.id.ID_PROGRESS_CONTAINER);
        progressBar = (ProgressBar) getActivity().findViewById(R.id.ID_PROGRESS_BAR);
        errorView = (TextView) getActivity().findViewById(R.id.ID_LOADING_ERROR);
        errorView.setOnClickListener(new RetryListener(this));
        // Footer and header are added before any adapter is set, which ListView requires on older
        // platform releases.
        setupFooter();
        setupHeader();

        if (savedInstanceState != null) {
            // The fragment was recreated but no page was ever loaded, so page 1 is requested as on
            // a fresh start.
            if (currentPageLoaded == 0) {
                // When offline, checkConnection has already shown the error, and the early return
                // skips the result count and the scroll listener.
                if (!checkConnection(true)) {
                    showLoading();
                    loadTask = new LoadPageTask(this);
                    loadTask.execute();
                } else
                    return;
            } else {
                // Restored with pages already loaded: show them without reloading
                if (progressContainer.getVisibility() == View.VISIBLE)
                    progressContainer.setVisibility(View.GONE);
                // searchResult is still null here, so updateList neither counts a page nor changes
                // the total; it only builds the adapter and sets the footer.
                updateList();
            }
        } else {
            if (!checkConnection(true)) {
                showLoading();
                loadTask = new LoadPageTask(this);
                loadTask.execute();
            } else
                return;
        }
        updateResultCount();
        // Attached only after a load has started or restored rows are shown.
        getListView().setOnScrollListener(new LoadMoreScrollListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();

        HUDHomestoreApp app = (HUDHomestoreApp) getActivity().getApplication();
        Tracker t = app.getTracker();
        // The screen name is cleared after the hit so that later hits on the shared tracker do not
        // carry it.
        t.setScreenName("Search Result");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        t.setScreenName(null);
    }

    /**
     * Full-screen error state: the centre spinner is swapped for the error text, whose tap runs
     * retryLoad.
     */
    final void showError() {
        if (progressContainer.getVisibility() == View.GONE)
            progressContainer.setVisibility(View.VISIBLE);
        if (progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.GONE);
        if (errorView.getVisibility() == View.GONE)
            errorView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        if (progressContainer.getVisibility() == View.GONE)
            progressContainer.setVisibility(View.VISIBLE);
        if (errorView.getVisibility() == View.VISIBLE)
            errorView.setVisibility(View.GONE);
        if (progressBar.getVisibility() == View.GONE)
            progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Footer views exist only after setupFooter, hence the null checks here and in
     * showFooterLoading.
     */
    final void showLoadMoreButton() {
        if (footerProgressBar != null && footerProgressBar.getVisibility() == View.VISIBLE)
            footerProgressBar.setVisibility(View.GONE);
        if (loadMoreButton != null && loadMoreButton.getVisibility() == View.GONE)
            loadMoreButton.setVisibility(View.VISIBLE);
    }

    final void showFooterLoading() {
        if (loadMoreButton != null && loadMoreButton.getVisibility() == View.VISIBLE)
            loadMoreButton.setVisibility(View.GONE);
        if (footerProgressBar != null && footerProgressBar.getVisibility() == View.GONE)
            footerProgressBar.setVisibility(View.VISIBLE);
    }

    // Returns true when there is no connection, after showing the matching error state
    boolean checkConnection(boolean fullDialog) {
        if (ApiClient.isOffline(getActivity())) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.error_msg_no_connection, Toast.LENGTH_SHORT).show();
            if (fullDialog)
                showError();
            else
                showLoadMoreButton();
            return true;
        }
        return false;
    }

    final void retryLoad() {
        // Retry applies only to the first-page error; with rows present, later pages load through
        // the footer.
        if (properties.size() == 0) {
            if (!checkConnection(true)) {
                showLoading();
                loadTask = new LoadPageTask(this);
                loadTask.execute();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Keys must match those read back in onCreate(Bundle).
        bundle.putSerializable("PropertySearchFilter", searchFilter);
        bundle.putSerializable("PropertyList", properties);
        bundle.putInt("CurrentPropertyIndex", currentPropertyIndex);
        bundle.putInt("TotalResultCount", totalResultCount);
        bundle.putInt("CurrentPageLoaded", currentPageLoaded);
    }

    @Override
    public void onResume() {
        super.onResume();
        imageLoader.setPauseWork(false);
        // A filter change made while the fragment existed resets all paging state and requests
        // page 1 of the new search.
        if (filterChanged) {
            currentPropertyIndex = 0;

            totalResultCount = 0;
            currentPageLoaded = 0;
            properties.clear();
            // updateList adds the footer back if the new search has more results than it has
            // loaded.
            getListView().removeFooterView(footerView);
            ((TextView) headerView.findViewById(R.id.search_result_current_filter)).setText(buildFilterDescription());
            updateResultCount();
            // The flag is cleared in both branches, and the offline branch also returns before the
            // adapter refresh below.
            if (!checkConnection(true)) {
                showLoading();
                loadTask = new LoadPageTask(this);
                loadTask.execute();
                filterChanged = false;
            } else {
                filterChanged = false;
                return;
            }
        }
        // Redraws rows so a listed flag changed by the details result is shown.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    void openMap() {
        // Does nothing until at least one row is loaded; the map screen receives the whole loaded
        // list.
        if (properties.size() > 0) {
            HUDHomestoreApp app = (HUDHomestoreApp) getActivity().getApplication();
            Tracker t = app.getTracker();
            t.setScreenName("Search Result");
            t.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("button_press").setLabel("map").build());
            t.setScreenName(null);

            Intent intent = new Intent();
            intent.setClass(activity, MapSearchResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("PropertyList", properties);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    void openFilter() {

        // The result screen is finished first, and CLEAR_TOP removes any activities above an
        // existing filter screen instead of stacking another.
        activity.finish();

        Intent intent = new Intent();
        intent.setClass(activity, SearchFilterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        // CurrentLocation is true only when both coordinates are non-zero; latitude 40.7 with
        // longitude 0.0 gives false.
        if (searchFilter.getLatitude() == 0.0d || searchFilter.getLongitude() == 0.0d)
            bundle.putBoolean("CurrentLocation", false);
        else
            bundle.putBoolean("CurrentLocation", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void setupFooter() {
        // Inflated without a parent because ListView attaches it as a footer row.
        footerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_result_footer, null);
        loadMoreButton = (TextView) footerView.findViewById(R.id.load_more_button);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.ID_PROGRESS_BAR_FOOTER);
        getListView().addFooterView(footerView);
    }

    private void setupHeader() {
        headerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_result_filter_header, null);
        String s = buildFilterDescription();
        ((TextView) headerView.findViewById(R.id.search_result_current_filter)).setText(s);
        getListView().addHeaderView(headerView);
        // The list's empty view shows the same description and opens the filter when tapped, so a
        // search with no rows still leads back to the filter.
        TextView empty = (TextView) getListView().getEmptyView();
        empty.setText(s);
        empty.setOnClickListener(new FilterClickListener(this));
    }

    private String buildFilterDescription() {
        // Builds two lines: "Location: " with the keyword or Nearby, then "Filter: " with the sort
        // label and any set criteria joined by commas.
        StringBuilder description = new StringBuilder("Location: ");
        // The searched place is the keyword; an empty one (a search around the device) is shown
        // as "Nearby".
        if (searchFilter.getKeyword().equals(""))
            description.append("Nearby");
        else
            description.append(searchFilter.getKeyword());
        description.append("\nFilter: ");
        // sortBy indexes the sort labels directly and is always shown; beds, baths, buyer type and
        // status are added only when their index is above 0.
        description.append(getActivity().getResources().getStringArray(R.array.sort_by_values)[searchFilter.getSortBy()]);

        String price = formatPriceRange(searchFilter.getMinPrice(), searchFilter.getMaxPrice());
        if (!price.equals(""))
            description.append(", ").append(price);

        if (searchFilter.getBeds() > 0) {
            String beds = getActivity().getResources().getStringArray(R.array.bed_values)[searchFilter.getBeds()];
            description.append(", ").append(beds);
        }
        if (searchFilter.getBaths() > 0) {
            String baths = getActivity().getResources().getStringArray(R.array.bath_values)[searchFilter.getBaths()];
            description.append(", ").append(baths);
        }
        if (searchFilter.getBuyerType() > 0) {
            String buyerType = getActivity().getResources().getStringArray(R.array.buyer_type_values)[searchFilter.getBuyerType()];
            description.append(", ").append(buyerType);
        }
        if (searchFilter.getStatus() > 0) {
            String status = getActivity().getResources().getStringArray(R.array.status_values)[searchFilter.getStatus()];
            description.append(", ").append(status);
        }
        if (!searchFilter.getCaseNumber().equals("")) {
            // Inserts a dash after the third character, so "123456789" shows as "123-456789"; the
            // case number needs at least three characters.
            String caseNumber = new StringBuilder(searchFilter.getCaseNumber()).insert(3, "-").toString();
            description.append(", Case Number: ").append(caseNumber);
        }
        return description.toString();
    }

    /**
     * Min and max are price indexes from 0 to 76, where min 0 means no lower bound and max 76
     * means no upper bound. 0 to 76 and 0 to 0 give an empty string, and 76 to 76 gives "> " with
     * the price of index 75. Equal indexes give one price, min 0 gives "< max", max 76 gives ">
     * min", and anything else gives "min to max".
     */
    private String formatPriceRange(int minIndex, int maxIndex) {
        if ((minIndex == 0 && maxIndex == 76) || (minIndex == 0 && maxIndex == 0))
            return "";
        else {
            if (minIndex == 76 && maxIndex == 76) {
                // The US currency format always has cents, which replace(".00", "") drops, so a
                // price of 50000 shows as "$50,000".
                return "> " + NumberFormat.getCurrencyInstance(Locale.US).format(
                        SearchFilter.indexToPrice(75)).replace(".00", "");
            } else {
                if (minIndex == maxIndex) {
                    return NumberFormat.getCurrencyInstance(Locale.US).format(
                            SearchFilter.indexToPrice(minIndex)).replace(".00", "");
                } else {
                    if (minIndex == 0) {
                        return "< " + NumberFormat.getCurrencyInstance(Locale.US).format(
                                SearchFilter.indexToPrice(maxIndex)).replace(".00", "");
                    } else {
                        if (maxIndex == 76) {
                            return "> " + NumberFormat.getCurrencyInstance(Locale.US).format(
                                    SearchFilter.indexToPrice(minIndex)).replace(".00", "");
                        } else {
                            return NumberFormat.getCurrencyInstance(Locale.US).format(
                                    SearchFilter.indexToPrice(minIndex)).replace(".00", "") +
                                    " to " + NumberFormat.getCurrencyInstance(Locale.US).format(
                                    SearchFilter.indexToPrice(maxIndex)).replace(".00", "");
                        }
                    }
                }
            }
        }
    }

    final void fadeOutProgress() {
        // Fades the centre progress from opaque to transparent over 500 ms, with FadeOutListener
        // receiving the animation callbacks.
        AlphaAnimation fade = new AlphaAnimation(1, 0);
        fade.setDuration(500);
        fade.setAnimationListener(new FadeOutListener(this));
        progressContainer.startAnimation(fade);
    }

    final void updateList() {
        // With no rows, only the subtitle is set; the adapter, the footer and the page counter are
        // left untouched.
        if (properties.size() == 0) {
            activity.getSupportActionBar().setSubtitle(getString(R.string.no_results_found));
            return;
        }

        if (searchResult != null) {
            // The server total arrives as a string; a non-numeric value throws here, which
            // LoadPageTask handles as a failed load.
            int retrievedTotal = Integer.parseInt(searchResult.getTotalResultsCount());
            if (totalResultCount == 0 || totalResultCount != retrievedTotal) {
                totalResultCount = retrievedTotal;
            }
            // An empty page does not advance the counter, so the same page number is requested
            // next time.
            if (searchResult.getProperties().size() > 0) {
                currentPageLoaded++;
            }
        }
        updateResultCount();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new PropertyListAdapter(this, R.layout.property_list_item, properties);
            setListAdapter(adapter);
        }
        // With a total of 45 and 45 rows loaded, the footer is removed and loadingMore stays true,
        // so scrolling starts no more loads. With 40 of 45, the footer returns and loadingMore is
        // cleared.
        if (totalResultCount == properties.size()) {
            // Everything is loaded: drop the footer and stop further page loads
            getListView().removeFooterView(footerView);
            if (!loadingMore) {
                loadingMore = true;
            }
        } else {
            // The footer may have been removed by an earlier full load or by a filter reset in
            // onResume.
            if (getListView().getFooterViewsCount() == 0)
                getListView().addFooterView(footerView);
            if (loadingMore)
                loadingMore = false;
        }
    }

    private void updateResultCount() {
        String listingsCountTitle = "";
        // The subtitle stays empty until both a total and some rows exist; otherwise
        // listings_loaded_count is filled with the loaded count and the total, in that order.
        if (totalResultCount > 0 && properties != null && properties.size() > 0) {
            listingsCountTitle = String.format(getString(R.string.listings_loaded_count),
                    properties.size(), totalResultCount);
        }
        activity.getSupportActionBar().setSubtitle(listingsCountTitle);
    }

    // Position 0 is the filter header; the footer follows the last property
    @Override
    public void onListItemClick(ListView listView, View view, int i, long l) {
        if (i == 0) {
            openFilter();
        } else if (i == properties.size() + 1) {
            TextView moreBtn = (TextView) activity.findViewById(R.id.load_more_button);
            // Acts only while the load-more text is showing, so a tap on the footer spinner during
            // a load does nothing.
            if (moreBtn != null && moreBtn.getVisibility() == View.VISIBLE) {
                if (!checkConnection(false)) {
                    if (!loadingMore)
                        loadingMore = true;
                    showFooterLoading();
                    loadTask = new LoadPageTask(this);
                    loadTask.execute();
                }
            }
        } else {
            // Positions 1 to n map to list indexes 0 to n-1.
            openPropertyDetails(i - 1);
        }
    }

    @Override
    public void loadThumbnail(String caseNumber, ImageView imageView) {
        Photo photo = new Photo();
        photo.setCaseNumber(caseNumber);
        photo.setImageNumber(1);
        photo.setThumbnailHeight(thumbnailHeight);
        photo.setThumbnailWidth(thumbnailWidth);
        try {
            imageLoader.loadImage(photo, imageView);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private void openPropertyDetails(int i) {
        // Remembered so that onActivityResult can find the row to update.
        currentPropertyIndex = i;
        OfficeLocation property = (OfficeLocation) properties.get(i);
        // When isNotListed() is true, only the toast is shown and details are not opened.
        if (property.isNotListed()) {
            Toast.makeText(activity.getApplicationContext(), R.string.property_not_listed, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), PropertyDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("PropertyCaseNumber", property.getCaseNumber());
            bundle.putInt("PropertyImageCount", property.getImageCount());
            intent.putExtras(bundle);
            // Request code 1 is the one checked in onActivityResult(int, int, Intent).
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Image work is paused and the cache flushed until onResume. Cancelling a running load
        // sends it to LoadPageTask.onCancelled.
        imageLoader.setPauseWork(true);
        imageLoader.flushCache();
        if (loadTask != null)
            loadTask.cancel(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the image cache opened in onActivityCreated.
        imageLoader.closeCache();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the details screen started by openPropertyDetails are handled.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();

            if (bundle != null && !bundle.isEmpty()) {
                if (bundle.getString("PropertyCaseNumber") != null && !bundle.getString("PropertyCaseNumber").equals("")) {
                    // A missing IsListed counts as listed. The row is changed only if its case
                    // number still matches the returned one.
                    if (!bundle.getBoolean("IsListed", true)) {
                        String caseNumber = bundle.getString("PropertyCaseNumber");
                        // The row is looked up by the index saved when it was opened.
                        OfficeLocation officeLocation = (OfficeLocation) properties.get(currentPropertyIndex);
                        if (officeLocation.getCaseNumber().equals(caseNumber)) {
                            officeLocation.setListed(false);
                        }
                    }
                }
            }
        }
    }
}
