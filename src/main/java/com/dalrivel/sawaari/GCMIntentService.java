/*
 * Handles Google Cloud Messaging broadcasts on a background worker thread while a partial wake
 * lock is held. A receiver calls startWithWakeLock. It lazily creates one shared wake lock,
 * acquires it and starts this service with the same intent. onHandleIntent then routes
 * registration results to handleRegistration and incoming messages to handleMessage, and releases
 * the lock once per intent. A new registration id is stored in the Sawaari application state,
 * persisted and sent to the server. A message payload becomes a status-bar notification that opens
 * SplashScreenActivity.
 */
package com.dalrivel.sawaari;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.dalrivel.sawaari.activity.SplashScreenActivity;
import com.dalrivel.sawaari.util.DebugLog;
import com.dalrivel.sawaari.util.GcmServerUtilities;

public class GCMIntentService extends IntentService {
	/**
	 * Shared by the static starter and every service instance; each acquire in startWithWakeLock
	 * is matched by one release in onHandleIntent.
	 */
	private static PowerManager.WakeLock wakeLock;
	  private static final Object lock = GCMIntentService.class;

	static void startWithWakeLock(Context context, Intent intent) {
		synchronized (lock) {
		  if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "sawaari_wakelock");
		  }
		}
		// Acquired before the service starts, so the device cannot sleep between the broadcast and
		// the worker picking up the intent.
		wakeLock.acquire();
		intent.setClassName(context, GCMIntentService.class.getName());
		context.startService(intent);
	  }
	
  public GCMIntentService() {
    // IntentService uses this string only as the name of its worker thread.
    super("YOUR_GCM_SENDER_ID");
  }

  private void handleRegistration(Intent intent) {
    // The three extras are checked independently, so a single intent can trigger more than one of
    // the branches below.
    String registrationId = intent.getStringExtra("registration_id");
    String error = intent.getStringExtra("error");
    String unregistered = intent.getStringExtra("unregistered");

    // registration succeeded
    if (registrationId != null) {
      DebugLog.info("GCMIntentService", "Device registered: regId = " + registrationId);
      //storing a device token
      SharedPreferences prefs = getSharedPreferences("sawaari-preferences", Context.MODE_PRIVATE);
      Sawaari.setRegId(registrationId);
      SharedPreferences.Editor editor = prefs.edit();
      // Writes all app state, not just the id, so Sawaari.onCreate must already have created
      // userProfile.
      Sawaari.saveToPreferences(editor);
      
      // Send the registration ID to the server
      GcmServerUtilities.registerOnServer(this, registrationId);
    }

    // unregistration succeeded
    if (unregistered != null) {
    	DebugLog.info("GCMIntentService", "Device unregistered: regId = " + Sawaari.getRegId());
      
      // Uses the id stored in the app state; the intent's registration_id extra is not consulted
      // here.
      GcmServerUtilities.unregister(this, Sawaari.getRegId());
    }

    // SERVICE_NOT_AVAILABLE is not logged as an error
    if (error != null && !"SERVICE_NOT_AVAILABLE".equals(error)) {
      // failure
      DebugLog.info("GCMIntentService", "Received error: " + error);
    }
  }

  private void handleMessage(Intent intent) {
    // Extract the payload from the message
    Bundle extras = intent.getExtras();
    String message = extras.getString("message");    
    DebugLog.info("GCMIntentService", "****** Received message ******" + message);
    showNotification(this, message);
  }

  protected void showNotification(Context context, String message) {
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Intent intent = new Intent(context, SplashScreenActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
    Notification notification = new NotificationCompat.Builder(this)
            .setContentTitle(getResources().getString(R.string.app_name))
            .setContentText(message)
            .setSmallIcon(R.drawable.logo_small)
            .setContentIntent(pendingIntent)
            .getNotification();
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    // The fixed id 0 means each new message replaces the previous notification instead of
    // stacking.
    notificationManager.notify(0, notification); 
}

  @Override
  public final void onHandleIntent(Intent intent) {
    try {
      String action = intent.getAction();
      if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
        handleRegistration(intent);
      } else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
        handleMessage(intent);
      }
    } finally {
      synchronized (lock) {  
        // Runs in finally, so the lock is released even when handling throws; an unrecognised
        // action is ignored but still releases it.
        wakeLock.release();
      }
    }
  }
}
