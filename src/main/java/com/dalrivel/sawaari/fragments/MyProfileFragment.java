/*
 * Builds the profile editing screen and fills it from the app-wide user profile from
 * Sawaari.getUserProfile() each time the fragment resumes. onCreateView looks up the widgets into
 * fields inherited from BaseUserFragment, and onResume writes into them, so view creation must
 * come first. Each listener receives the fragment itself, so focus, license checkbox, photo and
 * update handling all work on the same fields. The stored photo is loaded only when its URL is
 * non-empty, and the label then changes to the change-photo text.
 */
package com.dalrivel.sawaari.fragments;

import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.common.ImageLoader;
import com.dalrivel.sawaari.model.UserProfile;
import com.dalrivel.sawaari.util.DebugLog;

public class MyProfileFragment extends BaseUserFragment {

	private Button updateButton;

	private RadioButton kmRadioButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DebugLog.info("MyProfileFragment", "creating the my profile fragment view");

		// Inflated with attachToRoot false because the fragment's host attaches the returned view
		// to the container.
		View layout = inflater.inflate(R.layout.my_profile_layout, container, false);

		firstNameField = (EditText) layout.findViewById(R.id.firstNameText);

		lastNameField = (EditText) layout.findViewById(R.id.lastNameText);

		phoneField = (EditText) layout.findViewById(R.id.phoneNumberText);

		licenseNumberField = (EditText) layout.findViewById(R.id.licenseNumText);

		updateButton = (Button) layout.findViewById(R.id.updateButton);

		ownVehicleCheckBox = (CheckBox) layout.findViewById(R.id.vehicalCheckBox);

		hasLicenseCheckBox = (CheckBox) layout.findViewById(R.id.hasLicenseCheckBox);

		acceptsCallsCheckBox = (CheckBox) layout.findViewById(R.id.phoneCallsCheckBox);

		milesRadio = (RadioButton) layout.findViewById(R.id.milesRadio);

		kmRadioButton = (RadioButton) layout.findViewById(R.id.kmRadio);

		photoView = (ImageView) layout.findViewById(R.id.imageViewProfile);

		photoLabel = (TextView) layout.findViewById(R.id.pictureSelectText);

		// TextUtils.isEmpty is true for both null and a zero-length string, so either one skips
		// the image load and keeps the layout's default label.
		if (!TextUtils.isEmpty(Sawaari.getUserProfile().profileImageUrl)) {
			new ImageLoader().displayImage(Sawaari.getUserProfile().profileImageUrl, photoView);
			photoLabel.setText(getResources().getString(R.string.change_photo_label));
		}

		// Every listener gets this fragment, so it can read and change the shared widget fields
		// set above.
		phoneField.setOnFocusChangeListener(new ProfileFocusChangeListener(this));
		hasLicenseCheckBox.setOnCheckedChangeListener(new ProfileCheckedChangeListener(this));
		photoView.setOnClickListener(new ProfileClickListener(this));
		updateButton.setOnClickListener(new UpdateProfileClickListener(this));

		return layout;
	}

	@Override
	public void onResume() {
		DebugLog.info("MyProfileFragment", "onResume");
		super.onResume();
		UserProfile profile = Sawaari.getUserProfile();

		// Runs on every resume, so returning from another screen reloads whatever the shared
		// profile holds now and overwrites unsaved edits.
		firstNameField.setText(profile.firstName);
		lastNameField.setText(profile.lastName);
		if (profile.phoneNumber != null) {
			// The number is formatted for display. With a null phoneNumber the field keeps its
			// existing text.
			phoneField.setText(PhoneNumberUtils.formatNumber(profile.phoneNumber));
		}

		// The checkboxes are only ever checked here and never unchecked, so a false flag leaves
		// each widget in whatever state it already has. The license number field is enabled only
		// on this path.
		if (profile.hasLicense) {
			hasLicenseCheckBox.setChecked(true);
			licenseNumberField.setEnabled(true);
			licenseNumberField.setText(profile.licenseNumber);
		}

		if (profile.ownVehicle) {
			ownVehicleCheckBox.setChecked(true);
		}

		if (profile.acceptsCalls) {
			acceptsCallsCheckBox.setChecked(true);
		}

		// unitPref must not be null. Only "M" (any case) selects milesRadio; any other value
		// selects kmRadioButton.
		if (profile.unitPref.equalsIgnoreCase("M")) {
			milesRadio.setChecked(true);
		}
		else {
			kmRadioButton.setChecked(true);
		}
	}

}
