/*
 * Checks the launcher's licence dialog under Robolectric: launching LandingActivity shows it
 * unless eula_1 is already true in the default shared preferences. Accepting stores that flag and
 * forwards the user, and declining finishes with nothing started. An earlier acceptance skips the
 * dialog and goes straight on to the next screen.
 */
package com.dalrivel.sawaari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.dalrivel.sawaari.activity.LandingActivity;
import com.dalrivel.sawaari.activity.SplashScreenActivity;
import com.dalrivel.sawaari.activity.UserTourActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The EULA gate of the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.freshBackend();
	}

	/**
	 * Fills holder instead of returning the activity, so the caller keeps both the activity and
	 * the dialog; the waitFor lambdas read the activity through the array.
	 */
	private AlertDialog launch(LandingActivity[] holder) {
		holder[0] = Robolectric.buildActivity(LandingActivity.class).setup().get();
		// Robolectric records the newest alert dialog, and right after setup that is the one the
		// launcher showed.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void acceptingSavesAndRoutesSignedInUserToSplash() throws Exception {
		// With the tour seen and a user signed in, accepting is expected to lead to the splash
		// screen.
		Sawaari.setTourShown(true);
		Sawaari.setLoggedIn(true);
		LandingActivity[] activity = new LandingActivity[1];
		AlertDialog dialog = launch(activity);
		assertTrue(dialog.isShowing());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The activity finishes after the click, so the started intent is read only once
		// isFinishing holds.
		AppTestSupport.waitFor(() -> activity[0].isFinishing());

		Intent next = shadowOf(activity[0]).getNextStartedActivity();
		assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getBoolean("eula_1", false));
	}

	@Test
	public void decliningClosesWithoutRouting() throws Exception {
		LandingActivity[] activity = new LandingActivity[1];
		launch(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Declining also finishes the activity, and the test waits for that before checking that
		// nothing was started.
		AppTestSupport.waitFor(() -> activity[0].isFinishing());
		assertNull(shadowOf(activity[0]).getNextStartedActivity());
	}

	@Test
	public void acceptedEulaIsNotShownAgain() {
		// commit writes synchronously, so the flag is in place before the activity reads it during
		// setup.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("eula_1", true).commit();
		LandingActivity activity = Robolectric.buildActivity(LandingActivity.class).setup().get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(activity.isFinishing());
		// Neither the tour flag nor the login flag is set in this test, and routing goes to the
		// user tour.
		assertEquals(UserTourActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
