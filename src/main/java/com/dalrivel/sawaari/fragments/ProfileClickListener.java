/*
 * On a click, asks the profile fragment to start picking a profile image.
 */
package com.dalrivel.sawaari.fragments;

import android.view.View;

class ProfileClickListener implements View.OnClickListener {
    final MyProfileFragment fragment;

    ProfileClickListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.pickImage();
    }
}
