/*
 * Robolectric tests of the my-rides list screen. Each test clears the backend and creates one
 * user, then posts rides and proposals through the app's own ServerUtil calls. It starts
 * AllTravelRequestsActivity and reads rows, context menus, dialogs, toasts and server data. start
 * waits until the list holds the expected number of rows and the progress bar is hidden. row,
 * contextMenu and menuItem reach single rows and menu entries, and finishedRide builds a matched
 * ride with a second user when a test needs a later status.
 */
package com.dalrivel.sawaari;

import static com.dalrivel.sawaari.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalrivel.sawaari.activity.AllTravelRequestsActivity;
import com.dalrivel.sawaari.activity.NewRideActivity;
import com.dalrivel.sawaari.activity.RideDetailActivity;
import com.dalrivel.sawaari.activity.SplashScreenActivity;
import com.dalrivel.sawaari.model.RideProposal;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.model.UserProfile;
import com.dalrivel.sawaari.util.FlagListener;
import com.dalrivel.sawaari.util.HttpUtils;
import com.dalrivel.sawaari.util.ServerUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The my-rides list, cancelling a ride and rating a finished one. */
@RunWith(RobolectricTestRunner.class)
public class AllTravelRequestsActivityTest {
	/**
	 * One hour after the class is loaded, so rides posted with this time lie ahead for the whole
	 * run.
	 */
	private static final Date SOON = new Date(System.currentTimeMillis() + 3600000L);

	private UserProfile me;
	private ActivityController<AllTravelRequestsActivity> controller;
	private AllTravelRequestsActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		// Signing in is left to each test, so that some tests can start signed out.
		freshBackend();
		me = createUser("asha@example.com", "pw1");
	}

	@Test
	public void signedInUserSeesRidesAndOpensOne() throws Exception {
		signIn(me);
		TravelRequest finished = finishedRide(true);
		postRide(me, "P", INDIA_GATE, MG_ROAD, SOON);
		// Row 0 is the ride posted here, and row 1 is asha's search request from finishedRide.
		start(2);

		View row = row(0);
		// The name is the first and last name; createUser takes the first name from the part of
		// the email before the @.
		assertEquals("asha Tester", text(row, R.id.userNameText));
		assertEquals("India Gate", text(row, R.id.startAddressText));
		assertEquals("MG Road", text(row, R.id.endAddressText));
		assertEquals("Open", text(row, R.id.statusText));
		assertEquals("Driver", text(row, R.id.tripTypeText));
		// Type P is shown as Driver, and a ride posted without a charge type is shown as Free.
		assertEquals("Free", text(row, R.id.chargeText));
		assertEquals(activity.getString(R.string.anyone_label), text(row, R.id.genderText));
		// Date and time use the short formats of the test's locale, so the expected text is built
		// with the same formatters.
		assertEquals(android.text.format.DateFormat.getDateFormat(activity).format(SOON), text(row, R.id.dateText));
		assertEquals(android.text.format.DateFormat.getTimeFormat(activity).format(SOON), text(row, R.id.timeText));
		row = row(1);
		assertEquals("Confirmed", text(row, R.id.statusText));
		assertEquals("Passenger", text(row, R.id.tripTypeText));
		// ravi rated asha with 5 stars in finishedRide
		assertEquals(5f, ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0f);
		assertEquals("(1)", text(row, R.id.numRatingsText));

		// Position 2 counts the pull-to-refresh header at 0, so it stands for request index 1.
		list.performItemClick(row(1), 2, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(RideDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the whole request as a parcelable extra under the key
		// trav_req.
		assertEquals(finished.id, ((TravelRequest) detail.getParcelableExtra("trav_req")).id);
	}

	@Test
	public void secondLoadUsesCachedListUntilPulledToRefresh() throws Exception {
		signIn(me);
		TravelRequest gone = postRide(me, "P", INDIA_GATE, MG_ROAD, SOON);
		postRide(me, "R", CONNAUGHT_PLACE, CYBER_CITY, SOON);
		start(2);

		// deleted on the server behind the app's back
		assertEquals("true", HttpUtils.putJson(backend().baseUrl() + "/user/travelRequest/" + gone.id + "/Z", null));
		// Resuming the screen reuses the cached list, so the deleted ride is still counted.
		controller.pause().resume();
		waitFor(() -> !progressShowing());
		assertEquals(2, count());

		AppTestSupport.pull(activity.findViewById(R.id.reqsListView));
		waitFor(() -> count() == 1);
		// Two seconds of idling let the refresh finish settling before the remaining row is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("Connaught Place", text(row(0), R.id.startAddressText));
	}

	@Test
	public void signedOutAndEmptyListsShowTheEmptyMessage() throws Exception {
		start(-1);
		TextView empty = (TextView) activity.findViewById(R.id.empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(activity.getString(R.string.empty_my_rides), empty.getText().toString());
		// While signed out, the screen shows the empty message without a server load, so the
		// filter's All entry stays stale.
		assertTrue("no server load while signed out", Sawaari.requestFilter.isStale("All"));

		signIn(me);
		controller.pause().resume();
		// After sign-in, resuming loads from the server, which marks All fresh, and an empty
		// answer shows the same message.
		waitFor(() -> !Sawaari.requestFilter.isStale("All") && !progressShowing());
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(activity.getString(R.string.empty_my_rides), empty.getText().toString());
		assertEquals(0, count());
	}

	@Test
	public void newRideItemOpensWizardWhenSignedInElseSplash() throws Exception {
		start(-1);
		// Signed out, the new-ride item opens the splash screen instead of the wizard.
		shadowOf(activity).clickMenuItem(R.id.new_ride);
		assertEquals(SplashScreenActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		signIn(me);
		// A posted request is made current first, so the checks show that the menu item replaces
		// it with a blank request: id 0 and no charge type.
		Sawaari.setTravelRequest(postRide(me, "P", INDIA_GATE, MG_ROAD, SOON));
		shadowOf(activity).clickMenuItem(R.id.new_ride);
		assertEquals(NewRideActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, Sawaari.getTravelRequest().id);
		assertNull(Sawaari.getTravelRequest().chargeType);
	}

	@Test
	public void backAsksBeforeQuitting() throws Exception {
		start(-1);
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.quit_message), shadowOf(dialog).getMessage().toString());
		// The negative button only closes the dialog and leaves the activity running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancelRemovesOnlyAnOpenRide() throws Exception {
		signIn(me);
		TravelRequest waiting = finishedRide(false);
		TravelRequest open = postRide(me, "P", INDIA_GATE, MG_ROAD, SOON);
		start(2);

		// the second row waits for a proposal (booking status W)
		assertEquals("Waiting", text(row(1), R.id.statusText));
		// The first menu item is cancel. On a waiting ride it only shows a message, and the server
		// status stays W.
		shadowOf(contextMenu(1)).clickOnItem(0);
		assertEquals(activity.getString(R.string.cancel_rides_message), ShadowToast.getTextOfLatestToast());
		assertEquals("W", ServerUtil.getTravelRequest(waiting.id).bookingStatus);

		// On the open ride, cancel sets the server status to Z and removes the row; the remaining
		// row is the waiting request that ends at Cyber City.
		shadowOf(contextMenu(0)).clickOnItem(0);
		waitFor(() -> count() == 1);
		assertEquals(activity.getString(R.string.deleted_travel_request_message), ShadowToast.getTextOfLatestToast());
		assertEquals("Z", ServerUtil.getTravelRequest(open.id).bookingStatus);
		assertEquals("Cyber City", text(row(0), R.id.endAddressText));
	}

	@Test
	public void rateFinishedRideOnce() throws Exception {
		signIn(me);
		finishedRide(true);
		postRide(me, "P", INDIA_GATE, MG_ROAD, SOON);
		start(2);

		// Item 1 is rate and is disabled for an open ride; this menu is dismissed before the next
		// one is opened.
		assertFalse("an open ride cannot be rated", menuItem(contextMenu(0), 1).isEnabled());
		ShadowDialog.getLatestDialog().dismiss();
		AlertDialog menu = contextMenu(1);
		assertTrue(menuItem(menu, 1).isEnabled());
		shadowOf(menu).clickOnItem(1);

		Dialog rating = ShadowDialog.getLatestDialog();
		// The rating dialog names the other party, ravi, by his user name.
		assertEquals("ravi@example.com", text(rating.getWindow().getDecorView(), R.id.rank_dialog_user_name));
		((RatingBar) rating.findViewById(R.id.dialog_ratingbar)).setRating(4);
		rating.findViewById(R.id.rank_dialog_button).performClick();
		waitFor(() -> activity.getString(R.string.ride_rated_message).equals(ShadowToast.getTextOfLatestToast())
				&& !progressShowing());
		UserProfile ravi = ServerUtil.getUserProfileByEmail("ravi@example.com");
		// Ravi had no earlier rating, so one rating of 4 gives a rating of 4 from a count of 1.
		assertEquals(4, ravi.rating);
		assertEquals(1, ravi.numRatings);

		// After one rating the item is disabled again, so a ride can be rated only once.
		assertFalse("rated already", menuItem(contextMenu(1), 1).isEnabled());
	}

	@Test
	public void ratingRefusedByServerShowsNotRated() throws Exception {
		signIn(me);
		TravelRequest finished = finishedRide(true);
		start(1);

		// rated from another device after the list loaded
		assertTrue(ServerUtil.rateUser(finished.fulfilledPendingId, 2));
		shadowOf(contextMenu(0)).clickOnItem(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.rank_dialog_button).performClick();
		// and the screen closed before the answer came
		controller.pause().stop().destroy();
		waitFor(() -> activity.getString(R.string.ride_not_rated_message).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Ravi's offer matches asha's search; asha proposes, and when finish is set ravi confirms the
	 * ride and rates asha with 5 stars. Returns asha's request as the server then has it.
	 */
	private TravelRequest finishedRide(boolean finish) throws Exception {
		UserProfile ravi = createUser("ravi@example.com", "pw2");
		// Asha's search (R) and ravi's offer (P) are both set for SOON, with start and end places
		// near each other.
		TravelRequest mine = postRide(me, "R", INDIA_GATE, CYBER_CITY, SOON);
		TravelRequest his = postRide(ravi, "P", CONNAUGHT_PLACE, MG_ROAD, SOON);
		RideProposal proposal = new RideProposal();
		proposal.proposer = me;
		proposal.forUser = ravi;
		proposal.byTravelRequest = mine;
		proposal.toTravelRequest = his;
		Result proposed = new Result();
		// The result arrives through a FlagListener; each callback of Result stores it, and
		// waitFor idles the looper until it is true.
		ServerUtil.confirmMatch(proposal, proposed);
		waitFor(() -> Boolean.TRUE.equals(proposed.value));
		if (finish) {
			// Finishing is done while signed in as ravi, on the pending offer's originalId. Ravi
			// then rates asha through his request's fulfilledPendingId, and asha is signed in
			// again.
			signIn(ravi);
			Result finished = new Result();
			ServerUtil.markFinished(ServerUtil.getPendingOffers(his).get(0).originalId, finished);
			waitFor(() -> Boolean.TRUE.equals(finished.value));
			assertTrue(ServerUtil.rateUser(ServerUtil.getTravelRequest(his.id).fulfilledPendingId, 5));
			signIn(me);
		}
		// Read back from the server so that the booking status and fulfilledPendingId show the
		// proposal and any finish.
		return ServerUtil.getTravelRequest(mine.id);
	}

	/** Takes any of the flag callbacks' results. */
	private static class Result implements FlagListener {
		/**
		 * Null until a callback runs; since the waits test Boolean.TRUE.equals, a false result
		 * never ends a wait.
		 */
		Boolean value;

		public void onMessageSent(boolean result) { value = result; }
		public void onRequestRejected(boolean result) { value = result; }
		public void onMatchConfirmed(boolean result) { value = result; }
		public void onTravelFinished(boolean result) { value = result; }
		public void onTravelCancelled(boolean result) { value = result; }
	}

	/** Starts the screen and, unless rows is negative, waits for that many rows. */
	private void start(int rows) throws Exception {
		controller = Robolectric.buildActivity(AllTravelRequestsActivity.class).setup();
		activity = controller.get();
		list = ((PullToRefreshListView) activity.findViewById(R.id.reqsListView)).getRefreshableView();
		// A negative count skips the wait, for screens that load nothing while signed out.
		if (rows >= 0) {
			waitFor(() -> count() == rows && !progressShowing());
		}
	}

	private boolean progressShowing() {
		return activity.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE;
	}

	private int count() {
		// The ListView wraps the app's adapter in a HeaderViewListAdapter for the header, so the
		// count comes from the wrapped adapter; with no adapter yet, the count is 0.
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The list's view of request index i (the list's first row is the pull-to-refresh header). */
	private View row(int i) {
		// populateItems lays out the children so that getChildAt returns rows; the index is
		// shifted by one for the header.
		shadowOf(list).populateItems();
		return list.getChildAt(i + 1);
	}

	private AlertDialog contextMenu(int i) {
		// The long click opens the row's context menu, which the test then reads as the latest
		// dialog.
		row(i).performLongClick();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static MenuItem menuItem(AlertDialog menu, int i) {
		// The menu's list adapter holds the MenuItem objects themselves, so their enabled state
		// can be read directly.
		return (MenuItem) menu.getListView().getAdapter().getItem(i);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
