/*
 * First step of a standard login: checks in the background whether the normalized name and the
 * password form a temporary password. On the UI thread a true result opens the reset-password
 * dialog for the typed name. Otherwise the login continues with GetUserRequestTask, using both
 * name and password.
 */
package com.dalrivel.sawaari.activity;

import android.os.AsyncTask;
import android.view.View;

import com.dalrivel.sawaari.util.DebugLog;
import com.dalrivel.sawaari.util.ServerUtil;

class TempPasswordTask extends AsyncTask<String, Void, Boolean> {
	
	final SplashScreenActivity activity;

	TempPasswordTask(SplashScreenActivity activity) {
		super();
		this.activity = activity;
	}

	protected Boolean checkTempPassword(String ... params) {
		String userName = activity.normalizeUserName(params[0]);
		DebugLog.info("SplashScreenActivity",
				"TempPasswordTask -- doInBackground --- the user name: "
						+ userName);
		return ServerUtil.isTemporaryPassword(userName, params[1]);
	}

	protected void onTempPasswordResult(Boolean result) {
		activity.progressBar.setVisibility(View.INVISIBLE);
		DebugLog.info("SplashScreenActivity",
				"TempPasswordTask -- onPostExecute --- the result: " + result);
		if (result) {
			activity.showResetPasswordDialog(activity.userName);
		} else {
			// Passing two params makes GetUserRequestTask use the name-and-password lookup.
			new GetUserRequestTask(activity).execute(activity.getUserName(), activity.password);
		}
	}
	
	@Override
	protected Boolean doInBackground(String ... params) {
		return checkTempPassword(params);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		onTempPasswordResult(result);
	}
}
