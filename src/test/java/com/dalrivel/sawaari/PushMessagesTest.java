/*
 * Checks the push path from broadcast to result under Robolectric. A broadcast to the app's
 * receiver must start GCMIntentService while that service's static wake lock is held, and running
 * the service on the same intent must act on it and release the lock. The push helper drives every
 * broadcast through both stages and checks the lock at each step, so each test that uses it also
 * checks that hand-off. The tests cover a message turning into a notification and registration ids
 * being stored on the device and on the backend or cleared there. They also cover when
 * GcmServerUtilities.register asks the push service for an id.
 */
package com.dalrivel.sawaari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.dalrivel.sawaari.activity.SplashScreenActivity;
import com.dalrivel.sawaari.model.UserProfile;
import com.dalrivel.sawaari.util.GcmServerUtilities;
import com.dalrivel.sawaari.util.ServerUtil;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's push service is played by the test's broadcasts to SawaariBroadcastReceiver,
 * and the system by starting GCMIntentService with the intent the receiver handed on.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

	private Application app;

	@Before
	public void setUp() {
		AppTestSupport.freshBackend();
		app = RuntimeEnvironment.getApplication();
	}

	/** Broadcasts as the push service does; returns the intent the receiver started the service with. */
	private Intent push(Intent broadcast) throws Exception {
		app.sendBroadcast(broadcast);
		// The receiver may start the service later than sendBroadcast returns, so this polls for a
		// queued service; reading it at once could give null.
		AppTestSupport.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// The lock must be held from the broadcast until the service has run, so it is checked
		// before the service is built.
		assertTrue(wakeLock().isHeld());
		// Robolectric only records started services and does not run them, so the service is built
		// and handleIntent is called here with the recorded intent.
		Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
		// If the handler returned without releasing the lock, this check fails for every push in
		// every test.
		assertFalse(wakeLock().isHeld());
		return started;
	}

	private static PowerManager.WakeLock wakeLock() throws Exception {
		// wakeLock is a static field of GCMIntentService, so it is read by reflection with a null
		// receiver; renaming the field makes getDeclaredField throw NoSuchFieldException.
		Field field = GCMIntentService.class.getDeclaredField("wakeLock");
		field.setAccessible(true);
		return (PowerManager.WakeLock) field.get(null);
	}

	@Test
	public void messagePostsNotificationOpeningSplash() throws Exception {
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Ravi confirmed your ride"));

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up under id 0, and its title is the app name whatever the
		// message says.
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("Sawaari", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Ravi confirmed your ride", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// The saved intent behind the content PendingIntent shows where a tap on the notification
		// leads.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void registrationIsSavedAndSentUnregistrationPostedErrorOnlyLogged() throws Exception {
		AppTestSupport.signIn(AppTestSupport.createUser("mira@example.com", "secret1"));

		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
		assertEquals("reg-1", Sawaari.getRegId());
		assertEquals("reg-1", app.getSharedPreferences("sawaari-preferences", Context.MODE_PRIVATE).getString("regId", null));
		assertEquals("reg-1", Sawaari.getUserProfile().notificationId);
		// The backend update runs off the test thread, so the server's copy is polled rather than
		// read once.
		AppTestSupport.waitFor(() -> "reg-1".equals(ServerUtil.getUserProfileByEmail("mira@example.com").notificationId));

		// A registration broadcast carrying only an error leaves the saved id unchanged on the
		// device and on the server.
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "ACCOUNT_MISSING"));
		assertEquals("reg-1", Sawaari.getRegId());
		assertEquals("reg-1", ServerUtil.getUserProfileByEmail("mira@example.com").notificationId);

		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "com.dalrivel.sawaari"));
		// The unregistered extra clears the id on the server only; the device's own copy is not
		// checked here.
		assertNull(ServerUtil.getUserProfileByEmail("mira@example.com").notificationId);
	}

	@Test
	public void registerAsksPushServiceOnlyWhenAnIdIsMissingOrRefreshDue() {
		UserProfile user = new UserProfile();
		user.notificationId = "reg-1";
		AppTestSupport.signIn(user);
		// With the new-user flag off, the first request below depends only on the stored ids.
		Sawaari.setNewUser(false);

		// the device holds no id yet
		GcmServerUtilities.register(app);
		// No id is stored in the push client's preferences yet, so register starts a REGISTER
		// intent aimed at the gsf package, carrying the app extra and a sender.
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());
		assertNotNull(register.getParcelableExtra("app"));
		assertNotNull(register.getStringExtra("sender"));

		// the push client's own store holds the device's id
		app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit().putString("regId", "reg-1").commit();
		GcmServerUtilities.register(app);
		// The stored id and the profile's notificationId are both present, so no service is
		// started.
		assertNull(shadowOf(app).getNextStartedService());

		Sawaari.setNewUser(true);
		// The new-user flag alone is enough to request an id again.
		GcmServerUtilities.register(app);
		assertNotNull(shadowOf(app).getNextStartedService());

		Sawaari.setNewUser(false);
		// A profile without a notificationId also makes register ask again, even with the device's
		// id stored.
		Sawaari.getUserProfile().notificationId = null;
		GcmServerUtilities.register(app);
		assertNotNull(shadowOf(app).getNextStartedService());
	}
}
