package com.dalrivel.sawaari.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.fragments.AddressEntryFragment;
import com.dalrivel.sawaari.fragments.DateTimePickerFragment;
import com.dalrivel.sawaari.fragments.FragmentCallbacks;
import com.dalrivel.sawaari.fragments.NewRideFragment;
import com.dalrivel.sawaari.fragments.TravelFragment;
import com.dalrivel.sawaari.fragments.TravelPrefsFragment;
import com.dalrivel.sawaari.fragments.TravelSubmitListener;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.DebugLog;

/**
 * Hosts the new-ride steps in a single container. Fragments move between steps through
 * FragmentCallbacks. It does not extend BaseActivity, so there is no sliding menu.
 */
public class NewRideActivity extends SherlockFragmentActivity implements
		FragmentCallbacks, TravelSubmitListener {

	/**
	 * Sets the respective fragment as active (add it to container)
	 */
	private void switchFragment(String tag, Class cls, Bundle args) {

		// Empty container: the fragment is added with its tag and no back-stack entry. Different
		// tag, compared ignoring case: a new fragment replaces it with its tag and is pushed on the
		// back stack. Same tag: no new instance is made, and the current fragment is shown again.
		Fragment current = getSupportFragmentManager().findFragmentById(
				R.id.fragmentContainer);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (current == null) {
			DebugLog.info("NewRideActivity", "creating a new fragment");
			// instantiate a new fragment
			Fragment newFrag = Fragment.instantiate(this, cls.getName());
			if (args != null) {
				newFrag.setArguments(args);
			}

			transaction.add(R.id.fragmentContainer, newFrag, tag);
		} else {

			String currentFragTag = current.getTag();
			if (currentFragTag == null
					|| !currentFragTag.equalsIgnoreCase(tag)) {
				Fragment newFrag = Fragment.instantiate(this, cls.getName());
				if (args != null) {
					newFrag.setArguments(args);
				}
				transaction.replace(R.id.fragmentContainer, newFrag, tag);
				transaction.addToBackStack(null);
			} else {
				transaction.show(current);
			}
		}

		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalrivel.sawaari.fragments.FragmentCallbacks#showDateTimePicker()
	 */
	@Override
	public void showDateTimePicker() {

		// load the date/time picker fragment
		switchFragment("dateTimePicker", DateTimePickerFragment.class, null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalrivel.sawaari.fragments.FragmentCallbacks#showAddressEntry(int)
	 */
	@Override
	public void showAddressEntry(int addressType) {
		DebugLog.info("NewRideActivity", "show address entry screen");
		Bundle args = new Bundle();
		// The address type travels to the fragment as the "address_type" argument.
		args.putInt("address_type", addressType);
		// load the address entry fragment
		switchFragment("addressEntry", AddressEntryFragment.class, args);
	}

	@Override
	public void showNewRideForm() {

		// pop the back stack at once, so the tagged form is current again and is shown
		getSupportFragmentManager().popBackStackImmediate();

		// load the new ride fragment
		switchFragment("newride", NewRideFragment.class, null);
	}

	@Override
	public void showTravelPrefs() {

		// switch to the travel preferences fragment
		switchFragment("prefs", TravelPrefsFragment.class, null);

	}

	@Override
	public void showReview() {

		// switch to the review step, which saves and posts the request
		switchFragment("review", TravelFragment.class, null);
	}

	@Override
	public void onRequestCreated() {
		// Reads the shared request set in AllTravelRequestsActivity.createNewRide. A null field
		// shows as "null" in the event label.
		TravelRequest req = Sawaari.getTravelRequest();

		// log the ride creation
		EasyTracker.getTracker().sendEvent("ride_requests",
				"created_ride",
				"" + req.requestType + "-- " + req.chargeType, 0l);

		// jump to the ride detail activity
		Intent detailIntent = new Intent(this, RideDetailActivity.class);
		detailIntent.setAction("rideDetail");
		detailIntent.putExtra("trav_req", req);
		startActivity(detailIntent);

		// Finishing means Back from the detail screen does not return to the completed form.
		finish();
	}

	/**
	 * The review step posted the request: continue as for a request made from the form.
	 */
	@Override
	public void onTravelRequestSubmitted() {
		onRequestCreated();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getSupportActionBar().hide();
		// The container is empty here, so "newride" is added with its tag and no back-stack entry.
		switchFragment("newride", NewRideFragment.class, null);

	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
