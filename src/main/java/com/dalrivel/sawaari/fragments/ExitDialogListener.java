package com.dalrivel.sawaari.fragments;

import android.content.DialogInterface;

import com.dalrivel.sawaari.util.Navigator;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final RecentRequestsFragment fragment;

    ExitDialogListener(RecentRequestsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // NOTE: we are actually ignoring the click which and always exiting
        Navigator.openSplash(fragment.getActivity());
        // Finishing after opening the splash screen keeps this activity off the back stack.
        fragment.getActivity().finish();
    }
}
