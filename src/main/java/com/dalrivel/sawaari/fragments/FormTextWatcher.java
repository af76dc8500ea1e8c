package com.dalrivel.sawaari.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refreshes the submit button of the new ride form whenever one of its fields changes.
 */
class FormTextWatcher implements TextWatcher {
	final NewRideFragment owner;

	FormTextWatcher(NewRideFragment owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		owner.updateSubmitState();
	}
}
