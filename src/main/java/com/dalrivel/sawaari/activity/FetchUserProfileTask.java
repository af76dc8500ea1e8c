/*
 * Looks up a user profile by the normalized name passed as params[0] and, when one is found,
 * stores it as the app's current profile. UserInfoCallback starts it with the Facebook username.
 */
package com.dalrivel.sawaari.activity;

import android.os.AsyncTask;

import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.model.UserProfile;
import com.dalrivel.sawaari.util.DebugLog;
import com.dalrivel.sawaari.util.ServerUtil;

class FetchUserProfileTask extends
		AsyncTask<String, Void, UserProfile> {

	final AllTravelRequestsActivity activity;

	FetchUserProfileTask(AllTravelRequestsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected UserProfile doInBackground(
			String... params) {
		String userName = activity.normalizeUserName(params[0]);
		DebugLog.info("AllTravelRequestsActivity",
				"GetUserRequestTask -- doInBackground --- the user name: "
						+ userName);
		return ServerUtil.getUserProfileByEmail(userName);
	}

	@Override
	protected void onPostExecute(UserProfile result) {
		DebugLog.info("AllTravelRequestsActivity",
				"GetUserRequestTask -- onPostExecute --- the result: " + result);
		// A null result leaves the existing profile untouched, and no navigation or UI change
		// follows either way.
		if (result != null) {
			Sawaari.setUserProfile(result);
		}
	}

}
