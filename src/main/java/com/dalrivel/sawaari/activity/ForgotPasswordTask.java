/*
 * Second step of the forgot-password flow started by CheckEmailTask. It asks the server to mail a
 * temporary password for the email and, back on the UI thread, hides the splash progress bar and
 * shows a success or failure toast. It reaches the activity through its parent task's activity
 * field.
 */
package com.dalrivel.sawaari.activity;

import android.os.AsyncTask;
import android.view.View;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.util.AppUtils;
import com.dalrivel.sawaari.util.ServerUtil;

class ForgotPasswordTask extends AsyncTask<Void, Void, Boolean> {

	final CheckEmailTask parentTask;
	private final String email;

	ForgotPasswordTask(CheckEmailTask parentTask, String email) {
		super();
		this.parentTask = parentTask;
		this.email = email;
	}

	protected Boolean requestPasswordReset(Void... params) {
		return ServerUtil.mailTempPassword(email);
	}

	protected void onPasswordResetFinished(Boolean result) {
		parentTask.activity.progressBar.setVisibility(View.INVISIBLE);
		if (result) {
			AppUtils.showLongToast(parentTask.activity,
					R.string.forgot_pass_successful_message);
		} else {
			AppUtils.showLongToast(parentTask.activity,
					R.string.forgot_pass_unsuccessful_message);
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return requestPasswordReset(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onPasswordResetFinished(result);
	}

}
