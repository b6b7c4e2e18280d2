/*
 * Hosts the property result list in a SearchResultFragment tagged "search_result" and sends
 * toolbar actions, the map button and Back to it. On a fresh start, the search filter from the
 * intent extras goes to a new fragment. After recreation, the fragment manager restores that
 * fragment, and only the isFromHome flag is read back from saved state. Later intents swap the
 * fragment's filter through onNewIntent, and the other handlers find the fragment by its tag.
 */
package com.evremex.hudhomestore.activity.propertysearchresult.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.favorites.ui.FavoritesActivity;
import com.evremex.hudhomestore.activity.help.ui.HelpActivity;
import com.evremex.hudhomestore.activity.recents.ui.RecentsActivity;
import com.evremex.hudhomestore.model.SearchFilter;

/**
 * This is for showing the property result list
 */
public class SearchResultActivity extends android.support.v7.app.AppCompatActivity {
	/**
	 * Read from the IsFromHome extra and kept across recreation by onSaveInstanceState. When it is
	 * true, Back reopens the filter instead of leaving the screen.
	 */
	private boolean isFromHome = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_activity);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        if(myToolbar != null) {
            setSupportActionBar(myToolbar);
        }
		if(savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if(extras != null && !extras.isEmpty()) {
				isFromHome = extras.getBoolean("IsFromHome", false);
				
				SearchResultFragment frag = new SearchResultFragment();
				
				//	Assign the filter to the fragment
				SearchFilter theFilter = (SearchFilter) extras.getSerializable("PropertySearchFilter");
				frag.setSearchFilter(theFilter);
				
				getSupportFragmentManager().beginTransaction()
				.add(R.id.container, frag, "search_result")
				.commit();
			} else {
				// Without extras, no fragment is added, and the map button below never gets its
				// listener.
				return;
			}
		} else {
			// The fragment is not added again here, because the fragment manager restores the one
			// added on the first run.
			isFromHome = savedInstanceState.getBoolean("IsFromHome", false);
		}
        Button mapButton = (Button) findViewById(R.id.view_map_button);
        if(mapButton != null){
            mapButton.setOnClickListener(new ShowMapButtonListener(this));
        }
	}
	/**
	 * When a new search filter is passed to this Activity, it is handed to the result list
	 * fragment, which is marked as having a changed filter so the results are reloaded.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle extras = intent.getExtras();
		if(extras != null && !extras.isEmpty()) {
			SearchFilter theFilter = (SearchFilter) extras.getSerializable("PropertySearchFilter");
			SearchResultFragment frag = (SearchResultFragment) getSupportFragmentManager().findFragmentByTag("search_result");
			// A missing filter is ignored, and the fragment keeps its current one; without a
			// fragment (started with no extras) there is no list to reload.
			if(theFilter != null && frag != null) {
				frag.setSearchFilter(theFilter);
				frag.setFilterChanged(true);
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("IsFromHome", isFromHome);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_results_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		SearchResultFragment frag = (SearchResultFragment) getSupportFragmentManager()
				.findFragmentByTag("search_result");
		switch (item.getItemId()) {
		case R.id.ID_ACTION_FAVORITES:
			Intent intent = new Intent();
			intent.setClass(this, FavoritesActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
			startActivity(intent); 
			// Calling finish() after starting the other screen removes this result screen from the
			// stack, so it does not stay underneath.
			finish();
			break;
		case R.id.ID_ACTION_MAP:
			if (frag != null) frag.openMap();
			break;
		case R.id.ID_ACTION_HELP:
			intent = new Intent();
			intent.setClass(this, HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.ID_ACTION_FILTER:
			if (frag != null) frag.openFilter();
			// The activity finishes even when no fragment was found to open the filter.
			finish();
			break;
		case R.id.ID_ACTION_RECENTS:
			intent = new Intent();
			intent.setClass(this, RecentsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
			startActivity(intent); 
			finish();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

    @Override
    public void onBackPressed(){
        // Coming from home, Back goes through the fragment to the filter. Otherwise the default
        // Back behavior closes this screen.
        if(isFromHome){
            SearchResultFragment frag = (SearchResultFragment) getSupportFragmentManager().findFragmentByTag("search_result");
            frag.openFilter();
        }else {
            super.onBackPressed();
            return;
        }
    }
}
