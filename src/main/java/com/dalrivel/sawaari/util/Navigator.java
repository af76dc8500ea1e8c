/*
 * Starts the splash, registration and all-requests screens from any Context. Each uses
 * FLAG_ACTIVITY_CLEAR_TOP, so if the target activity is already in the task, the activities above
 * it are finished and it is brought forward instead of a second copy being stacked; setFlags
 * replaces any flags set earlier on the intent.
 */
package com.dalrivel.sawaari.util;

import android.content.Context;
import android.content.Intent;

import com.dalrivel.sawaari.activity.AllTravelRequestsActivity;
import com.dalrivel.sawaari.activity.SplashScreenActivity;
import com.dalrivel.sawaari.activity.UserRegistrationActivity;

public class Navigator {

    public static void openSplash(final Context context) {
        final Intent intent = new Intent(context, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openRegistration(final Context context) {
        final Intent intent = new Intent(context, UserRegistrationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openAllRequests(final Context context) {
        final Intent intent = new Intent(context, AllTravelRequestsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
