/*
 * Enables the profile fragment's license field when the checkbox becomes checked and disables it
 * when unchecked.
 */
package com.dalrivel.sawaari.fragments;

import android.widget.CompoundButton;

class ProfileCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final MyProfileFragment fragment;

    ProfileCheckedChangeListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.setLicenseFieldEnabled(isChecked);
    }
}
