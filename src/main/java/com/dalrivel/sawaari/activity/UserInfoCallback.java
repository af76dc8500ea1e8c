/*
 * Handles the Facebook me-request result for AllTravelRequestsActivity. A non-null user is stored
 * as graphUser, and its username is passed to FetchUserProfileTask to refresh the app's profile; a
 * null user is ignored.
 */
package com.dalrivel.sawaari.activity;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.dalrivel.sawaari.util.DebugLog;

class UserInfoCallback implements Request.GraphUserCallback {
	
	final AllTravelRequestsActivity activity;
	
	UserInfoCallback(AllTravelRequestsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCompleted(GraphUser user, Response response) {
		if (user != null) {
			DebugLog.info("AllTravelRequestsActivity",
					"the user info: " + user);
			activity.graphUser = user;
			new FetchUserProfileTask(activity).execute(user
					.getUsername());
		}
	}
}
