/*
 * Fetches the user profile for a login and routes the splash screen from the result. With two
 * params it looks the user up by name and password; with one, by name alone, the form used after a
 * Facebook me request or a stored login. On success it stores the profile, marks the user logged
 * in and saves preferences. It then downloads favorite addresses for a new user or goes straight
 * home.
 */
package com.dalrivel.sawaari.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.model.UserProfile;
import com.dalrivel.sawaari.util.DebugLog;
import com.dalrivel.sawaari.util.ServerUtil;

class GetUserRequestTask extends AsyncTask<String, Void, UserProfile> {

	final SplashScreenActivity activity;
	
	GetUserRequestTask(SplashScreenActivity activity) {
		super();
		this.activity = activity;
	}

	protected UserProfile fetchUser(String ... params) {
		String userName = activity.normalizeUserName(params[0]);
		DebugLog.info("SplashScreenActivity",
				"GetUserRequestTask -- doInBackground --- the user name: "
						+ userName);
		// Only params[0] is normalized; a second entry is passed through as the password
		// unchanged.
		return (params.length > 1 ? ServerUtil.getUserProfile(userName, params[1]) : ServerUtil.getUserProfileByEmail(userName));
	}

	protected void onUserFetched(UserProfile result) {
		DebugLog.info("SplashScreenActivity",
				"GetUserRequestTask -- onPostExecute --- the result: " + result);
		// For a Facebook user a missing profile starts CreateRemoteUserTask to create the account;
		// for a standard user it is a failed login.
		if (result == null) {
			if (Sawaari.isFbUser()) {
				new CreateRemoteUserTask(activity).execute(activity.getUserName());
			} else {
				activity.progressBar.setVisibility(View.INVISIBLE);
				Toast.makeText(activity, R.string.login_unsuccessful_message,
						Toast.LENGTH_LONG).show();	
			}
		} else {
			Sawaari.setUserProfile(result);
			SharedPreferences preferences = activity.getSharedPreferences(
					"sawaari-preferences", Context.MODE_PRIVATE);
			Sawaari.setLoggedIn(true);
			Sawaari.saveToPreferences(preferences.edit());
			if (Sawaari.isNewUser()) {
				new DownloadFavoriteAddressesTask(activity).execute();	
			} else {
				activity.navigateToHome();
			}
		}
	}

	@Override
	protected UserProfile doInBackground(String... params) {
		return fetchUser(params);
	}

	@Override
	protected void onPostExecute(UserProfile result) {
		onUserFetched(result);
	}
}
