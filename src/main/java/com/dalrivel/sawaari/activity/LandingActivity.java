package com.dalrivel.sawaari.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.util.DebugLog;
import com.dalrivel.sawaari.util.EulaDialog;
import com.dalrivel.sawaari.util.Navigator;

/**
 * The main landing screen for the app. If the user has not accepted the Eula
 * for the app, show the eula. Otherwise, proceed to the main app
 */
public class LandingActivity extends SherlockActivity implements
		DialogInterface.OnDismissListener {

	/**
	 * A user who has not seen the tour goes to the tour, which opens the splash screen itself. Else
	 * a user who is neither a Facebook user nor logged in goes to the recent requests, and anyone
	 * else to the splash screen. This activity then finishes either way, so Back does not land on it.
	 */
	private void routeAfterAuth() {
		if (!Sawaari.isTourShown()) {
			DebugLog.info("LandingActivity", "user has not seen the tour");
			startActivity(new Intent(this, UserTourActivity.class));

		} else if (!Sawaari.isFbUser() && !Sawaari.isLoggedIn()) {
			// kick off the recent requests screen if the user is not logged in
			DebugLog.info("LandingActivity", "user has not authed with app");
			startActivity(new Intent(this, RecentRequestsActivity.class));

		} else {
			// this is for a logged in user (Facebook or Sawaari)
			DebugLog.info("LandingActivity", "user has authed with app");
			Navigator.openSplash(this);
		}

		// kill the current activity
		finish();
	}

	/*
	 * called when the eula was already accepted, so no dialog is shown
	 */
	public void onEulaAccepted() {
		DebugLog.info("LandingActivity", "the eula has been shown");
		routeAfterAuth();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		getSupportActionBar().hide();

		// show Eula if needed

		EulaDialog eulaDialog = new EulaDialog(this);
		// Routing continues from onEulaAccepted or, when the dialog closes, from onDismiss.
		eulaDialog.showEulaIfNeeded();

		DebugLog.info("LandingActivity", "after initializing the activity");

	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		DebugLog.info("LandingActivity", "dialog was dismissed");

		// If the dialog is dismissed without the EULA accepted, the screen finishes without
		// routing.
		if (Sawaari.isEulaAccepted()) {
			routeAfterAuth();
		} else {
			finish();
		}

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
