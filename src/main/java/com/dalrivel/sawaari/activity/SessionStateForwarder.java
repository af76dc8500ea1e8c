/*
 * Facebook session callback that passes every status change straight to the owning activity's
 * onSessionStateChanged.
 */
package com.dalrivel.sawaari.activity;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionStateForwarder implements Session.StatusCallback {

	final BaseActivity activity;

	SessionStateForwarder(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		activity.onSessionStateChanged(session, state, exception);
	}
}
