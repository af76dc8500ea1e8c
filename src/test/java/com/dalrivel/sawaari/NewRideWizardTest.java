/*
 * Walks the new-ride wizard of NewRideActivity step by step under Robolectric. setUp signs in a
 * fresh user and places a new TravelRequest with no charge type as the shared request, which the
 * steps read and write through Sawaari. Each step is a fragment in fragmentContainer. The form
 * (NewRideFragment) opens the address, date-time and fare steps, which return to it, and its
 * Submit opens a review (TravelFragment). The review's Submit saves the request to the local
 * database and posts it. The helpers idle the main looper before looking up views in the current
 * fragment, so pending fragment changes are applied first.
 */
package com.dalrivel.sawaari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalrivel.sawaari.activity.NewRideActivity;
import com.dalrivel.sawaari.activity.RideDetailActivity;
import com.dalrivel.sawaari.database.DatabaseHelper;
import com.dalrivel.sawaari.database.TravelDataSource;
import com.dalrivel.sawaari.fragments.AddressEntryFragment;
import com.dalrivel.sawaari.fragments.DateTimePickerFragment;
import com.dalrivel.sawaari.fragments.NewRideFragment;
import com.dalrivel.sawaari.fragments.TravelFragment;
import com.dalrivel.sawaari.fragments.TravelPrefsFragment;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.model.UserProfile;
import com.dalrivel.sawaari.util.HttpUtils;
import com.dalrivel.sawaari.util.ServerUtil;

import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The new-ride wizard, started as AllTravelRequestsActivity.createNewRide starts it. */
@RunWith(RobolectricTestRunner.class)
public class NewRideWizardTest {
	/**
	 * Set by launch or by a test's own controller; the helpers below find the current fragment
	 * through it.
	 */
	private NewRideActivity activity;
	private UserProfile user;

	@Before
	public void setUp() {
		AppTestSupport.freshBackend();
		user = AppTestSupport.createUser("wiz@example.com", "secret");
		AppTestSupport.signIn(user);
		TravelRequest request = new TravelRequest();
		// With no charge type the form keeps Submit disabled until the fare step sets one.
		request.chargeType = null;
		Sawaari.setTravelRequest(request);
	}

	private void launch() {
		activity = Robolectric.buildActivity(NewRideActivity.class).setup().get();
	}

	/** Fills the shared request as the address, date and fare steps would. */
	private TravelRequest prefill(Object[] start, Object[] end) {
		// setEnds fills the start and end of the shared request from the given place data.
		TravelRequest request = AppTestSupport.setEnds(Sawaari.getTravelRequest(), start, end);
		// Rounds the current time down to a whole minute and adds one day: at 125000 ms past the
		// epoch this gives 120000 + 86400000.
		request.startTime = new Date(System.currentTimeMillis() / 60000 * 60000 + 86400000);
		// F is the free charge type, and with it a prefilled form starts with Submit enabled.
		request.chargeType = "F";
		return request;
	}

	private Fragment current() {
		// Fragment transactions are committed through the main looper; idling it first makes
		// findFragmentById see the latest step.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
	}

	private EditText field(int id) {
		// Reads from the current fragment's view, so it follows whichever step is showing.
		return (EditText) current().getView().findViewById(id);
	}

	private void click(int id) {
		current().getView().findViewById(id).performClick();
	}

	private void enterAddress(int fieldId, String place) throws Exception {
		click(fieldId);
		// Clicking an address field replaces the form with the address step.
		assertTrue(current() instanceof AddressEntryFragment);
		// The label says which end is being entered and is chosen by the field that was clicked.
		assertEquals(activity.getString(fieldId == R.id.startAddressText ? R.string.select_start_address_label
				: R.string.select_end_address_label), ((TextView) current().getView().findViewById(R.id.addressTypeText)).getText().toString());
		field(R.id.addressText).setText(place);
		click(R.id.nextBtn);
		// The return to the form does not happen at once after Next, so the helper waits for it.
		AppTestSupport.waitFor(() -> current() instanceof NewRideFragment);
	}

	@Test
	public void fillingEveryStepThenReviewingAndSubmittingSavesAndPostsTheRideAndOpensItsDetail() throws Exception {
		launch();
		Button submit = (Button) current().getView().findViewById(R.id.submitButton);
		// A fresh request has no addresses, time or fare, so Submit starts disabled.
		assertFalse(submit.isEnabled());
		((RadioButton) current().getView().findViewById(R.id.findRideRadio)).setChecked(true);

		enterAddress(R.id.startAddressText, "India Gate");
		assertEquals("India Gate", field(R.id.startAddressText).getText().toString());
		enterAddress(R.id.endAddressText, "Connaught Place");
		assertEquals("Connaught Place", field(R.id.endAddressText).getText().toString());

		click(R.id.dateTimeText);
		assertTrue(current() instanceof DateTimePickerFragment);
		// Tomorrow at 14:35 is set in the pickers; the expected start time below zeroes seconds
		// and milliseconds to match the minute precision of the pickers.
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) current().getView().findViewById(R.id.datePicker)).updateDate(
				when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
		TimePicker time = (TimePicker) current().getView().findViewById(R.id.timePicker);
		time.setCurrentHour(14);
		time.setCurrentMinute(35);
		click(R.id.nextBtn);
		assertTrue(current() instanceof NewRideFragment);
		when.set(Calendar.HOUR_OF_DAY, 14);
		when.set(Calendar.MINUTE, 35);
		when.set(Calendar.SECOND, 0);
		when.set(Calendar.MILLISECOND, 0);
		assertEquals(when.getTime(), Sawaari.getTravelRequest().startTime);
		// The form shows the date and the time in the device's formats, joined by an at-sign.
		String shownDateTime = android.text.format.DateFormat.getDateFormat(activity).format(when.getTime()) + " @ "
				+ android.text.format.DateFormat.getTimeFormat(activity).format(when.getTime());
		assertEquals(shownDateTime, field(R.id.dateTimeText).getText().toString());
		// Addresses and a time alone still leave Submit disabled; a fare is needed too.
		assertFalse(((Button) current().getView().findViewById(R.id.submitButton)).isEnabled());

		click(R.id.chargeText);
		assertTrue(current() instanceof TravelPrefsFragment);
		click(R.id.nextBtn);
		assertTrue(current() instanceof NewRideFragment);
		// Leaving the fare step without changes keeps the free option and shows Free.
		assertEquals("Free", field(R.id.chargeText).getText().toString());
		submit = (Button) current().getView().findViewById(R.id.submitButton);
		assertTrue(submit.isEnabled());
		// the ride type chosen first is still checked after the steps
		assertTrue(((RadioButton) current().getView().findViewById(R.id.findRideRadio)).isChecked());
		((RadioButton) current().getView().findViewById(R.id.giveRideRadio)).setChecked(true);

		// Submit opens the review step, showing the chosen values
		submit.performClick();
		// Choosing give ride after the steps appears as the give-ride label in the review and is
		// saved as P.
		assertTrue(current() instanceof TravelFragment);
		assertEquals("India Gate", field(R.id.startAddressText).getText().toString());
		assertEquals("Connaught Place", field(R.id.endAddressText).getText().toString());
		assertEquals(activity.getString(R.string.give_ride_label), field(R.id.reqTypeText).getText().toString());
		assertEquals("Free", field(R.id.chargeText).getText().toString());
		assertEquals(shownDateTime, field(R.id.dateTimeText).getText().toString());

		// its Submit saves the request locally, posts it and opens its detail
		click(R.id.submitButton);
		// Submitting saves, posts and finishes in the background, so the checks wait for the
		// activity to finish.
		AppTestSupport.waitFor(() -> activity.isFinishing());
		assertEquals(activity.getString(R.string.trav_req_successful), ShadowToast.getTextOfLatestToast());
		Cursor saved = new DatabaseHelper(activity).getReadableDatabase().rawQuery(
				"select startAddress, endAddress, reqType from travel_request", null);
		// Exactly one row means the request was saved once.
		assertEquals(1, saved.getCount());
		saved.moveToFirst();
		assertEquals("India Gate|Connaught Place|P", saved.getString(0) + "|" + saved.getString(1) + "|" + saved.getString(2));
		saved.close();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(RideDetailActivity.class.getName(), detail.getComponent().getClassName());
		TravelRequest shown = detail.getParcelableExtra("trav_req");
		// The id comes from the request passed to RideDetailActivity as trav_req, and the server
		// returns the posted request under that id.
		TravelRequest posted = ServerUtil.getTravelRequest(shown.id);
		assertEquals("P", posted.requestType);
		assertEquals("India Gate", posted.startAddress);
		assertEquals("Connaught Place", posted.endAddress);
		assertEquals("F", posted.chargeType);
		assertEquals(when.getTime(), posted.startTime);
	}

	@Test
	public void closingTheReviewWhileItsPostRunsStillPostsAndTellsTheUser() throws Exception {
		// Prefilling makes the form start complete, so the first Submit goes straight to the
		// review.
		prefill(AppTestSupport.INDIA_GATE, AppTestSupport.CONNAUGHT_PLACE);
		ActivityController<NewRideActivity> controller = Robolectric.buildActivity(NewRideActivity.class).setup();
		activity = controller.get();
		click(R.id.submitButton);
		assertTrue(current() instanceof TravelFragment);
		click(R.id.submitButton);
		// Destroying the activity right after the second Submit checks that the post still
		// completes and shows its toast.
		controller.pause().stop().destroy();
		AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.trav_req_successful), ShadowToast.getTextOfLatestToast());
		assertEquals("India Gate", ServerUtil.getTravelRequest(Sawaari.getTravelRequest().id).startAddress);
		// With the activity gone, no detail screen is started.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		// the local store keeps a request's server id
		TravelDataSource store = new TravelDataSource(activity);
		store.open();
		// The start time moves by 60000 ms before the request is inserted again, and the returned
		// request keeps the id the server gave.
		Sawaari.getTravelRequest().startTime = new Date(Sawaari.getTravelRequest().startTime.getTime() + 60000);
		assertEquals(Sawaari.getTravelRequest().id, store.insertTravelRequest(Sawaari.getTravelRequest()).id);
	}

	@Test
	public void invalidRequestToastsAndStays() throws Exception {
		// Identical start and end places make the request invalid while leaving Submit enabled.
		prefill(AppTestSupport.INDIA_GATE, AppTestSupport.INDIA_GATE);
		launch();
		Button submit = (Button) current().getView().findViewById(R.id.submitButton);
		assertTrue(submit.isEnabled());
		submit.performClick();
		assertEquals(activity.getString(R.string.trav_req_unsuccessful), ShadowToast.getTextOfLatestToast());
		// The form's ride type, R, is copied into the request even though submission failed.
		assertEquals("R", Sawaari.getTravelRequest().requestType);
		// Idling lets any pending finish run before checking that the activity stays open.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		// An empty JSON list for the user shows that nothing was posted.
		assertEquals("[]", HttpUtils.httpGet(AppTestSupport.backend().baseUrl() + "/user/travelRequest/" + user.userName));
	}

	@Test
	public void preferencesKeepOnePaymentTypeAndAnAmountWithinRange() throws Exception {
		launch();
		click(R.id.chargeText);
		RadioButton free = (RadioButton) current().getView().findViewById(R.id.freeRadio);
		RadioButton charge = (RadioButton) current().getView().findViewById(R.id.chargeRadio);
		EditText amount = field(R.id.chargeAmountText);
		// The free and charge radios exclude each other.
		charge.performClick();
		assertTrue(charge.isChecked());
		assertFalse(free.isChecked());
		free.performClick();
		assertFalse(charge.isChecked());
		charge.performClick();

		// After one minus click the amount reads 0, and Next refuses it with a toast and stays on
		// the fare step.
		click(R.id.minusButton);
		assertEquals("0", amount.getText().toString());
		click(R.id.nextBtn);
		assertEquals(activity.getString(R.string.charge_amount_message), ShadowToast.getTextOfLatestToast());
		assertTrue(current() instanceof TravelPrefsFragment);

		amount.setText("998");
		// Starting at 998, two plus clicks stop at 999, the top of the range.
		click(R.id.plusButton);
		click(R.id.plusButton);
		assertEquals("999", amount.getText().toString());
		click(R.id.minusButton);
		// Back at 998, Next accepts the amount, the form shows it and the charge type becomes C.
		click(R.id.nextBtn);
		assertTrue(current() instanceof NewRideFragment);
		assertEquals("998", field(R.id.chargeText).getText().toString());
		assertEquals("C", Sawaari.getTravelRequest().chargeType);
	}
}
