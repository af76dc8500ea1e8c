/*
 * Checks the sliding menu on MyProfileActivity, which each test builds fresh. clickMenu opens the
 * menu with the home button when it is closed, clicks a row by position and returns the activity
 * started, if any. answerDialog presses a button on the latest dialog and runs the resulting
 * main-looper work. Row 0 is Rides, 1 is Profile, 2 is Invite, 3 is Rate and 4 is Log out.
 * Teardown ends the activity's lifecycle and closes any active Facebook session, so none carries
 * over into the next test.
 */
package com.dalrivel.sawaari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.ListFragment;

import com.dalrivel.sawaari.activity.MyProfileActivity;
import com.dalrivel.sawaari.activity.SplashScreenActivity;
import com.dalrivel.sawaari.model.TravelRequest;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The sliding menu of a BaseActivity screen (the profile screen). */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

	/**
	 * The controller is kept so tearDown can take the same activity through pause, stop and
	 * destroy.
	 */
	private ActivityController<MyProfileActivity> controller;
	private MyProfileActivity activity;

	@Before
	public void setUp() {
		AppTestSupport.freshBackend();
		controller = Robolectric.buildActivity(MyProfileActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		// The active Facebook session is static, so a session opened in one test would still be
		// active in the next unless it is closed here.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
	}

	private boolean menuShowing() {
		return activity.getSlidingMenu().isMenuShowing();
	}

	/** Opens the menu with the action bar's home button if closed and clicks the row. */
	private Intent clickMenu(int position) {
		// Home is pressed only when the menu is closed; pressing it on an open menu could close it
		// before the row click.
		if (!menuShowing()) {
			shadowOf(activity).clickMenuItem(android.R.id.home);
		}
		assertTrue(menuShowing());
		shadowOf(((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame))
				.getListView()).performItemClick(position);
		// The result is null when the row started no activity, for example when it only opened a
		// dialog.
		return shadowOf(activity).getNextStartedActivity();
	}

	private void answerDialog(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		// The button's handler is posted to the main looper, so the looper is idled before any
		// state is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ridesAndProfileOpenTheirScreensOnlyWhenSignedIn() {
		// When nobody is signed in, Rides leads to the splash screen, and the menu closes after
		// the click.
		assertEquals(SplashScreenActivity.class.getName(), clickMenu(0).getComponent().getClassName());
		assertFalse(menuShowing());

		AppTestSupport.signIn(AppTestSupport.createUser("eve@example.com", "secret77"));
		Intent profile = clickMenu(1);
		assertEquals(MyProfileActivity.class.getName(), profile.getComponent().getClassName());
		// The profile intent must carry exactly CLEAR_TOP.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, profile.getFlags());
		assertFalse(menuShowing());
	}

	@Test
	public void inviteOpensMailChooserRateOpensStoreHomeCloses() {
		Intent chooser = clickMenu(2);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Action and MIME type are joined so that a single assertion checks both.
		assertEquals(Intent.ACTION_SEND + " message/rfc822", mail.getAction() + " " + mail.getType());
		assertEquals(activity.getString(R.string.email_invite_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

		Intent store = clickMenu(3);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.dalrivel.sawaari", store.getDataString());
		// on a device with no app store the tap opens nothing and the app goes on
		shadowOf(activity.getApplication()).checkActivities(true);
		clickMenu(3);
		// The menu is still open here, so home closes it.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertFalse(menuShowing());
	}

	@Test
	public void logOutAsksThenClearsStateAndCloses() {
		AppTestSupport.signIn(AppTestSupport.createUser("eve@example.com", "secret77"));
		// Facebook sign-in, an open session and entries in two of the shared request lists are the
		// state that logging out must clear.
		Sawaari.setFbUser(true);
		Session session = Session.openActiveSession(new GraphUser.Simple("eve", "Eve", "Tester"));
		Sawaari.requestFilter.allRequests.add(new TravelRequest());
		Sawaari.requestFilter.confirmedRequests.add(new TravelRequest());

		clickMenu(4);
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		// Declining the dialog leaves the user signed in and the screen open.
		assertTrue(Sawaari.isLoggedIn() && !activity.isFinishing());

		clickMenu(4);
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		// Accepting clears both the sign-in and the Facebook flags, closes the session, empties
		// the request lists and finishes the screen.
		assertFalse(Sawaari.isLoggedIn() || Sawaari.isFbUser());
		assertTrue(session.isClosed());
		assertTrue(Sawaari.requestFilter.allRequests.isEmpty() && Sawaari.requestFilter.confirmedRequests.isEmpty());
		SharedPreferences saved = activity.getSharedPreferences("sawaari-preferences", 0);
		// Both reads default to true, so a missing key would also fail; the flags must have been
		// written as false.
		assertFalse(saved.getBoolean("logged_in", true) || saved.getBoolean("fb_user", true));
		assertTrue(activity.isFinishing());
	}
}
