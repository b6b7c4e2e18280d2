/*
 * Starts the recents load again when the error text is tapped.
 */
package com.evremex.hudhomestore.activity.recents.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final RecentsListFragment fragment;
	
	RetryClickListener(RecentsListFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.loadProperties();
	}

}
