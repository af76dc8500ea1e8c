/*
 * Registration screen that inflates its layout under the title string passed to BaseActivity and
 * reports start and stop to analytics tracking.
 */
package com.dalrivel.sawaari.activity;

import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;
import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.util.DebugLog;

public class UserRegistrationActivity extends BaseActivity {

	public UserRegistrationActivity() {
		super(R.string.user_registration_label);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_registration);
		DebugLog.info("UserRegistrationActivity", "after initializing the view");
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
