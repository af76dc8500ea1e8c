/*
 * Forwards a tap on the splash screen's register link to the hosting activity's
 * onRegisterRequested, so that activity must implement SplashFragmentListener.
 */
package com.dalrivel.sawaari.fragments;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {
	final SplashFragment owner;

	RegisterClickListener(SplashFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		SplashFragmentListener splashFragmentListener = (SplashFragmentListener) owner
				.getActivity();
		splashFragmentListener.onRegisterRequested();
	}
}
