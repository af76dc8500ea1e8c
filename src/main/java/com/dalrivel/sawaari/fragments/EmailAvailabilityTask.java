/*
 * Asks the server whether the email typed on the registration form is free, as the last step after
 * the form's local checks. onPreExecute shows the form's progress bar. If the address is free, a
 * CreateRemoteUserTask starts with the bar still visible; otherwise the bar is hidden and a long
 * toast is shown.
 */
package com.dalrivel.sawaari.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.util.AppUtils;
import com.dalrivel.sawaari.util.ServerUtil;

class EmailAvailabilityTask extends AsyncTask<Void, Void, Boolean> {
	final RegisterButtonClickListener owner;
	private final Activity activity;

	EmailAvailabilityTask(RegisterButtonClickListener owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return checkEmailAvailable(params);
	}

	protected Boolean checkEmailAvailable(Void... params) {
		// Reads the field on the worker thread through owner.owner, the registration fragment, and
		// trims surrounding spaces before sending it.
		return ServerUtil.isEmailAvailable(owner.owner.emailField.getText().toString().trim());
	}

	@Override
	protected void onPostExecute(Boolean available) {
		onEmailChecked(available);
	}

	protected void onEmailChecked(Boolean available) {
		if (available) {
			//proceed with registration
			new CreateRemoteUserTask(owner.owner).execute();
		} else {
			owner.owner.progressBar.setVisibility(View.INVISIBLE);
			AppUtils.showLongToast(activity,
					R.string.email_address_not_available_message);
		}
	}

	@Override
	protected void onPreExecute() {
		owner.owner.progressBar.setVisibility(View.VISIBLE);
	}
}
