/*
 * Builds a UserProfile from the Facebook graph user held by the SplashScreenActivity, posts it to
 * the server and, if the post succeeds, fetches the stored profile back by the normalized name
 * passed as params[0]. On the UI thread a non-null result becomes the app's user profile and
 * triggers GCM registration. navigateToHome runs either way, so a failed creation still leaves the
 * splash screen.
 */
package com.dalrivel.sawaari.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.model.UserProfile;
import com.dalrivel.sawaari.util.AppUtils;
import com.dalrivel.sawaari.util.DebugLog;
import com.dalrivel.sawaari.util.GcmServerUtilities;
import com.dalrivel.sawaari.util.ServerUtil;

class CreateRemoteUserTask extends
		AsyncTask<String, Void, UserProfile> {

	final SplashScreenActivity activity;

	CreateRemoteUserTask(SplashScreenActivity activity) {
		super();
		this.activity = activity;
	}

	protected UserProfile createUserInBackground(
			String... params) {
		
		// A non-Facebook user gets null with no server call.
		if (Sawaari.isFbUser()) {
			UserProfile userProfile = new UserProfile();
			userProfile.userName = activity.normalizeUserName(activity
					.getUserName());
			userProfile.firstName = activity.graphUser.getFirstName();
			userProfile.lastName = activity.graphUser.getLastName();
			userProfile.gender = AppUtils.genderCode((String) activity.graphUser
					.getProperty("gender"));
			userProfile.primaryEmail = (String) activity.graphUser.getProperty("email");
			// The picture URL is built only when the graph user has a username; otherwise
			// profileImageUrl stays unset.
			if (!TextUtils.isEmpty(activity.graphUser.getUsername())) {
				userProfile.profileImageUrl = String.format(
						"http://graph.facebook.com/%s/picture?type=large",
						activity.graphUser.getUsername());
			}
			
			// params[0] must be present; GetUserRequestTask passes activity.getUserName().
			String userName = activity.normalizeUserName(params[0]);
			DebugLog.info("SplashScreenActivity",
					"CreateRemoteUserTask -- doInBackground --- the user name: "
							+ userName);
			if (ServerUtil.postUserProfile(userProfile)) {
				return ServerUtil.getUserProfileByEmail(userName);
			}
		}
		return null;
	}

	@Override
	protected UserProfile doInBackground(String... params) {
		return createUserInBackground(params);
	}

	@Override
	protected void onPostExecute(UserProfile result) {
		DebugLog.info("SplashScreenActivity",
				"CreateRemoteUserTask -- onPostExecute --- the result: " + result);
		if (result != null) {
			Sawaari.setUserProfile(result);
			GcmServerUtilities.register(activity);
		}
		activity.navigateToHome();
	}
}
