/*
 * Submit handler for the reset-password dialog that SplashScreenActivity shows after a
 * temporary-password login. It reads both password fields and, when they match, starts
 * UpdatePasswordTask with the new password for the stored user name. It hands the task the dialog
 * so the task can close it on success.
 */
package com.dalrivel.sawaari.activity;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.util.AppUtils;
import com.dalrivel.sawaari.util.DebugLog;

class ResetPasswordClickListener implements View.OnClickListener {
	final SplashScreenActivity activity;
	private final EditText newPasswordField;
	private final EditText confirmPasswordField;
	/**
	 * The name as typed at login, passed on by TempPasswordTask; it reaches the server without
	 * normalizeUserName.
	 */
	private final String userName;
	private final AlertDialog dialog;
	
	ResetPasswordClickListener(SplashScreenActivity activity, EditText newPasswordField, 
			EditText confirmPasswordField, String userName, AlertDialog dialog) {
		super();
		this.activity = activity;
		this.newPasswordField = newPasswordField;
		this.confirmPasswordField = confirmPasswordField;
		this.userName = userName;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Editable password = newPasswordField.getText();
		Editable confirmedPass = confirmPasswordField.getText();
		// Both fields must be filled and agree exactly. Otherwise a toast shows and the
		// dialog stays open.
		if (!TextUtils.isEmpty(password)
				&& !TextUtils.isEmpty(confirmedPass)
				&& password.toString()
						.equals(
								confirmedPass.toString())) {
			// The catch covers only starting the task; server failures are reported later by
			// UpdatePasswordTask's toast.
			try {
				new UpdatePasswordTask(this, userName, dialog).execute(password
						.toString());
			} catch (Exception e) {
				DebugLog.error(
						"SplashScreenActivity",
						"was unable to process updated password");
			}
		} else {
			AppUtils.showLongToast(activity,
					R.string.passwords_empty_dont_match);
		}
	}
}
