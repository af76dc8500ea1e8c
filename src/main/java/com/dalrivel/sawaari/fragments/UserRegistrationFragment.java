/*
 * Builds the registration form and wires its listeners; the fields it assigns are inherited from
 * BaseUserFragment and read back by those listeners. The register button starts the checks in
 * RegisterButtonClickListener, which lead through EmailAvailabilityTask to CreateRemoteUserTask.
 * Tapping the photo is handled by RegistrationPhotoClickListener.
 */
package com.dalrivel.sawaari.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.util.DebugLog;

public class UserRegistrationFragment extends BaseUserFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DebugLog.info("UserRegistrationFragment",
				"creating the user registration fragment view");
		View view = inflater.inflate(R.layout.user_registration_layout,
				container, false);
		firstNameField = (EditText) view.findViewById(R.id.firstNameText);
		lastNameField = (EditText) view.findViewById(R.id.lastNameText);
		emailField = (EditText) view.findViewById(R.id.emailAddressText);
		passwordField = (EditText) view.findViewById(R.id.passwordText);
		phoneField = (EditText) view.findViewById(R.id.phoneNumberText);
		licenseNumberField = (EditText) view.findViewById(R.id.licenseNumText);
		acceptsCallsCheckBox = (CheckBox) view.findViewById(R.id.phoneCallsCheckBox);
		photoView = (ImageView) view.findViewById(R.id.imageViewProfile);
		photoLabel = (TextView) view.findViewById(R.id.pictureSelectText);
		ownVehicleCheckBox = (CheckBox) view.findViewById(R.id.vehicalCheckBox);
		hasLicenseCheckBox = (CheckBox) view.findViewById(R.id.hasLicenseCheckBox);
		milesRadio = (RadioButton) view.findViewById(R.id.milesRadio);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		// Tints the indeterminate spinner by multiplying its colours with light_blue.
		// EmailAvailabilityTask shows and hides this bar around the server check.
		progressBar.getIndeterminateDrawable().setColorFilter(
				getResources().getColor(R.color.light_blue),
				PorterDuff.Mode.MULTIPLY);
		submitButton = (Button) view.findViewById(R.id.registerButton);
		// Focus changes on the phone field go to formatOnFocusLost. The checkbox toggles whether
		// licenseNumberField is enabled.
		phoneField.setOnFocusChangeListener(new RegistrationFocusListener(this));
		hasLicenseCheckBox
				.setOnCheckedChangeListener(new HasLicenseCheckListener(this));
		// The click handler reads firstNameField, lastNameField, emailField and passwordField from
		// this fragment when clicked, so they must be assigned above.
		submitButton.setOnClickListener(new RegisterButtonClickListener(this));
		photoView.setOnClickListener(new RegistrationPhotoClickListener(this));
		return view;
	}

}
