/*
 * Runs a server check on an email address in the background, then on the UI thread either starts a
 * password reset or ends the flow with a toast. The doInBackground and onPostExecute overrides
 * only delegate to the two protected helpers.
 */
package com.dalrivel.sawaari.activity;

import android.os.AsyncTask;
import android.view.View;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.util.AppUtils;
import com.dalrivel.sawaari.util.ServerUtil;

class CheckEmailTask extends AsyncTask<Void, Void, Boolean> {
	final SplashScreenActivity activity;
	private final String email;
	
	CheckEmailTask(SplashScreenActivity activity, String email) {
		super();
		this.activity = activity;
		this.email = email;
	}

	protected Boolean checkEmailExists(Void... params) {
		return ServerUtil.isEmailAvailable(email);
	}

	protected void onEmailChecked(Boolean result) {
		// A false result leads on to the reset request. A true result hides the progress bar that
		// onForgotPassword showed and stops here.
		if (!result) {
			new ForgotPasswordTask(this, email).execute();
		} else {
			activity.progressBar.setVisibility(View.INVISIBLE);
			AppUtils.showLongToast(activity, R.string.email_address_not_exists_message);
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return checkEmailExists(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onEmailChecked(result);
	}

}
