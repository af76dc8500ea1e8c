/*
 * Stand-in for the Google Cloud Messaging client's GCMRegistrar (plain push service stand-in):
 * keeps its registration state in its own SharedPreferences. The app asks for a registration
 * itself (the REGISTER intent, answered by nobody here); a run plays the push service by sending
 * the REGISTRATION / RECEIVE broadcasts to the app's receiver.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";

	private GCMRegistrar() {
	}

	/** Throws UnsupportedOperationException on a device too old for push messages (before API 8). */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
					+ Build.VERSION.SDK_INT + ")");
		}
	}

	/** The id this client holds, or "" when it holds none. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString("regId", "");
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		preferences(context).edit().putBoolean("onServer", flag).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
