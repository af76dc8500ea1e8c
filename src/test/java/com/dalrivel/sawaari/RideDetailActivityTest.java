/*
 * Checks the ride detail screen against the test backend. It covers the header built from the
 * request, the counts on the Available, Waiting and Confirmed buttons, the filters dialog, and the
 * request, confirm, ignore, cancel, call and message actions in list rows. Most tests post rides
 * and proposals for alice, bob and others over HTTP, switch the signed-in user with signIn, and
 * open the screen through open. open waits until all three buttons carry a count. Results of
 * background calls are checked either by waiting on button text or through clickForToast, which
 * waits for a new toast. Rows are obtained by binding fresh views from each list's adapter, so no
 * layout pass is needed.
 */
package com.dalrivel.sawaari;

import static com.dalrivel.sawaari.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivel.sawaari.activity.AllTravelRequestsActivity;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dalrivel.sawaari.activity.RideDetailActivity;
import com.dalrivel.sawaari.fragments.MessagesFragment;
import com.dalrivel.sawaari.model.RideProposal;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.model.UserProfile;
import com.dalrivel.sawaari.util.HttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;

/**
 * The ride detail screen: the request and its three lists, the actions in the lists' rows and
 * the message dialog between the two riders of a proposal.
 */
@RunWith(RobolectricTestRunner.class)
public class RideDetailActivityTest {
	/**
	 * Now is truncated to the whole minute and moved one day ahead. For example, 10:37:45 today
	 * becomes 10:37:00 tomorrow. later() offsets from this in whole minutes, so rides posted
	 * minutes apart keep distinct, exact times.
	 */
	private final Date time = new Date((System.currentTimeMillis() / 60000 + 24 * 60) * 60000);
	private UserProfile alice;
	private UserProfile bob;
	private TravelRequest aliceRide;

	@Before
	public void setUp() {
		freshBackend();
		alice = createUser("alice@example.com", "pw");
		bob = createUser("bob@example.com", "pw");
		signIn(alice);
		// Each test starts signed in as alice, with her driver request ("P") from India Gate to
		// Cyber City already posted; other riders post rider requests ("R").
		aliceRide = postRide(alice, "P", INDIA_GATE, CYBER_CITY, time);
	}

	private Date later(int minutes) {
		// The long literal keeps the product in long arithmetic, so large minute offsets cannot
		// overflow int.
		return new Date(time.getTime() + minutes * 60000L);
	}

	/** Opens the detail screen as the rides list and the wizard do, and waits for the four loads. */
	private static RideDetailActivity open(TravelRequest request) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RideDetailActivity.class)
				.setAction("rideDetail").putExtra("trav_req", request);
		RideDetailActivity activity = Robolectric.buildActivity(RideDetailActivity.class, intent).setup().get();
		// Until its list loads, each button shows its bare label; a count is appended afterwards,
		// so all three must differ from the bare label before the screen is treated as ready.
		waitFor(() -> !text(activity, R.id.confirmedButton).equals("Confirmed")
				&& !text(activity, R.id.waitingButton).equals("Waiting")
				&& !text(activity, R.id.availableButton).equals("Available"));
		return activity;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(RideDetailActivity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static ListView list(RideDetailActivity activity, int id) {
		View view = activity.findViewById(id);
		// The pull-to-refresh lists wrap their ListView, and the adapter and header count belong
		// to the inner view.
		return view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
	}

	/** The bound row view of the list's item at pos (after its header rows). */
	private static View row(RideDetailActivity activity, int listId, int pos) {
		ListView list = list(activity, listId);
		// Adapter positions include the header rows, so the header count is added. With a null
		// convertView, the adapter binds a new view, which works before any layout.
		return list.getAdapter().getView(pos + list.getHeaderViewsCount(), null, list);
	}

	private static String clickForToast(View view) throws Exception {
		// The count is taken before the click so that an earlier toast cannot satisfy the wait.
		int before = ShadowToast.shownToastCount();
		view.performClick();
		waitFor(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The by user proposes his ride to the other's through the server; answers the proposal id. */
	private static long propose(UserProfile by, TravelRequest byRide, UserProfile to, TravelRequest toRide) throws Exception {
		RideProposal proposal = new RideProposal();
		proposal.proposer = by;
		proposal.forUser = to;
		proposal.byTravelRequest = byRide;
		proposal.toTravelRequest = toRide;
		// The server answers the literal "true" when it stores the proposal.
		assertEquals("true", HttpUtils.postJson(backend().baseUrl() + "/pendingRequest", proposal.toJson().toString()));
		JSONArray list = new JSONArray(HttpUtils.httpGet(backend().baseUrl() + "/pendingRequest/" + by.userName + "/P"));
		// The proposal id is read from the last entry of the proposer's "P" list, which this
		// helper treats as the proposal just posted.
		return list.getJSONObject(list.length() - 1).getLong("id");
	}

	/** The request, the lists and their buttons, pull to refresh, Home. */
	@Test
	public void showsRequestListsAndReloadsOnPull() throws Exception {
		RideDetailActivity activity = open(aliceRide);
		assertEquals("alice Tester", text(activity, R.id.userNameText));
		assertEquals("(0)", text(activity, R.id.numRatingsText));
		assertEquals("India Gate", text(activity, R.id.startAddressText));
		assertEquals("Cyber City", text(activity, R.id.endAddressText));
		assertEquals(android.text.format.DateFormat.getDateFormat(activity).format(time), text(activity, R.id.dateText));
		assertEquals(android.text.format.DateFormat.getTimeFormat(activity).format(time), text(activity, R.id.timeText));
		assertEquals("Open", text(activity, R.id.statusText));
		assertEquals("Driver", text(activity, R.id.tripTypeText));
		assertEquals("Free", text(activity, R.id.chargeText));
		assertEquals("Anyone", text(activity, R.id.genderText));
		assertEquals("Available - 0", text(activity, R.id.availableButton));
		assertEquals("Waiting - 0", text(activity, R.id.waitingButton));
		assertEquals("Confirmed - 0", text(activity, R.id.confirmedButton));

		// other riders' matching requests and a proposal appear on a pull, and the status follows
		postRide(bob, "R", CONNAUGHT_PLACE, CYBER_CITY, later(5));
		UserProfile carol = createUser("carol@example.com", "pw");
		// carol posts a ride five minutes earlier from alice's own start point and proposes it to
		// alice, so alice gets a second available request and a waiting proposal.
		propose(carol, postRide(carol, "R", INDIA_GATE, MG_ROAD, later(-5)), alice, aliceRide);
		// The pull triggers a reload; the new rows, the counts and the status then arrive
		// asynchronously.
		AppTestSupport.pull(activity.findViewById(R.id.availableListView));
		waitFor(() -> text(activity, R.id.availableButton).equals("Available - 2")
				&& text(activity, R.id.waitingButton).equals("Waiting - 1")
				&& text(activity, R.id.statusText).equals("Waiting"));
		View nearest = row(activity, R.id.availableListView, 0);
		assertEquals("carol Tester", text(nearest, R.id.userNameText));
		// carol's start matches alice's (0.0 miles), so her row comes first; bob's start is 1.5
		// miles off.
		assertEquals("India Gate - 0.0 miles", text(nearest, R.id.startAddressText));
		assertEquals("MG Road - 1.2 miles", text(nearest, R.id.endAddressText));
		assertEquals("Connaught Place - 1.5 miles", text(row(activity, R.id.availableListView, 1), R.id.startAddressText));
		assertEquals("carol Tester", text(row(activity, R.id.waitingListView, 0), R.id.userNameText));

		int[] buttons = {R.id.availableButton, R.id.waitingButton, R.id.confirmedButton};
		int[] lists = {R.id.availableListView, R.id.waitingListView, R.id.confirmedListView};
		// Each button is checked from Confirmed back to Available. Only the selected button's list
		// is visible, and only the unselected buttons have a plain ColorDrawable background.
		for (int selected = 2; selected >= 0; selected--) {
			activity.findViewById(buttons[selected]).performClick();
			for (int i = 0; i < 3; i++) {
				assertEquals(i == selected ? View.VISIBLE : View.GONE, activity.findViewById(lists[i]).getVisibility());
				assertEquals(i != selected, activity.findViewById(buttons[i]).getBackground() instanceof ColorDrawable);
			}
		}

		shadowOf(activity).clickMenuItem(android.R.id.home);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AllTravelRequestsActivity.class.getName(), next.getComponent().getClassName());
		// The flags are compared for equality, so no flag other than CLEAR_TOP may be set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
	}

	/** The filters dialog's start-time window, start radius and destination radius each drop rides. */
	@Test
	public void filtersNarrowAvailableRequests() throws Exception {
		alice.unitPref = "K";
		// Signing in again makes the signed-in profile carry the kilometre preference, which
		// changes the units shown in the dialog and the rows.
		signIn(alice);
		// The four rides differ only in start time, start point or end point, so each filter value
		// can drop a particular ride.
		postRide(bob, "R", INDIA_GATE, CYBER_CITY, later(30));
		postRide(bob, "R", CONNAUGHT_PLACE, CYBER_CITY, later(5));
		postRide(bob, "R", INDIA_GATE, MG_ROAD, later(1));
		postRide(bob, "R", INDIA_GATE, CYBER_CITY, later(90));
		RideDetailActivity activity = open(aliceRide);
		// The defaults (24 hours, 100 for each radius) keep all four rides.
		assertEquals("Available - 4", text(activity, R.id.availableButton));

		shadowOf(activity).clickMenuItem(R.id.show_filters);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		View form = dialog.getWindow().getDecorView();
		assertEquals("Start within (kMs)", text(form, R.id.radiusText));
		assertEquals("Destination within (kMs)", text(form, R.id.endRadiusText));
		assertEquals("24", text(form, R.id.startHoursEditText));
		assertEquals("100", text(form, R.id.startRadiusEditText));
		assertEquals("100", text(form, R.id.endRadiusEditText));
		EditText radius = (EditText) form.findViewById(R.id.startRadiusEditText);
		radius.setText("");
		// An empty field stops the submit with a toast, and the dialog stays open for correction.
		assertEquals("Please fill in all three values.", clickForToast(form.findViewById(R.id.submitButton)));
		assertTrue(dialog.isShowing());

		// within 1 h, a start within 2 km (Connaught Place is 2.4 km off) and an end within 1 km
		// (MG Road is 1.9 km off): only the ride 30 minutes later stays
		((EditText) form.findViewById(R.id.startHoursEditText)).setText("1");
		radius.setText("2");
		((EditText) form.findViewById(R.id.endRadiusEditText)).setText("1");
		form.findViewById(R.id.submitButton).performClick();
		// A valid submit closes the dialog and filters the list at once, with no wait for the
		// server.
		assertFalse(dialog.isShowing());
		assertEquals("Available - 1", text(activity, R.id.availableButton));
		View kept = row(activity, R.id.availableListView, 0);
		assertEquals("India Gate - 0.0 kMs", text(kept, R.id.startAddressText));
		assertEquals("Cyber City - 0.0 kMs", text(kept, R.id.endAddressText));
		assertEquals(android.text.format.DateFormat.getTimeFormat(activity).format(later(30)), text(kept, R.id.timeText));
	}

	/** Expand, request, then confirm and cancel by the other rider, each with its refresh. */
	@Test
	public void requestConfirmAndCancelMoveTheRideBetweenLists() throws Exception {
		TravelRequest bobRide = postRide(bob, "R", CONNAUGHT_PLACE, MG_ROAD, later(5));
		signIn(bob);
		RideDetailActivity bobs = open(bobRide);
		assertEquals("Available - 1", text(bobs, R.id.availableButton));
		View offer = row(bobs, R.id.availableListView, 0);
		View actions = offer.findViewById(R.id.action_items_layout);
		// The actions panel starts out visible, so the first click on expand hides it and the
		// second shows it again.
		offer.findViewById(R.id.expandButton).performClick();
		assertEquals(View.GONE, actions.getVisibility());
		offer.findViewById(R.id.expandButton).performClick();
		assertEquals(View.VISIBLE, actions.getVisibility());

		// bob requests alice's ride; once the toast appears, his Waiting list is expected to gain
		// her request.
		assertEquals("Done: the ride request went through.", clickForToast(offer.findViewById(R.id.requestButton)));
		waitFor(() -> text(bobs, R.id.waitingButton).equals("Waiting - 1"));
		View asked = row(bobs, R.id.waitingListView, 0);
		assertEquals("alice Tester", text(asked, R.id.userNameText));
		// The proposer's own waiting row offers only cancel; confirm and ignore are hidden.
		assertEquals(View.INVISIBLE, asked.findViewById(R.id.confirmButton).getVisibility());
		assertEquals(View.INVISIBLE, asked.findViewById(R.id.ignoreButton).getVisibility());
		assertEquals(View.VISIBLE, asked.findViewById(R.id.cancelButton).getVisibility());

		signIn(alice);
		RideDetailActivity alices = open(aliceRide);
		assertEquals("Waiting - 1", text(alices, R.id.waitingButton));
		View proposal = row(alices, R.id.waitingListView, 0);
		assertEquals("bob Tester", text(proposal, R.id.userNameText));
		// On the receiving side the same proposal shows ignore, and confirm is clicked next.
		assertEquals(View.VISIBLE, proposal.findViewById(R.id.ignoreButton).getVisibility());
		assertEquals("Done: the ride request went through.", clickForToast(proposal.findViewById(R.id.confirmButton)));
		// Confirming moves the proposal from Waiting to Confirmed and sets the request's status to
		// Confirmed.
		waitFor(() -> text(alices, R.id.confirmedButton).equals("Confirmed - 1")
				&& text(alices, R.id.waitingButton).equals("Waiting - 0")
				&& text(alices, R.id.statusText).equals("Confirmed"));

		assertEquals("Done: the ride request went through.",
				clickForToast(row(alices, R.id.confirmedListView, 0).findViewById(R.id.cancelButton)));
		// Cancelling from the Confirmed list empties it and leaves the status Cancelled, not Open.
		waitFor(() -> text(alices, R.id.confirmedButton).equals("Confirmed - 0")
				&& text(alices, R.id.statusText).equals("Cancelled"));
	}

	/** The asked rider ignores a proposal; the proposer withdraws the next one. */
	@Test
	public void ignoreAndWithdrawEndAProposal() throws Exception {
		TravelRequest bobRide = postRide(bob, "R", CONNAUGHT_PLACE, MG_ROAD, later(5));
		// The proposal is made over HTTP before the screen opens, so alice's Waiting list holds it
		// when it loads.
		propose(bob, bobRide, alice, aliceRide);
		RideDetailActivity alices = open(aliceRide);
		assertEquals("The request was declined.",
				clickForToast(row(alices, R.id.waitingListView, 0).findViewById(R.id.ignoreButton)));
		waitFor(() -> text(alices, R.id.waitingButton).equals("Waiting - 0"));

		// A second proposal between the same rides is then withdrawn by bob from his side.
		propose(bob, bobRide, alice, aliceRide);
		signIn(bob);
		RideDetailActivity bobs = open(bobRide);
		assertEquals("Done: the ride request went through.",
				clickForToast(row(bobs, R.id.waitingListView, 0).findViewById(R.id.cancelButton)));
		waitFor(() -> text(bobs, R.id.waitingButton).equals("Waiting - 0"));
		// After the withdrawal the server lists no "P" proposals for bob.
		assertEquals("[]", HttpUtils.httpGet(backend().baseUrl() + "/pendingRequest/" + bob.userName + "/P"));
	}

	/** Refused requests and stale rows show the unsuccessful toasts; no proposal id, no call. */
	@Test
	public void failuresShowUnsuccessfulToasts() throws Exception {
		TravelRequest bobRide = postRide(bob, "R", CONNAUGHT_PLACE, MG_ROAD, later(5));
		long id = propose(bob, bobRide, alice, aliceRide);
		RideDetailActivity alices = open(aliceRide);
		// With bob's proposal already pending between these two rides, alice's own request on his
		// ride gets the failure toast.
		assertEquals("The ride request failed. Please try again.",
				clickForToast(row(alices, R.id.availableListView, 0).findViewById(R.id.requestButton)));

		// The row is bound before the server changes the proposal's status, so its actions run
		// against a proposal that is no longer pending.
		View stale = row(alices, R.id.waitingListView, 0);
		// The PUT sets the proposal's status to X on the server, after which confirm, ignore and
		// cancel each get their failure toast.
		assertEquals("true", HttpUtils.putJson(backend().baseUrl() + "/user/pendingRequest/" + bob.userName + "/" + id + "/X", null));
		assertEquals("The ride request failed. Please try again.", clickForToast(stale.findViewById(R.id.confirmButton)));
		assertEquals("The request could not be declined.", clickForToast(stale.findViewById(R.id.ignoreButton)));
		assertEquals("The ride request failed. Please try again.", clickForToast(stale.findViewById(R.id.cancelButton)));

		((TravelRequest) stale.findViewById(R.id.confirmButton).getTag()).originalId = -1;
		int toasts = ShadowToast.shownToastCount();
		stale.findViewById(R.id.confirmButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	/** Call dials only a valid number of a rider who accepts calls; long-presses give hints. */
	@Test
	public void callChecksNumberAndConsent() throws Exception {
		postRide(bob, "R", INDIA_GATE, CYBER_CITY, later(1));
		UserProfile carol = createUser("carol@example.com", "pw");
		// acceptsCalls and phoneNumber are changed locally and then pushed to the server with PUT
		// /user, so the loaded rows carry them.
		carol.acceptsCalls = false;
		postRide(carol, "R", INDIA_GATE, CYBER_CITY, later(2));
		UserProfile dave = createUser("dave@example.com", "pw");
		dave.phoneNumber = "none";
		postRide(dave, "R", INDIA_GATE, CYBER_CITY, later(3));
		for (UserProfile user : new UserProfile[] {carol, dave}) {
			assertEquals("true", HttpUtils.putJson(backend().baseUrl() + "/user", user.toJson().toString()));
		}
		RideDetailActivity activity = open(aliceRide);
		assertEquals("Available - 3", text(activity, R.id.availableButton));
		for (int i = 0; i < 3; i++) {
			View call = row(activity, R.id.availableListView, i).findViewById(R.id.callButton);
			// Rows are matched to riders through the tag's user rather than by position, so the
			// test does not depend on their order.
			String name = ((TravelRequest) call.getTag()).user.userName;
			if (name.equals(bob.userName)) {
				call.performClick();
				Intent dial = shadowOf(activity).getNextStartedActivity();
				assertEquals(Intent.ACTION_CALL, dial.getAction());
				// bob keeps the phone number given by createUser, and calling uses ACTION_CALL
				// rather than a dialer.
				assertEquals("tel:5551234567", dial.getDataString());
			} else {
				assertEquals(name.equals(carol.userName) ? "This rider does not accept phone calls."
						: "This rider has no phone number that can be called.", clickForToast(call));
			}
		}
		View any = row(activity, R.id.availableListView, 0);
		// A long press is consumed (true) and shows the button's name as a hint toast.
		assertTrue(any.findViewById(R.id.callButton).performLongClick());
		assertEquals("Call", ShadowToast.getTextOfLatestToast());
		assertTrue(any.findViewById(R.id.messageButton).performLongClick());
		assertEquals("Send Message", ShadowToast.getTextOfLatestToast());
	}

	/** Opens the message dialog of the first Waiting row; waits until its messages are listed. */
	private static AlertDialog openMessages(RideDetailActivity activity, int count) throws Exception {
		row(activity, R.id.waitingListView, 0).findViewById(R.id.messageButton).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) dialog.findViewById(R.id.messagesListView);
		// The message list is filled in the background, so the helper waits until the adapter
		// holds the expected count.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return dialog;
	}

	private static View message(AlertDialog dialog, int pos) {
		ListView list = (ListView) dialog.findViewById(R.id.messagesListView);
		return list.getAdapter().getView(pos, null, list);
	}

	/** The message dialog lists, sends and appends; the other rider then reads it. */
	@Test
	public void messagesReachTheOtherRider() throws Exception {
		TravelRequest bobRide = postRide(bob, "R", CONNAUGHT_PLACE, MG_ROAD, later(5));
		long id = propose(bob, bobRide, alice, aliceRide);
		String messages = backend().baseUrl() + "/pendingRequest/messages/" + id;
		// bob sends the first message over HTTP; the space is URL-encoded in the path.
		assertEquals("true", HttpUtils.putJson(backend().baseUrl() + "/user/pendingRequest/" + bob.userName + "/" + id
				+ "/message/Hi%20Alice", null));
		RideDetailActivity alices = open(aliceRide);
		AlertDialog dialog = openMessages(alices, 1);
		assertTrue(dialog.isShowing());
		assertEquals("bob Tester", text(dialog.getWindow().getDecorView(), R.id.messagesLabelText));
		assertEquals("Hi Alice", text(message(dialog, 0), R.id.msgTextView));
		// The time stamp reads like "-- 3 secs. ago", with "sec" or "secs" followed by a dot.
		assertTrue(text(message(dialog, 0), R.id.timeStampTextView).matches("-- \\d+ secs?\\. ago"));

		EditText input = (EditText) dialog.findViewById(R.id.editText);
		View send = dialog.findViewById(R.id.submitButton);
		// Sending with an empty input stores nothing, and the server still holds one message.
		send.performClick();
		assertEquals(1, new JSONArray(HttpUtils.httpGet(messages)).length());
		input.setText("See you at 9");
		assertEquals("Message sent.", clickForToast(send));
		// After a successful send, the input is cleared and the message is appended locally at
		// position 1.
		assertEquals("", input.getText().toString());
		assertEquals("See you at 9", text(message(dialog, 1), R.id.msgTextView));
		JSONArray stored = new JSONArray(HttpUtils.httpGet(messages));
		assertEquals(2, stored.length());
		// The server records alice as the sender of the second message.
		assertEquals(alice.userName, stored.getJSONObject(1).getString("fromUserName"));

		signIn(bob);
		AlertDialog bobs = openMessages(open(bobRide), 2);
		assertEquals("alice Tester", text(bobs.getWindow().getDecorView(), R.id.messagesLabelText));
		View own = message(bobs, 0);
		View other = message(bobs, 1);
		assertEquals("See you at 9", text(other, R.id.msgTextView));
		// Messages from the viewer and from the other rider use different background drawables.
		assertEquals(R.drawable.background_oval_gray, shadowOf(own.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.background_oval_gray_1, shadowOf(other.getBackground()).getCreatedFromResId());
	}

	/**
	 * No screen of the app hosts MessagesFragment; it needs a Sherlock activity, so the
	 * library's own SherlockFragmentActivity holds it here.
	 */
	@Test
	public void messagesFragmentShowsLabelAndHidesActionBar() {
		SherlockFragmentActivity host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessagesFragment()).commit();
		// commit() only schedules the transaction, so the main looper is idled to attach the
		// fragment before its views are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Messages", text(host.getWindow().getDecorView(), R.id.labelTextView));
		assertNotNull(host.findViewById(R.id.progressBar));
		assertFalse(host.getSupportActionBar().isShowing());
	}
}
