/*
 * Stand-in for the Facebook SDK's Request (plain sign-in stand-in): the "me" request answers with
 * the user of the session, asynchronously on the main thread.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	/** Calls back with the session's user, or with null if it is not open. */
	public static void executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		final GraphUser user = session == null ? null : session.getUser();
		final Response response = new Response();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(user, response);
			}
		});
	}
}
