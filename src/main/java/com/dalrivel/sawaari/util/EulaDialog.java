/*
 * Decides for each app version whether the EULA must be shown. It builds a key from the installed
 * versionCode and reads it from the default preferences. If the value is unset or false, it shows
 * an AlertDialog whose buttons pass that key to EulaAcceptListener or EulaDeclineListener;
 * otherwise it calls onEulaAccepted on the host directly. The host activity must be a
 * LandingActivity.
 */
package com.dalrivel.sawaari.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.activity.LandingActivity;

/**
 * Displays an EULA notice.
 */
public class EulaDialog {
    /**
     * Package-private so EulaDeclineListener can finish it; showEulaIfNeeded casts it to
     * LandingActivity, so any other activity type throws ClassCastException there.
     */
    Activity activity;
    /**
     * Joined with versionCode, e.g. version 12 gives "eula_12", so each new versionCode asks for
     * acceptance again.
     */
    private String eulaPrefix = "eula_";

    public EulaDialog(Activity context) {
        this.activity = context;
    }

    /**
     * Reads this app's own package entry; returns null if the lookup throws NameNotFoundException.
     */
    private PackageInfo loadPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * Displays the EULA if it has not been accepted for this app version yet;
     * otherwise continues directly in the landing activity.
     */
    public void showEulaIfNeeded() {
        PackageInfo packageInfo = loadPackageInfo();
        String key = eulaPrefix + packageInfo.versionCode;
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(activity);
        // A missing key and a false stored by declining both read as false here, so both cases
        // show the dialog.
        if (!preferences.getBoolean(key, false)) { // EULA not accepted yet
            String appName = activity.getString(R.string.app_name);
            String title = appName + " v" + packageInfo.versionName;
            String changelog =
                    activity.getString(R.string.updates) + "\n\n" + activity.getString(R.string.eula);
            LayoutInflater inflater =
                    (LayoutInflater) activity
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.custom_dialog, null);
            TextView text = (TextView) layout.findViewById(R.id.text);
            // LinkMovementMethod lets links in the HTML text be tapped.
            text.setMovementMethod(LinkMovementMethod.getInstance());
            text.setText(Html.fromHtml(changelog));
            AlertDialog dialog =
                    new AlertDialog.Builder(activity)
                            .setTitle(title)
                            .setView(layout)
                            .setPositiveButton(android.R.string.ok,
                                    new EulaAcceptListener(this, preferences,
                                            key))
                            .setNegativeButton(android.R.string.cancel,
                                    new EulaDeclineListener(this, preferences,
                                            key)).create();
            // Fires after OK calls dismiss(); Back also dismisses, since the dialog stays
            // cancelable, and in that case no listener writes the key.
            dialog.setOnDismissListener((LandingActivity) activity);
            dialog.show();
        } else {
            ((LandingActivity) activity).onEulaAccepted();
        }
    }

}
