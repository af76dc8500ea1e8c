/*
 * Stand-in for the Facebook SDK's Session (plain sign-in stand-in, no network). No session is open
 * unless a test or run opens one with openActiveSession(user). The login button and
 * UiLifecycleHelper.onResume report an open active session to the registered status callbacks.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;
	/** Callbacks of the resumed screens (see UiLifecycleHelper). */
	private static final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	private final GraphUser user;
	private SessionState state;

	Session(GraphUser user, SessionState state) {
		this.user = user;
		this.state = state;
	}

	/** Entry point for tests and runs: makes an open active session signed in as user. */
	public static Session openActiveSession(GraphUser user) {
		activeSession = new Session(user, SessionState.OPENED);
		return activeSession;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	static void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		if (activeSession == this) {
			activeSession = null;
		}
	}

	GraphUser getUser() {
		return isOpened() ? user : null;
	}

	static synchronized void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	static synchronized void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/** Posts the active session's state to every registered callback, if it is open (login button). */
	public static synchronized void reportActive() {
		for (StatusCallback callback : callbacks) {
			reportActive(callback);
		}
	}

	/** Posts the active session's state to one callback on the main thread, if it is open. */
	static void reportActive(final StatusCallback callback) {
		final Session session = activeSession;
		if (session == null || !session.isOpened()) {
			return;
		}
		final SessionState reported = session.state;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.call(session, reported, null);
			}
		});
	}

}
