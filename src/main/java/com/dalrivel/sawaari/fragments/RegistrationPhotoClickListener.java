package com.dalrivel.sawaari.fragments;

import android.view.View;

/**
 * starts the image picker when the registration photo is clicked
 */
class RegistrationPhotoClickListener implements View.OnClickListener {

	/**
	 * Kept for the listener's lifetime; the listener holds no other state.
	 */
	final UserRegistrationFragment fragment;

	RegistrationPhotoClickListener(UserRegistrationFragment userRegistrationFragment) {
		fragment = userRegistrationFragment;
	}

	@Override
	public void onClick(View v) {
		// Every click starts the image picker on the fragment directly.
		fragment.pickImage();
	}
}
