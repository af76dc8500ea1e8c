/*
 * Checks the screen that a returning visitor lands on: someone who accepted the EULA and saw the
 * tour but never signs in. openAsReturningVisitor sets both flags, starts the app and builds
 * whichever activity the launch intent names, so each test also checks the routing to
 * RecentRequestsActivity. With requests on the backend, the screen lists them, and tapping a row
 * only offers registration. With none, the screen finishes and opens the splash screen.
 */
package com.dalrivel.sawaari;

import static com.dalrivel.sawaari.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivel.sawaari.activity.RecentRequestsActivity;
import com.dalrivel.sawaari.activity.SplashScreenActivity;
import com.dalrivel.sawaari.model.UserProfile;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A returning visitor's list of recent requests. */
@RunWith(RobolectricTestRunner.class)
public class RecentRequestsActivityTest {
	/**
	 * One hour ahead, so the posted rides lie in the future. It is computed once, so the posted
	 * rides and the expected date and time strings use the same instant.
	 */
	private static final Date SOON = new Date(System.currentTimeMillis() + 3600000L);

	@Before
	public void setUp() {
		freshBackend();
	}

	@Test
	public void visitorSeesRecentRequestsAndIsAskedToRegister() throws Exception {
		UserProfile ravi = createUser("ravi@example.com", "pw2");
		postRide(ravi, "P", INDIA_GATE, CYBER_CITY, SOON);
		postRide(createUser("meera@example.com", "pw3"), "R", CONNAUGHT_PLACE, MG_ROAD, SOON);
		RecentRequestsActivity activity = openAsReturningVisitor();
		ListView list = (ListView) activity.findViewById(R.id.recentsListView);
		// The adapter is set only after the requests have loaded in the background, so the count
		// is read only once it exists.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());

		// Without populateItems the ListView has no laid-out children, and getChildAt would return
		// null.
		shadowOf(list).populateItems();
		// Row 1 is expected to hold ravi's request, the first of the two posted.
		View row = list.getChildAt(1);
		assertEquals("ravi Tester", text(row, R.id.userNameText));
		// A freshly created user has no ratings, so the count shows as "(0)".
		assertEquals("(0)", text(row, R.id.numRatingsText));
		assertEquals("India Gate", text(row, R.id.startAddressText));
		assertEquals("Cyber City", text(row, R.id.endAddressText));
		assertEquals(android.text.format.DateFormat.getDateFormat(activity).format(SOON), text(row, R.id.dateText));
		assertEquals(android.text.format.DateFormat.getTimeFormat(activity).format(SOON), text(row, R.id.timeText));
		assertEquals("Free", text(row, R.id.chargeText));
		assertEquals(activity.getString(R.string.anyone_label), text(row, R.id.genderText));
		// The status column is hidden in this list.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.statusText).getVisibility());

		// Clicking the row at position 1 with id 0 goes through the list's item-click listener
		// rather than a view click.
		list.performItemClick(row, 1, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Register in order to find/give rides", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The dialog button's handler runs through the main looper, so it is idled before the
		// outcome is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		// Declining closes only the dialog: the activity stays open and starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());

		list.performItemClick(row, 1, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertSplashOpened(activity);
	}

	@Test
	public void noRecentRequestsOpensSplash() throws Exception {
		RecentRequestsActivity activity = openAsReturningVisitor();
		// With nothing posted, the screen finishes by itself after its load, so the test waits for
		// that.
		waitFor(() -> activity.isFinishing());
		assertSplashOpened(activity);
	}

	/** A visitor who has accepted the EULA and seen the tour starts the app. */
	private static RecentRequestsActivity openAsReturningVisitor() throws Exception {
		// The EULA flag lives in the default shared preferences under eula_1; commit() makes it
		// visible before the launch reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("eula_1", true).commit();
		Sawaari.setTourShown(true);
		// startApp returns the intent the launch screen started next, which must name this
		// activity for a returning visitor.
		Intent next = startApp();
		assertEquals(RecentRequestsActivity.class.getName(), next.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so its load of requests has
		// begun when this returns.
		return Robolectric.buildActivity(RecentRequestsActivity.class, next).setup().get();
	}

	private static void assertSplashOpened(RecentRequestsActivity activity) {
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
