/*
 * Handles the Cancel button of the EULA dialog: stores false under the same per-version key,
 * clears the accepted flag in Sawaari and finishes the host activity.
 */
package com.dalrivel.sawaari.util;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.dalrivel.sawaari.Sawaari;

class EulaDeclineListener implements DialogInterface.OnClickListener {
    final EulaDialog eulaDialog;
    private final SharedPreferences preferences;
    private final String eulaKey;

    EulaDeclineListener(EulaDialog eulaDialog, SharedPreferences preferences, String eulaKey) {
        this.eulaDialog = eulaDialog;
        this.preferences = preferences;
        this.eulaKey = eulaKey;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(eulaKey, false);
        editor.commit();
        Sawaari.setEulaAccepted(false);
        Sawaari.saveToPreferences(editor);
        // The activity is reached through the dialog's package-private field; since the key stays
        // false, the next call to showEulaIfNeeded shows the dialog again.
        eulaDialog.activity.finish();
    }
}
