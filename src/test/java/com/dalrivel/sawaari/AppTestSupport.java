package com.dalrivel.sawaari;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalrivel.sawaari.activity.LandingActivity;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.model.UserProfile;
import com.dalrivel.sawaari.util.ServerUtil;

import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Shared by the tests: one backend stand-in per test JVM, pointed at by the app's settings before
 * the app's classes read them, and a wait that runs the main looper until background work lands.
 */
public final class AppTestSupport {
	private static BackendServer backend;

	private AppTestSupport() {
	}

	public static synchronized BackendServer backend() {
		if (backend == null) {
			backend = BackendServer.start();
			System.setProperty("sawaari.baseUrl", backend.baseUrl());
			System.setProperty("sawaari.geocoderUrl", backend.geocoderUrl());
			System.setProperty("sawaari.imageUrl", backend.imageUrl());
		}
		return backend;
	}

	/** The backend stand-in with its data cleared, for a test that starts from nothing. */
	public static BackendServer freshBackend() {
		BackendServer server = backend();
		server.reset();
		return server;
	}

	/** Starts the app as the launcher does, accepts the EULA where it shows, and answers the next screen. */
	public static Intent startApp() throws Exception {
		LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		AlertDialog eula = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		if (eula != null && eula.isShowing()) {
			eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		waitFor(() -> landing.isFinishing());
		return shadowOf(landing).getNextStartedActivity();
	}

	/** Registers a user on the backend through the app's own call and reads it back. */
	public static UserProfile createUser(String userName, String password) {
		UserProfile profile = new UserProfile();
		profile.setUserName(userName);
		profile.setUserEmail(userName);
		profile.setFirstName(userName.substring(0, userName.indexOf('@')));
		profile.setLastName("Tester");
		profile.setPassword(password);
		profile.setPhoneNumber("5551234567");
		if (!ServerUtil.postUserProfile(profile)) {
			throw new AssertionError("could not create " + userName);
		}
		return ServerUtil.getUserProfileByEmail(userName);
	}

	/** Makes the given user the signed-in user of the app, as a sign-in does. */
	public static void signIn(UserProfile profile) {
		Sawaari.setUserProfile(profile);
		Sawaari.setLoggedIn(true);
	}

	/**
	 * Posts a ride of the given type ("P" gives a ride, "R" looks for one) for the user through
	 * the app's own call; start and end are places of the stand-in's list (name, lat, lng).
	 */
	public static TravelRequest postRide(UserProfile user, String type, Object[] start, Object[] end, Date time) {
		TravelRequest request = setEnds(new TravelRequest(), start, end);
		request.user = user;
		request.requestType = type;
		request.startTime = time;
		request.createdTime = new Date();
		request.id = ServerUtil.postTravelRequest(request);
		if (request.id == -1) {
			throw new AssertionError("could not post " + request);
		}
		return ServerUtil.getTravelRequest(request.id);
	}

	/** Sets the request's start and end to places of the stand-in's list (name, lat, lng). */
	public static TravelRequest setEnds(TravelRequest request, Object[] start, Object[] end) {
		request.startAddress = (String) start[0];
		request.startLatitude = (Double) start[1];
		request.startLongitude = (Double) start[2];
		request.endAddress = (String) end[0];
		request.endLatitude = (Double) end[1];
		request.endLongitude = (Double) end[2];
		return request;
	}

	public static final Object[] INDIA_GATE = {"India Gate", 28.6129, 77.2295};
	public static final Object[] CONNAUGHT_PLACE = {"Connaught Place", 28.6315, 77.2167};
	public static final Object[] CYBER_CITY = {"Cyber City", 28.4950, 77.0895};
	public static final Object[] MG_ROAD = {"MG Road", 28.4796, 77.0802};

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * A finger pulling a pull-to-refresh list down from its top and letting go, after the list has
	 * settled from any earlier refresh. Small steps, so the list passes through its pull state.
	 */
	public static void pull(View list) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(t, t, action, 50, 10 + i * 30, 0);
			list.dispatchTouchEvent(event);
			event.recycle();
		}
	}
}
