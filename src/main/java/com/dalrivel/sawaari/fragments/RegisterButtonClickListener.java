package com.dalrivel.sawaari.fragments;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.util.AppUtils;
import com.dalrivel.sawaari.util.DebugLog;

class RegisterButtonClickListener implements View.OnClickListener {
	final UserRegistrationFragment owner;

	RegisterButtonClickListener(UserRegistrationFragment owner) {
		this.owner = owner;
	}

	/**
	 * Checks run in order: the four required fields, then the password length check, then email
	 * format, then the asynchronous server email check. Each failure shows its own toast and stops
	 * the chain.
	 */
	@Override
	public void onClick(View view) {
		DebugLog.info("UserRegistrationFragment", "clicked the register button");
		FragmentActivity activity = owner.getActivity();
		if (TextUtils.isEmpty(owner.firstNameField.getText())
				|| TextUtils.isEmpty(owner.lastNameField.getText())
				|| TextUtils.isEmpty(owner.emailField.getText())
				|| TextUtils.isEmpty(owner.passwordField.getText())) {
			AppUtils.showLongToast(activity,
					R.string.register_fields_required);
		} else {
			if (AppUtils.isValidPassword(owner.passwordField.getText().toString())) {
				if (AppUtils.isValidEmail(owner.emailField.getText()
						.toString())) {
					new EmailAvailabilityTask(this, activity).execute();
				} else {
					AppUtils.showShortToast(activity,
							R.string.email_valid_message);
				}
			} else {
				AppUtils.showShortToast(activity,
						R.string.password_length_message);
			}
		}

	}
}
