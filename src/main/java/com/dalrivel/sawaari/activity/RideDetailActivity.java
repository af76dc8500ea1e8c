/*
 * Shows one travel request in a RideDetailFragment tagged "rideDetail", built from the "trav_req"
 * parcelable extra. A filters dialog is prefilled from three fields and hands its inputs, plus the
 * dialog, to FilterClickListener. refreshRideDetail and applyFilters reach the fragment by its
 * tag. Home returns to AllTravelRequestsActivity, clearing the activities above it.
 */
package com.dalrivel.sawaari.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.fragments.RideDetailFragment;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.AppUtils;
import com.dalrivel.sawaari.util.DebugLog;

public class RideDetailActivity extends SherlockFragmentActivity {

	/**
	 * These defaults prefill the filters dialog: 100 for each radius and 24 for hours. The radius
	 * labels name the unit taken from the user's unitPref.
	 */
	int startRadius = 100;
	int endRadius = 100;
	int startHours = 24;

	/**
	 * Inflated again each time the dialog opens, so each dialog gets fresh fields.
	 */
	private View filtersView;

	/**
	 * Sets the respective fragment as active (add it to container)
	 */
	private void switchFragment(String tag, Class cls, Bundle args) {

		// Same selection rule as NewRideActivity, but a replacing fragment gets no tag: only the
		// first fragment added to an empty container keeps its tag.
		Fragment current = getSupportFragmentManager().findFragmentById(
				R.id.fragmentContainer);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (current == null) {
			DebugLog.info("RideDetailActivity", "creating a new fragment");
			// instantiate a new fragment
			Fragment newFrag = Fragment.instantiate(this, cls.getName());
			if (args != null) {
				newFrag.setArguments(args);
			}

			// Only the first fragment gets its tag, so the detail fragment added from onCreate can
			// be found as "rideDetail".
			transaction.add(R.id.fragmentContainer, newFrag, tag);
		} else {

			String currentFragTag = current.getTag();
			// A null tag always counts as different, so an untagged current fragment is replaced
			// and the change goes on the back stack.
			if (currentFragTag == null
					|| !currentFragTag.equalsIgnoreCase(tag)) {
				Fragment newFrag = Fragment.instantiate(this, cls.getName());
				if (args != null) {
					newFrag.setArguments(args);
				}
				transaction.replace(R.id.fragmentContainer, newFrag);
				transaction.addToBackStack(null);
			} else {
				transaction.show(current);
			}
		}

		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// commit is asynchronous, so the fragment cannot be found by tag until the transaction has
		// run.
		transaction.commit();
	}

	/**
	 * Go back to the all travel requests screen, clearing the activities on
	 * top of it
	 */
	private void returnToAllRequests() {
		Intent newIntent = new Intent(this, AllTravelRequestsActivity.class);
		// Because no "item" extra is set, AllTravelRequestsActivity selects its first tab, whether
		// in onCreate or onNewIntent.
		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(newIntent);
	}

	/**
	 * Show the filters dialog
	 */
	private void showFiltersDialog() {

		filtersView = getLayoutInflater().inflate(R.layout.filters_dialog, null);

		// The dialog is created before the fields are filled so it can be passed to the click
		// listener, which can then act on it.
		AlertDialog dlg = new AlertDialog.Builder(this).setView(filtersView)
				.create();

		((TextView) filtersView.findViewById(R.id.radiusText))
				.setText(String.format(
						getString(R.string.select_start_radius_label),
						AppUtils.distanceUnitName(Sawaari.getUserProfile()
								.unitPref)));

		((TextView) filtersView.findViewById(R.id.endRadiusText))
				.setText(String.format(
						getString(R.string.select_end_radius_label),
						AppUtils.distanceUnitName(Sawaari.getUserProfile()
								.unitPref)));

		EditText startRadiusText = (EditText) filtersView
				.findViewById(R.id.startRadiusEditText);
		EditText endRadiusText = (EditText) filtersView
				.findViewById(R.id.endRadiusEditText);
		EditText startHoursText = (EditText) filtersView
				.findViewById(R.id.startHoursEditText);

		// Each int becomes its decimal text, for example 100 becomes "100".
		startRadiusText.setText(String.valueOf(startRadius));
		endRadiusText.setText(String.valueOf(endRadius));
		startHoursText.setText(String.valueOf(startHours));

		View okButton = filtersView.findViewById(R.id.submitButton);

		okButton.setOnClickListener(new FilterClickListener(this,
				startHoursText, startRadiusText, endRadiusText, dlg));

		dlg.show();

	}

	public void refreshRideDetail() {
		DebugLog.info("RideDetailActivity", "call to refresh");
		// Call only after the "rideDetail" fragment is attached; the lookup result is used without
		// a null check.
		RideDetailFragment fragment = (RideDetailFragment) getSupportFragmentManager()
				.findFragmentByTag("rideDetail");
		fragment.reloadRequests();
	}

	public void applyFilters(int startHours, int startRadius, int endRadius) {
		DebugLog.info("RideDetailActivity", "call to setFilter");
		RideDetailFragment fragment = (RideDetailFragment) getSupportFragmentManager()
				.findFragmentByTag("rideDetail");
		// The arguments are forwarded in the order hours, start radius, end radius, which differs
		// from the field order above.
		fragment.applyFilter(startHours, startRadius, endRadius);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		com.actionbarsherlock.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(getString(R.string.ride_details_label));
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// retrieve the travel request object from intent
		TravelRequest request = (TravelRequest) getIntent().getParcelableExtra("trav_req");

		Bundle args = new Bundle();
		args.putParcelable("trav_req", request);

		// After recreation, super.onCreate has already restored the "rideDetail" fragment, so
		// switchFragment takes the show path and adds no duplicate.
		switchFragment("rideDetail", RideDetailFragment.class, args);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.ride_detail_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {

		case android.R.id.home:
			// Home does not toggle a menu here; it jumps back to the request list.
			returnToAllRequests();
			break;

		case R.id.show_filters:
			showFiltersDialog();
			break;

		default:
			result = super.onOptionsItemSelected(item);

		}
		return result;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics tracking is started here and paired with activityStop in onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
