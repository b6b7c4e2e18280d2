package com.evremex.hudhomestore.c;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.evremex.hudhomestore.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

// This class is used for text to server responses that take place in the location search
// It will update the edit text with responses asynchronously based on what the user keys in
public abstract class LocationSearchFragment extends ListFragment {
    // variables to track layout states
    private int lastOrientation = 0;
    /**
     * Restored from saved state and checked only after an orientation change, to decide whether
     * the result list stays visible.
     */
    private Boolean editTextFocused = false;

    // variables to hold text and location information
    String searchText = ""; // text in edit text
    private String currentLocation = ""; // latest location search
    private String selectedLocation = ""; // current location result selected

    // status variables
    Boolean searchEnabled = false;
    /**
     * One-shot flag: SearchTextWatcher clears it on the very next change, so it must be set
     * immediately before each programmatic setText.
     */
    Boolean ignoreTextChange = false; // ignores text changes on programmatic changes to edit text

    // lists, adapters, task and callback links
    private List locationList = null;
    private LocationAdapter adapter = null;
    LocationFetchTask fetchTask = null;
    /**
     * Keys are the query upper-cased with Locale.US and values are the location strings returned
     * for it, so lookups ignore case and do not depend on the device locale.
     */
    Map locationCache = null;
    ToggleCallback callbacks;

    // method for extracting edit text
    protected abstract EditText getSearchEditText();

    // method for getting the current search text (this is useful for querying child fragments)
    public String getSearchText() { return searchText; }

    // override fragment methods
    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement ToggleCallback; any other activity fails below with a
        // ClassCastException.
        super.onAttach(activity);
        // set callback
        callbacks = (ToggleCallback) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // reset callback
        callbacks = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        int orientation;
        Boolean updateEditText = false;

        // get orientation
        orientation = getActivity().getResources().getConfiguration().orientation;

        // set the current location
        currentLocation = AppUtils.getLatestSearch(getActivity());

        // check if an orientation change has occurred
        if (lastOrientation != orientation){
            lastOrientation = orientation;
            updateEditText = true;
        }

        // Without an orientation change, or when the host set ignoreOrientation, the field is
        // reset to the latest saved search; only a rotation keeps what the user had typed.
        if (callbacks.isIgnoreOrientation() || !updateEditText){
            if(callbacks.isIgnoreOrientation()) {
                // clear the flag and load the current latest search
                callbacks.setIgnoreOrientation(false);
            }

            // update edit text
            selectedLocation = ""; // reset selected location on tab change
            ignoreTextChange = true; // ignore text changes since this is a programmatic change
            getSearchEditText().setText(currentLocation);
            getSearchEditText().setSelection(currentLocation.length());
            searchText = currentLocation;

            // An empty latest search leaves search disabled.
            if (currentLocation.equals("")){
                callbacks.setSearchEnabled(false);
                searchEnabled = false;
            }
            else{
                callbacks.setSearchEnabled(true);
                searchEnabled = true;
            }
        }
        else{
            // "Current Location" is always searchable without a cache match.
            if (searchText.equals("Current Location")){
                ignoreTextChange = true; // ignore text changes since this is a programmatic change
                getSearchEditText().setText(searchText); // this can set the search editText value
                getSearchEditText().setSelection(searchText.length());
                callbacks.setSearchEnabled(true);
                searchEnabled = true;
            }
            else{
                // update edit text
                if (!searchText.equals("") && (!currentLocation.equals("") && searchText
                        .equalsIgnoreCase(currentLocation)) || (!selectedLocation.equals("") && searchText
                        .equalsIgnoreCase(selectedLocation))){
                    ignoreTextChange = true; // ignore text changes since this is a programmatic change
                }
                getSearchEditText().setText(searchText); // this can set the search editText value
                getSearchEditText().setSelection(searchText.length());
                callbacks.setSearchEnabled(searchEnabled);

                // No triggered search occurs on returning
                if (!editTextFocused){
                    getListView().setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These keys must match the ones written in onSaveInstanceState(Bundle); a missing entry keeps the field
        // default.
        if (savedInstanceState != null){
            if(savedInstanceState.getSerializable("CurrentLocationList") != null){
                locationList = (ArrayList) savedInstanceState.getSerializable("CurrentLocationList");
            }
            if(savedInstanceState.getSerializable("LocationListContainer") != null){
                locationCache = (HashMap) savedInstanceState.getSerializable("LocationListContainer");
            }
            if (savedInstanceState.getString("CurrentEditTextString") != null){
                searchText = savedInstanceState.getString("CurrentEditTextString");
            }
            if (savedInstanceState.getString("SelectedLocation") != null){
                selectedLocation = savedInstanceState.getString("SelectedLocation");
            }
            // getInt gives 0 when the key is absent, which onActivityCreated(Bundle) treats as unset.
            lastOrientation = savedInstanceState.getInt("CurrentOrientation");
            searchEnabled = savedInstanceState.getBoolean("IsSearchButtonEnabled");
            editTextFocused = savedInstanceState.getBoolean("IsEditTextFocused");
        }

        // set the current location and lists if null
        if (locationList == null){
            // Lists are created fresh only when nothing was restored.
            locationList = new ArrayList();
        }

        if (locationCache == null){
            locationCache = new HashMap();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    protected abstract int getLayoutResId();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // add listener to search edit text
        addTextListeners(getSearchEditText());

        // set scroll listener
        setupScrollListener();

        // update orientation variable if unset
        if(lastOrientation == 0) {
            // get orientation
            lastOrientation = getActivity().getResources().getConfiguration().orientation;
        }

        // ignore text change on initial creation
        ignoreTextChange = true;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);

        // The casts are needed because putSerializable takes a Serializable; both fields are only
        // ever created as ArrayList and HashMap.
        savedInstanceState.putSerializable("CurrentLocationList", (ArrayList) locationList);
        savedInstanceState.putSerializable("LocationListContainer", (HashMap) locationCache);
        savedInstanceState.putString("CurrentEditTextString", searchText);
        savedInstanceState.putInt("CurrentOrientation", lastOrientation);
        savedInstanceState.putBoolean("IsSearchButtonEnabled", searchEnabled);
        savedInstanceState.putString("SelectedLocation", selectedLocation);
        // Stores the live focus state of the field rather than the editTextFocused field.
        savedInstanceState.putBoolean("IsEditTextFocused", getSearchEditText().isFocused());
    }

    @Override
    public void onPause() {
        super.onPause();

        // hide keyboard
        AppUtils.hideKeyboard(getView());

        // cancel any running background threads
        if (fetchTask != null){
            // cancel(true) may interrupt the request; the task then takes its cancelled path
            // instead of applying results.
            fetchTask.cancel(true);
        }

        // hide autocomplete results
        if (getListView().getVisibility() == View.VISIBLE){
            getListView().setVisibility(View.GONE);
        }

        // if a search text is set and valid, add it to the latest search
        commitSearch();
    }

    // set scroll listener
    private void setupScrollListener(){
        getListView().setOnScrollListener(new SearchScrollListener(this));
    }

    // add necessary text listeners
    private void addTextListeners(EditText searchTextView){

        SearchTextWatcher textWatcher = new SearchTextWatcher(this);
        searchTextView.addTextChangedListener(textWatcher);

        SearchFocusListener focusListener = new SearchFocusListener(this);
        searchTextView.setOnFocusChangeListener(focusListener);
    }

    // Refreshes the list view
    private void refreshList(){
        // The adapter wraps locationList itself, so later changes only need a notify; it is
        // created once, on the first results.
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
        else{
            adapter = new LocationAdapter(this, (ArrayList) locationList);
            setListAdapter(adapter);
        }
    }

    // populates the results from the cache
    final void applyCachedResults(){
        Boolean searchTextFound = false;

        // Does nothing unless the current text is a cached key; results fetched for an older query
        // stay cached until the text matches them again.
        if (locationCache.containsKey(searchText.toUpperCase(Locale.US))){

            // remove any old results
            if (this.locationList.size() > 0){
                this.locationList.clear();
            }

            // query the cache with the search text for any results
            for (Object obj : (List) locationCache.get(searchText.toUpperCase(Locale.US))){

                String location = (String) obj;

                // determine if a matching location is returned and update the edit text
                if (location.equalsIgnoreCase(searchText)){
                    // An exact match ignoring case is written back in the cached spelling, enables
                    // search and is left out of the suggestion list.
                    this.selectedLocation = location;
                    ignoreTextChange = true; // ignore text changes since this is a programmatic change
                    getSearchEditText().setText(this.selectedLocation); // inform the user of match and standardize text
                    getSearchEditText().setSelection(selectedLocation.length());
                    this.searchEnabled = true;
                    searchTextFound = true;
                }

                // update the location list removing the match
                if (!location.equalsIgnoreCase(this.searchText)){
                    this.locationList.add(location);
                }
            }

            // refresh the list view
            refreshList();

            // update the search button enabled/disabled status
            if (!searchTextFound){
                callbacks.setSearchEnabled(false);
                searchEnabled = false;
            }
            else{
                callbacks.setSearchEnabled(true);
                searchEnabled = true;
            }

            // update the display
            if (getSearchText().length() >= 3 ){
                // show the autocomplete results on top
                getListView().setVisibility(View.VISIBLE);
                getView().bringToFront();
            }
            else {
                // Under three characters, for example "au", the list is hidden even when cached
                // results exist; this count is not trimmed.
                getListView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // position indexes locationList directly, since that is the adapter's backing list.
        this.selectedLocation = (String) locationList.get(position);

        // hide keyboard
        AppUtils.hideKeyboard(view);

        ignoreTextChange = true; // ignore text changes since this is a programmatic change
        getSearchEditText().setText(this.selectedLocation);
        getSearchEditText().setSelection(this.selectedLocation.length());
        searchText = this.selectedLocation;
        list.setVisibility(View.GONE);
        callbacks.setSearchEnabled(true);
        searchEnabled = true;
    }

    public boolean isCurrentLocationSearch(){
        boolean isCurrentLocationMatch = false;

        // Determine if this is a current location search
        if(searchText.equalsIgnoreCase("Current Location")) {
            // Any casing of the phrase is normalized to the canonical spelling.
            searchText = "Current Location";
            isCurrentLocationMatch = true;
        }
        return isCurrentLocationMatch;
    }

    /**
     * On a match, searchText takes the stored spelling, so later case-sensitive checks such as
     * list.contains see the same string. On no match, search is disabled. The latest saved search
     * is checked before the selected result.
     */
    public boolean matchesSavedLocation() {
        boolean lastMatch = true;

        // determine if latest location search matches search field result, ignoring case
        if (!currentLocation.equals("") && searchText.equalsIgnoreCase(currentLocation)) {
            searchText = currentLocation;
        }
        else if(!selectedLocation.equals("") && searchText.equalsIgnoreCase(selectedLocation)) {
            searchText = selectedLocation;
        }
        else {
            lastMatch=false;
        }

        // update the search button enabled/disabled status
        if (!lastMatch) {
            callbacks.setSearchEnabled(false);
            searchEnabled=false;
        }

        return lastMatch;
    }

    /**
     * Saves the text as the latest search only when it matches a known location or is "Current
     * Location"; anything else is dropped.
     */
    public void commitSearch(){
        // if the text matches the latest search or the selected location, save it as the latest search
        if (matchesSavedLocation()) {
            // update the latest location search with latest location and proceed to make search
            AppUtils.saveLatestSearch(getActivity(), searchText);
        }
        else if(searchText.equalsIgnoreCase("Current Location")) {
            searchText = "Current Location";
            AppUtils.saveLatestSearch(getActivity(), "Current Location");
        }
    }

    /**
     * Keeps at most 20 recent locations under keys pref_recent_location plus 0 to 19, newest
     * first. A new entry on a full list drops index 19 before being inserted at 0. The text is
     * also recorded as the latest search.
     */
    public void saveRecentLocation() {
        // if a request has been made for a search location, save to history
        if (matchesSavedLocation() && !searchText.equalsIgnoreCase("Current Location")) {
            // create a variable for list
            ArrayList list = new ArrayList();

            // get the list of recent locations
            String newKey = getActivity().getString(R.string.pref_recent_location);
            SharedPreferences globalData = getActivity().getSharedPreferences(getActivity().getString(R.string.pref_name), Context.MODE_PRIVATE);
            for (int i = 0; i < 20; i++){
                String key = newKey + i;
                String previousLocation = globalData.getString(key, "");
                // Reading stops at the first empty slot, so stored entries must stay contiguous
                // from index 0.
                if (previousLocation.equals("")){
                    break;
                }
                else{
                    // add location to list
                    list.add(previousLocation);
                }
            }

            // check if any items have been stored
            if (list.size() > 0){
                // determine if selected location is already in list
                if(!list.contains(searchText)){
                    // check size of list
                    if (list.size() == 20){
                        // remove oldest location
                        list.remove(19);
                    }
                    // add searched item
                    list.add(0, searchText);
                }
                else{
                    // swap location to top of list
                    int index = list.indexOf(searchText);
                    // An existing entry is swapped with the head rather than moved: with [A, B, C]
                    // and C searched, the list becomes [C, B, A].
                    if (index != 0) {
                        Collections.swap(list, 0, index);
                    }
                }
            }
            else{
                // add searched item
                list.add(searchText);
            }

            // save list to preferences
            SharedPreferences.Editor editor = globalData.edit();
            // The list is never shorter than the stored entries read, so every previously filled
            // slot is overwritten.
            for (int i = 0; i < list.size(); i++){
                editor.putString(newKey + i, (String) list.get(i));
            }

            // update the latest search location
            editor.putString(getString(R.string.pref_latest_search), searchText);

            // Commit the edits!
            editor.apply();
        }
    }
}
