/*
 * Forwards each change of the registration form's license checkbox, with its new checked state, to
 * the fragment's setLicenseFieldEnabled.
 */
package com.dalrivel.sawaari.fragments;

import android.widget.CompoundButton;

class HasLicenseCheckListener implements CompoundButton.OnCheckedChangeListener {
	final UserRegistrationFragment owner;

	HasLicenseCheckListener(UserRegistrationFragment owner) {
		this.owner = owner;
	}

	/**
	 * licenseNumberField is enabled exactly while the box is checked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		owner.setLicenseFieldEnabled(isChecked);
	}
}
