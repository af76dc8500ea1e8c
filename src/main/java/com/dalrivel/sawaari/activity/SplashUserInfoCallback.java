/*
 * Receives the Facebook me-request result for the splash screen. A user is stored as graphUser,
 * and the name derived from it drives a GetUserRequestTask lookup; a null user closes the
 * activity. graphUser must be assigned before getUserName runs, since getUserName reads it.
 */
package com.dalrivel.sawaari.activity;

import android.view.View;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.dalrivel.sawaari.util.DebugLog;

class SplashUserInfoCallback implements Request.GraphUserCallback {
	final SplashScreenActivity activity; 
	
	SplashUserInfoCallback(SplashScreenActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onCompleted(GraphUser user, Response response) {
		if (user != null) {
			DebugLog.info("SplashScreenActivity",
					"the user info: " + user);
			activity.graphUser = user;
			activity.progressBar.setVisibility(View.VISIBLE);
			new GetUserRequestTask(activity).execute(activity.getUserName());
		} else {
			DebugLog.info("SplashScreenActivity", "unable to load user");
			activity.finish();
		}
	}
}
