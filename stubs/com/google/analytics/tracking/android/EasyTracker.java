/*
 * Stand-in for Google Analytics' EasyTracker (plain analytics stand-in): notes screen starts and
 * stops in the log and hands out the one Tracker; nothing is sent anywhere.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {

	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();

	private EasyTracker() {
	}

	public static EasyTracker getInstance() {
		return instance;
	}

	public static Tracker getTracker() {
		return tracker;
	}

	public void setContext(Context context) {
		// nothing to set up: the stand-in keeps no state per context
	}

	public void activityStart(Activity activity) {
		Log.i("EasyTracker", "activity start: " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.i("EasyTracker", "activity stop: " + activity.getClass().getSimpleName());
	}
}
