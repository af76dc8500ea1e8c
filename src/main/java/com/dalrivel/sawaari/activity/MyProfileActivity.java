/*
 * Shows the profile layout on a sliding-menu screen. The base onCreate builds the menu, session
 * helper and data source; this class then sets the content and enables the home button, which
 * toggles the menu. Analytics tracking runs from onStart to onStop.
 */
package com.dalrivel.sawaari.activity;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.util.DebugLog;

public class MyProfileActivity extends BaseActivity  {
	
	public MyProfileActivity() {
		// This label is used by the base setTitle and again for the action bar title.
		super(R.string.my_profile_label);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_profile);

		com.actionbarsherlock.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.my_profile_label));

		DebugLog.info("MyProfileActivity", "after initializing the view");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {

		// Home goes to toggle(). Unknown items fall back to the superclass, and its result is returned.
		case android.R.id.home:
			toggle();
			break;

		default:
			result = super.onOptionsItemSelected(item);

		}
		return result;
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
