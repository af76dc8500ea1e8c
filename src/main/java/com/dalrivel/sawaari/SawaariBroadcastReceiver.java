package com.dalrivel.sawaari;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands every received intent to GCMIntentService under a wake lock. RESULT_OK tells the sender
 * the broadcast was handled.
 */
public class SawaariBroadcastReceiver extends BroadcastReceiver {

	/**
	   * Receives the broadcast.
	   *
	   * @param context application's context.
	   * @param intent received by the broadcast.
	   */
	  @Override
	  public final void onReceive(Context context, Intent intent) {
	    // Explicitly specify that GCMIntentService will handle the intent.
	    GCMIntentService.startWithWakeLock(context, intent);
	    // The wake lock is released by the GCMIntentService when it handles the broadcast.
	    setResult(Activity.RESULT_OK, null /*data*/, null /*extra */);
	  }
	}
