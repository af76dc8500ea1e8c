/*
 * Handles push registration: register asks the Google services package for a GCM registration id,
 * registerOnServer stores an id on the shared user profile and pushes the profile through
 * ServerUtil with retries, and unregister posts the id to the app server's unregister endpoint.
 * Here GCMRegistrar's registered-on-server flag is set true only after a successful profile update
 * and false only after a successful unregister post. The shared random only supplies jitter in the
 * starting retry delay.
 */
package com.dalrivel.sawaari.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.dalrivel.sawaari.Sawaari;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public final class GcmServerUtilities {

    /**
     * Random number generator used to compute the exponential back-off value in
     * between registration attempts.
     */
    private static final Random random = new Random();

    /**
     * A new registration starts when the device has no id, the current user has none stored, or a
     * refresh is flagged; otherwise this only logs. getUserProfile() must return a user.
     */
    public static void register(final Context context) {
        final String regId = GCMRegistrar.getRegistrationId(context);
        if (regId.equals("") || TextUtils.isEmpty(Sawaari.getUserProfile().notificationId) || Sawaari.isNewUser()) {
            // The explicit REGISTER intent goes to the Google services package; the PendingIntent
            // in "app" identifies this application to it, and this method returns nothing, so the
            // id arrives later by another route.
            final Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
            registrationIntent.setPackage("com.google.android.gsf");
            final PendingIntent keepPending = PendingIntent.getBroadcast(context, 0, new Intent(), 0);
            registrationIntent.putExtra("app", keepPending);
            registrationIntent.putExtra("sender", "YOUR_GCM_SENDER_ID");
            context.startService(registrationIntent);
        } else {
            DebugLog.info("GCMServerUtilities", "Already registered: " + regId);
        }
    }

    private static void postForm(final String endpoint, final Map<String, String> params) throws IOException {
        final URL url;
        try {
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        // Entries are joined as key=value pairs separated by '&' in the map's iteration order,
        // with none after the last; keys and values are written exactly as given.
        final StringBuilder bodyBuilder = new StringBuilder();
        final Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        while (iterator.hasNext()) {
            final Map.Entry<String, String> param = iterator.next();
            bodyBuilder.append(param.getKey()).append('=').append(param.getValue());
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        final String body = bodyBuilder.toString();
        DebugLog.verbose("GCMServerUtilities", "Posting '" + body + "' to " + url);
        final byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Fixed-length streaming sends the exact byte count as Content-Length without
            // buffering the body, and must be set before the output stream is opened.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // post the request
            final OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // handle the response
            final int status = conn.getResponseCode();
            // A non-200 reply becomes an IOException; the finally block disconnects on success and
            // failure alike.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Post failed with error code " + status);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static boolean registerOnServer(final Context context, final String regId) {
        DebugLog.info("GCMServerUtilities", "registering device (regId = " + regId + ")");

        final int maxAttempts = 5;

        final int attemptNo = 1;
        // The first delay is 2000–2999 ms and doubles after each failed attempt, with no sleep
        // after the fifth. Starting at 2500 ms, the calling thread blocks 2500 + 5000 + 10000 +
        // 20000 = 37500 ms before the last try.
        long backoff = 2000 + random.nextInt(1000);

        for (int i = attemptNo; i <= maxAttempts; i++) {
            DebugLog.debug("GCMServerUtilities", "Attempt #" + i + " to register");
            try {
                // The id is written onto the shared profile before the update, so it stays there
                // in memory even if every attempt fails; any exception from updateUserProfile
                // counts as a failed attempt.
                Sawaari.getUserProfile().notificationId = regId;
                ServerUtil.updateUserProfile(null);
                GCMRegistrar.setRegisteredOnServer(context, true);
                return true;
            } catch (final Exception e) {
                DebugLog.error("GCMServerUtilities", "Failed to register on attempt " + i);
                if (i == maxAttempts) {
                    break;
                }
                try {
                    DebugLog.debug("GCMServerUtilities", "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (final InterruptedException e1) {
                    DebugLog.debug("GCMServerUtilities", "Thread interrupted: abort remaining retries!");
                    // Restores the interrupt flag so code further up can still see it, then gives
                    // up without further attempts.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
        return false;
    }

    public static void unregister(final Context context, final String regId) {
        DebugLog.info("GCMServerUtilities", "unregistering device (regId = " + regId + ")");
        final String serverUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getGcmUnregisterPath();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("reg_id", regId);
        try {
            postForm(serverUrl, params);
            // The flag is cleared only after the post succeeded; an IOException is just logged and
            // leaves it unchanged.
            GCMRegistrar.setRegisteredOnServer(context, false);
        } catch (final IOException e) {
            DebugLog.error("GCMServerUtilities", "exception: " + e.getMessage());
        }
    }
}
