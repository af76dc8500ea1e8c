/*
 * Copies the profile form's values into the shared UserProfile, then saves the shared state to the
 * app's private preferences. It then uploads the profile together with the fragment's photo
 * bitmap. Finally it shows a success toast, opens the all-requests screen and finishes the current
 * activity.
 */
package com.dalrivel.sawaari.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.model.UserProfile;
import com.dalrivel.sawaari.util.AppUtils;
import com.dalrivel.sawaari.util.DebugLog;
import com.dalrivel.sawaari.util.Navigator;
import com.dalrivel.sawaari.util.ServerUtil;

class UpdateProfileClickListener implements View.OnClickListener {
    final MyProfileFragment fragment;

    UpdateProfileClickListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DebugLog.info("MyProfileFragment", "clicked the update button");
        UserProfile profile = Sawaari.getUserProfile();
        // Text fields are trimmed, so entries made only of spaces are stored as empty strings.
        profile.firstName = fragment.firstNameField.getText().toString().trim();
        profile.lastName = fragment.lastNameField.getText().toString().trim();
        profile.phoneNumber = fragment.phoneField.getText().toString().trim();
        profile.licenseNumber = fragment.licenseNumberField.getText().toString().trim();
        profile.hasLicense = fragment.hasLicenseCheckBox.isChecked();
        profile.ownVehicle = fragment.ownVehicleCheckBox.isChecked();
        profile.acceptsCalls = fragment.acceptsCallsCheckBox.isChecked();

        // The unit preference is stored as "M" when the miles radio is checked and "K" in every
        // other case.
        if (fragment.milesRadio.isChecked()) {
            profile.unitPref = "M";
        } else {
            profile.unitPref = "K";
        }

        Activity currActivity = fragment.getActivity();

        SharedPreferences pref = currActivity.getSharedPreferences("sawaari-preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The editor is handed to Sawaari, which writes the shared state into it.
        Sawaari.saveToPreferences(editor);

        // upload the profile image
        ServerUtil.updateUserProfile(fragment.photoBitmap);

        // The toast and the navigation run without checking any result from the update call.
        AppUtils.showShortToast(currActivity, R.string.update_successful);
        Navigator.openAllRequests(currActivity);
        // Finishing the activity removes the profile screen, so going back does not return to the
        // form.
        currActivity.finish();
    }
}
