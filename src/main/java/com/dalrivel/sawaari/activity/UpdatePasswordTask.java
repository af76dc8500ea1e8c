/*
 * Sends the new password for a user name to the server in the background and reports the outcome
 * as a toast on the splash activity, which it reaches through the listener that launched it. The
 * dialog closes only on success, so after a failure the user can retry in the same dialog.
 */
package com.dalrivel.sawaari.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.util.AppUtils;
import com.dalrivel.sawaari.util.ServerUtil;

class UpdatePasswordTask extends AsyncTask<String, Void, Boolean> {
	
	final ResetPasswordClickListener parentListener;
	private final String userName;
	private final AlertDialog dialog;
	
	UpdatePasswordTask(ResetPasswordClickListener parentListener, String userName, AlertDialog dialog) {
		super();
		this.parentListener = parentListener;
		this.userName = userName;
		this.dialog = dialog;
	}

	protected Boolean updatePassword(String ... newPassword) {
		return ServerUtil.updatePassword(userName, newPassword[0]);
	}

	protected void onPasswordUpdated(Boolean result) {
		if (result) {
			AppUtils.showLongToast(parentListener.activity,
					R.string.password_successfully_updated);
			dialog.dismiss();
		} else {
			AppUtils.showLongToast(parentListener.activity,
					R.string.unable_to_update_message);
		}
	}
	
	@Override
	protected Boolean doInBackground(String ... newPassword) {
		return updatePassword(newPassword);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		onPasswordUpdated(result);
	}
}
