/*
 * Stand-in for the Facebook SDK's UiLifecycleHelper (plain sign-in stand-in): keeps an active
 * session (a new, unopened one if there is none) and registers the screen's status callback while
 * it is resumed; onResume reports an open active session to it.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session.setActiveSession(new Session(null, SessionState.CREATED));
		}
	}

	public void onResume() {
		if (callback != null) {
			Session.addCallback(callback);
			Session.reportActive(callback);
		}
	}

	public void onPause() {
		Session.removeCallback(callback);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// no login screen of its own, so no result to take
	}

	public void onSaveInstanceState(Bundle outState) {
		// the session lives in memory only
	}

	public void onDestroy() {
		Session.removeCallback(callback);
	}
}
