/*
 * Drives the splash screen's Facebook sign-in under Robolectric against a fresh backend for each
 * test. Every test goes through signInWith, which builds and pauses the splash, opens the active
 * Facebook session for a given user, resumes the splash and waits until it finishes. The test then
 * checks which activity was started and what the app stored. tearDown closes the controller and
 * clears the active session after each test, and setUp calls it too so no session carries over
 * from earlier tests.
 */
package com.dalrivel.sawaari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalrivel.sawaari.activity.AllTravelRequestsActivity;
import com.dalrivel.sawaari.activity.SplashScreenActivity;
import com.dalrivel.sawaari.model.UserProfile;
import com.dalrivel.sawaari.util.ServerUtil;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Facebook sign-in on the splash screen. The run opens the stand-in's session with its user
 * while the splash is paused (as the Facebook login does); resuming reports it to the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookSignInTest {

	private ActivityController<SplashScreenActivity> controller;

	@Before
	public void setUp() {
		AppTestSupport.freshBackend();
		// Clears a session left active by an earlier test; controller is still null here because
		// JUnit makes a new instance per test, so only the session step acts.
		tearDown();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			// Walks the activity through the rest of its lifecycle so its callbacks run before the
			// next test.
			controller.pause().stop().destroy();
		}
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
	}

	private SplashScreenActivity signInWith(GraphUser user) throws Exception {
		// The session must open while the splash is paused: setup() runs create, start and resume,
		// and pause() leaves the splash ready for the resume below to deliver the session.
		controller = Robolectric.buildActivity(SplashScreenActivity.class).setup().pause();
		Session.openActiveSession(user);
		SplashScreenActivity splash = controller.resume().get();
		// Sign-in ends with the splash finishing, so the checks that follow only make sense once
		// isFinishing turns true.
		AppTestSupport.waitFor(() -> splash.isFinishing());
		return splash;
	}

	private static void assertOpenedRides(SplashScreenActivity splash) {
		assertEquals(AllTravelRequestsActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void existingProfileSignsInByFacebookUserName() throws Exception {
		UserProfile existing = new UserProfile();
		existing.setUserName("ann_lee");
		existing.setFirstName("Annie");
		existing.setLastName("Lee");
		assertTrue(ServerUtil.postUserProfile(existing));

		// The Facebook user name has a dot where the stored name has an underscore, and the test
		// expects the stored profile to be found.
		SplashScreenActivity splash = signInWith(new GraphUser.Simple("ann.lee", "Ann", "Lee"));
		assertOpenedRides(splash);
		// The stored first name, not the Facebook one, shows that the existing profile was loaded
		// rather than rebuilt.
		assertEquals("Annie", Sawaari.getUserProfile().firstName);
		assertTrue(Sawaari.isFbUser() && Sawaari.isLoggedIn());
		// Being signed in is also kept as logged_in in the sawaari-preferences file.
		assertTrue(splash.getSharedPreferences("sawaari-preferences", 0).getBoolean("logged_in", false));
	}

	@Test
	public void unknownUserGetsProfileFromFacebookData() throws Exception {
		// without a Facebook user name the profile is named by first and last name
		SplashScreenActivity splash = signInWith(new GraphUser.Simple(null, "Bob", "Roy")
				.setProperty("gender", "male").setProperty("email", "bob@example.com"));
		assertOpenedRides(splash);
		UserProfile created = ServerUtil.getUserProfileByEmail("Bob_Roy");
		// The gender property male is expected to be stored as m.
		assertEquals("Bob Roy m bob@example.com",
				created.firstName + " " + created.lastName + " " + created.gender + " " + created.primaryEmail);
		assertEquals("Bob_Roy", Sawaari.getUserProfile().userName);
		// A newly created profile also starts a C2DM registration service.
		assertEquals("com.google.android.c2dm.intent.REGISTER",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
	}

	@Test
	public void noFacebookUserClosesSplash() throws Exception {
		// With no Facebook user the splash still finishes, but it starts no activity.
		assertNull(shadowOf(signInWith(null)).getNextStartedActivity());
	}
}
