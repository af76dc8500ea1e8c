/*
 * Handles the OK button of the EULA dialog: stores true under the per-version key, sets the
 * accepted flag in Sawaari and saves it, then dismisses the dialog.
 */
package com.dalrivel.sawaari.util;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.dalrivel.sawaari.Sawaari;

class EulaAcceptListener implements DialogInterface.OnClickListener {
    final EulaDialog eulaDialog;
    private final SharedPreferences preferences;
    private final String eulaKey;

    EulaAcceptListener(EulaDialog eulaDialog, SharedPreferences preferences, String eulaKey) {
        this.eulaDialog = eulaDialog;
        this.preferences = preferences;
        this.eulaKey = eulaKey;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(eulaKey, true);
        editor.commit();
        Sawaari.setEulaAccepted(true);
        Sawaari.saveToPreferences(editor);
        // Dismissing fires the OnDismissListener that EulaDialog set, which is the
        // LandingActivity.
        dialog.dismiss();
    }
}
