/*
 * Handles the forgot-password link on the splash screen. A non-empty user name is trimmed and
 * passed to the hosting activity's onForgotPassword; otherwise a long toast asks for it.
 */
package com.dalrivel.sawaari.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dalrivel.sawaari.R;

class ForgotPasswordClickListener implements View.OnClickListener {
	final SplashFragment owner;

	ForgotPasswordClickListener(SplashFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		CharSequence userName = owner.userNameField.getText();
		if (!TextUtils.isEmpty(userName)) {
			// The cast requires the activity to implement SplashFragmentListener.
			SplashFragmentListener splashFragmentListener = (SplashFragmentListener) owner
					.getActivity();
			splashFragmentListener.onForgotPassword(userName.toString().trim());
		} else {
			Toast.makeText(owner.getActivity(),
					R.string.user_name_req_message, Toast.LENGTH_LONG).show();
		}
	}
}
