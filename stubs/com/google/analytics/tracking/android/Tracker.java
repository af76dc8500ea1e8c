/*
 * Stand-in for Google Analytics' Tracker (plain analytics stand-in): events go to the log only.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	Tracker() {
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i("Tracker", "event: " + category + "/" + action + "/" + label + "/" + value);
	}
}
