/*
 * Forwards every focus change of the view it is attached to, with the new focus state, to the
 * registration fragment's formatOnFocusLost.
 */
package com.dalrivel.sawaari.fragments;

import android.view.View;

class RegistrationFocusListener implements View.OnFocusChangeListener {
	final UserRegistrationFragment owner;

	RegistrationFocusListener(UserRegistrationFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		owner.formatOnFocusLost(view, hasFocus);
	}
}
