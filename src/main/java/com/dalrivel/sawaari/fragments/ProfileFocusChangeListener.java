/*
 * Passes every focus change to the profile fragment, which decides what to format once focus is
 * lost.
 */
package com.dalrivel.sawaari.fragments;

import android.view.View;

class ProfileFocusChangeListener implements View.OnFocusChangeListener {
    final MyProfileFragment fragment;

    ProfileFocusChangeListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        fragment.formatOnFocusLost(v, hasFocus);
    }
}
