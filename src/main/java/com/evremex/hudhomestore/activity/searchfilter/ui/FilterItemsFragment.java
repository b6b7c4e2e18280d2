/*
 * Edits the non-price search filters and persists them to the preferences file named by pref_name.
 * savePreferences writes the live spinner positions and case number to the same keys that
 * loadPreferences reads. resetFilters returns everything to position 0 and an empty case number
 * without touching storage. Every path that captures or saves the case number goes through
 * readCaseNumber, so a too-short entry is cleared from the field at each of those points.
 */
package com.evremex.hudhomestore.activity.searchfilter.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Holds the beds, baths, sort, buyer type and status filters as spinner positions, plus a case
 * number. Values come from the saved state if present, otherwise from preferences. onResume() pushes them
 * to the views and onPause() reads them back.
 */
public class FilterItemsFragment extends Fragment {
	/**
	 * Spinner positions, not values; 0 is the default, the reset value and the fallback when a
	 * preference is missing.
	 */
	private int beds = 0;
	private int baths = 0;
	private int sortBy = 0;
	private int buyerType = 0;
	private int status = 0;
	/**
	 * An empty string is the default and the reset value, and readCaseNumber lets it through
	 * unchanged.
	 */
	private String caseNumber = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes precedence over preferences, so edits not yet saved survive a
		// recreation such as a rotation.
		if (savedInstanceState != null) {
			this.beds = savedInstanceState.getInt("FilterBeds");
			this.baths = savedInstanceState.getInt("FilterBaths");
			this.sortBy = savedInstanceState.getInt("FilterSortBy");
			this.buyerType = savedInstanceState.getInt("FilterBuyerType");
			this.status = savedInstanceState.getInt("FilterStatus");
			this.caseNumber = savedInstanceState.getString("PropertyCaseNumber");
			return;
		}
		loadPreferences();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(com.evremex.hudhomestore.R.layout.filter_items_fragment, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the fields, not whatever the views last held, decide what is
		// shown.
		updateViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Captures the current selections so the next onResume() restores them instead of the values
		// loaded at creation.
		this.beds = ((Spinner) getView().findViewById(com.evremex.hudhomestore.R.id.filter_spinner_beds)).getSelectedItemPosition();
		this.baths = ((Spinner) getView().findViewById(com.evremex.hudhomestore.R.id.filter_spinner_baths)).getSelectedItemPosition();
		this.sortBy = ((Spinner) getView().findViewById(com.evremex.hudhomestore.R.id.filter_sort_by_spinner)).getSelectedItemPosition();
		this.buyerType = ((Spinner) getView().findViewById(com.evremex.hudhomestore.R.id.filter_buyer_type_spinner)).getSelectedItemPosition();
		this.status = ((Spinner) getView().findViewById(com.evremex.hudhomestore.R.id.filter_status_spinner)).getSelectedItemPosition();
		this.caseNumber = readCaseNumber();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Reads the views directly rather than the fields, so getView() must be non-null here;
		// readCaseNumber may also clear the case field at this point.
		outState.putInt("FilterBaths", ((Spinner) getView().findViewById(com.evremex.hudhomestore.R.id.filter_spinner_baths)).getSelectedItemPosition());
		outState.putInt("FilterBeds", ((Spinner) getView().findViewById(com.evremex.hudhomestore.R.id.filter_spinner_beds)).getSelectedItemPosition());
		outState.putInt("FilterSortBy", ((Spinner) getView().findViewById(com.evremex.hudhomestore.R.id.filter_sort_by_spinner)).getSelectedItemPosition());
		outState.putInt("FilterBuyerType", ((Spinner) getView().findViewById(com.evremex.hudhomestore.R.id.filter_buyer_type_spinner)).getSelectedItemPosition());
		outState.putInt("FilterStatus", ((Spinner) getView().findViewById(com.evremex.hudhomestore.R.id.filter_status_spinner)).getSelectedItemPosition());
		outState.putString("PropertyCaseNumber", readCaseNumber());
	}

	private void loadPreferences() {
		SharedPreferences sharedPref = getActivity().getSharedPreferences(getString(com.evremex.hudhomestore.R.string.pref_name), Context.MODE_PRIVATE);
		// Each missing key falls back to the same default as the matching field.
		this.sortBy = sharedPref.getInt(getString(com.evremex.hudhomestore.R.string.pref_filter_sort_by), 0);
		this.buyerType = sharedPref.getInt(getString(com.evremex.hudhomestore.R.string.pref_filter_buyer_type), 0);
		this.status = sharedPref.getInt(getString(com.evremex.hudhomestore.R.string.pref_filter_status), 0);
		this.beds = sharedPref.getInt(getString(com.evremex.hudhomestore.R.string.pref_filter_beds), 0);
		this.baths = sharedPref.getInt(getString(com.evremex.hudhomestore.R.string.pref_filter_baths), 0);
		this.caseNumber = sharedPref.getString(getString(com.evremex.hudhomestore.R.string.pref_filter_case_number), "");
	}

	private void updateViews() {
		((Spinner) getView().findViewById(com.evremex.hudhomestore.R.id.filter_spinner_beds)).setSelection(this.beds);
		((Spinner) getView().findViewById(com.evremex.hudhomestore.R.id.filter_spinner_baths)).setSelection(this.baths);
		((Spinner) getView().findViewById(com.evremex.hudhomestore.R.id.filter_sort_by_spinner)).setSelection(this.sortBy);
		((Spinner) getView().findViewById(com.evremex.hudhomestore.R.id.filter_buyer_type_spinner)).setSelection(this.buyerType);
		((Spinner) getView().findViewById(com.evremex.hudhomestore.R.id.filter_status_spinner)).setSelection(this.status);
		((EditText) getView().findViewById(com.evremex.hudhomestore.R.id.filter_edit_case)).setText(this.caseNumber);
	}

	/**
	 * Changes only the fields and views; stored preferences keep their values until
	 * savePreferences runs.
	 */
	public void resetFilters() {
		this.beds = 0;
		this.baths = 0;
		this.buyerType = 0;
		this.sortBy = 0;
		this.status = 0;
		this.caseNumber = "";
		updateViews();
	}

	/**
	 * Stores the live view state, not the fields, so it must run while the view exists; apply
	 * writes asynchronously.
	 */
	public void savePreferences() {
		SharedPreferences.Editor editor = getActivity().getSharedPreferences(getActivity().getString(com.evremex.hudhomestore.R.string.pref_name), Context.MODE_PRIVATE).edit();
		editor.putInt(getActivity().getString(com.evremex.hudhomestore.R.string.pref_filter_sort_by), ((Spinner) getView().findViewById(com.evremex.hudhomestore.R.id.filter_sort_by_spinner)).getSelectedItemPosition());
		editor.putInt(getActivity().getString(com.evremex.hudhomestore.R.string.pref_filter_buyer_type), ((Spinner) getView().findViewById(com.evremex.hudhomestore.R.id.filter_buyer_type_spinner)).getSelectedItemPosition());
		editor.putInt(getActivity().getString(com.evremex.hudhomestore.R.string.pref_filter_status), ((Spinner) getView().findViewById(com.evremex.hudhomestore.R.id.filter_status_spinner)).getSelectedItemPosition());
		editor.putInt(getActivity().getString(com.evremex.hudhomestore.R.string.pref_filter_beds), ((Spinner) getView().findViewById(com.evremex.hudhomestore.R.id.filter_spinner_beds)).getSelectedItemPosition());
		editor.putInt(getActivity().getString(com.evremex.hudhomestore.R.string.pref_filter_baths), ((Spinner) getView().findViewById(com.evremex.hudhomestore.R.id.filter_spinner_baths)).getSelectedItemPosition());
		editor.putString(getActivity().getString(com.evremex.hudhomestore.R.string.pref_filter_case_number), readCaseNumber());
		editor.apply();
	}

	// A case number shorter than 9 characters is discarded and the field cleared
	private String readCaseNumber() {
		// For example, "12345" clears the field and yields an empty string, while an empty entry
		// or a 9-character one is returned unchanged and the field is left alone.
		String filter_str = ((EditText) getView().findViewById(com.evremex.hudhomestore.R.id.filter_edit_case)).getText().toString();
		if (filter_str.equals("") || filter_str.length() >= 9) {
			return filter_str;
		}
		((EditText) getView().findViewById(com.evremex.hudhomestore.R.id.filter_edit_case)).setText("");
		return "";
	}
}
