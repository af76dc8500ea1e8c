/*
 * Sends the splash screen's trimmed user name and password to the hosting activity's onLogin. If
 * either field is empty, the click does nothing.
 */
package com.dalrivel.sawaari.fragments;

import android.text.TextUtils;
import android.view.View;

class LoginClickListener implements View.OnClickListener {
	final SplashFragment owner;

	LoginClickListener(SplashFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		CharSequence userName = owner.userNameField.getText();
		CharSequence password = owner.passwordField.getText();
		// The fields are tested before trimming, so a field of spaces alone passes and arrives as
		// an empty string.
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
			SplashFragmentListener splashFragmentListener = (SplashFragmentListener) owner
					.getActivity();
			splashFragmentListener.onLogin(userName.toString().trim(),
					password.toString().trim());
		}
	}
}
