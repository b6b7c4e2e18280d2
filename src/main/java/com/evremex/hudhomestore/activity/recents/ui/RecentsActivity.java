/*
 * Hosts the recents screen: a toolbar and a ViewPager filled by RecentsPagerAdapter. The current
 * tab and two reload flags survive recreation through the saved-state bundle. Leaving for search
 * or favorites from the menu sets both flags; the recents list fragment later reads the properties
 * flag and clears it. Back does not finish the screen but returns to PropertySearchActivity.
 */
package com.evremex.hudhomestore.activity.recents.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.favorites.ui.FavoritesActivity;
import com.evremex.hudhomestore.activity.help.ui.HelpActivity;
import com.evremex.hudhomestore.activity.propertysearch.ui.PropertySearchActivity;
import com.evremex.hudhomestore.activity.searchfilter.ui.SearchFilterActivity;

/**
 * Class RecentsActivity contain recent property list fragment
 * 
 * 
 */
public class RecentsActivity extends android.support.v7.app.AppCompatActivity {
	/**
	 * Set when leaving through the search or favorites menu items and saved under
	 * IsReloadSearches.
	 */
	private boolean reloadSearches = false;
	/**
	 * Page shown in the pager; read back from the bundle and applied after the adapter is
	 * attached, and saved in onSaveInstanceState.
	 */
	int activeTab = 0;
	/**
	 * When true, RecentsListFragment reloads from storage on its next creation or resume and then
	 * sets this back to false.
	 */
	private boolean reloadProperties = false;

	boolean isReloadSearches() {
		return reloadSearches;
	}

	void setReloadSearches(boolean reloadSearches) {
		this.reloadSearches = reloadSearches;
	}

	boolean isReloadProperties() {
		return reloadProperties;
	}

	void setReloadProperties(boolean reloadProperties) {
		this.reloadProperties = reloadProperties;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recents);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

		// Only a recreated activity has a bundle; a fresh start keeps the defaults of tab 0 and no
		// reloads.
		if (savedInstanceState != null) {
			reloadSearches = (savedInstanceState.getBoolean("IsReloadSearches", false));
			reloadProperties = (savedInstanceState.getBoolean("IsReloadProperties", false));
			activeTab = savedInstanceState.getInt("activeTab");
		}

		ViewPager pager = (ViewPager) findViewById(R.id.recents_pager);

		RecentsPagerAdapter adapter = new RecentsPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		pager.setCurrentItem(activeTab);
		pager.setOnPageChangeListener(new RecentsPageChangeListener(this));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("activeTab", activeTab);
		outState.putBoolean("IsReloadSearches", reloadSearches);
		outState.putBoolean("IsReloadProperties", reloadProperties);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.recents_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = false;
		int itemId = item.getItemId();
		Intent intent;
		switch (itemId) {
		case R.id.ID_ACTION_HELP:
			intent = new Intent();
			intent.setClass(this, HelpActivity.class);
			startActivity(intent);
			isHandled = true;
			break;
		case R.id.ID_ACTION_SEARCH:
			// Both flags are set before leaving so the recents list reloads its properties when
			// this screen comes back.
			reloadSearches = true;
			reloadProperties = true;
			intent = new Intent();
			intent.setClass(this, SearchFilterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			isHandled = true;
			break;
		case R.id.ID_ACTION_FAVORITES:
			reloadSearches = true;
			reloadProperties = true;
			intent = new Intent();
			intent.setClass(this, FavoritesActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			isHandled = true;
			break;
		}

		return isHandled ? true : super.onOptionsItemSelected(item);
	}

	/**
	 * Replaces the default back behaviour: it starts PropertySearchActivity with
	 * FLAG_ACTIVITY_CLEAR_TOP, which clears the activities above an existing instance of it.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this, PropertySearchActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
