/*
 * Shows the recent requests layout on a sliding-menu screen. Menu, session and data-source setup
 * all come from the base onCreate, and analytics tracking runs from onStart to onStop.
 */
package com.dalrivel.sawaari.activity;

import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;
import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.util.DebugLog;

public class RecentRequestsActivity extends BaseActivity {

	public RecentRequestsActivity() {
		// This label becomes the title in BaseActivity.onCreate.
		super(R.string.recent_requests_label);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.recent_requests_layout);

		DebugLog.info("RecentRequestsActivity",
				"after initializing the fragments");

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
