/*
 * Hosts a tabbed pager of travel request lists on the sliding-menu base screen, and routes users
 * to ride creation or to a single ride's detail. onCreate and onNewIntent both pick the starting
 * tab from the "item" int extra. onPageSelected retitles the action bar to match the selected tab.
 * The Facebook session hook issues a "me" request only while the activity is resumed. Back shows a
 * confirmation dialog instead of leaving directly.
 */
package com.dalrivel.sawaari.activity;

import android.app.AlertDialog;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.analytics.tracking.android.EasyTracker;
import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.adapter.TravelRequestsPagerAdapter;
import com.dalrivel.sawaari.fragments.TravelRequestCallback;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.DebugLog;
import com.dalrivel.sawaari.util.Navigator;
import com.viewpagerindicator.TabPageIndicator;

public class AllTravelRequestsActivity extends BaseActivity implements
		OnPageChangeListener, TravelRequestCallback {

	private TabPageIndicator tabIndicator;
	private TravelRequestsPagerAdapter requestsAdapter;
	private ViewPager viewPager;

	public AllTravelRequestsActivity() {
		// The title resource is stored by BaseActivity and passed to setTitle in its onCreate,
		// before this class sets the action bar title itself.
		super(R.string.all_travel_requests_label);
	}

	/**
	 * Send the user to the new ride activity if they are logged in, otherwise
	 * open the splash screen
	 */
	private void createNewRide() {

		// A fresh TravelRequest with chargeType cleared to null is put in shared Sawaari state
		// before NewRideActivity starts, so the new ride flow begins from an empty request rather
		// than a previous one.
		if (Sawaari.isLoggedIn()) {
			TravelRequest request = new TravelRequest();
			request.chargeType = null;
			Sawaari.setTravelRequest(request);
			Intent newRideIntent = new Intent(this, NewRideActivity.class);
			startActivity(newRideIntent);
		} else {
			Navigator.openSplash(this);
		}
	}

	@Override
	public void onPageSelected(int position) {
		DebugLog.info("AllTravelRequestsActivity", "page selected: " + position);
		// Position 2 maps to the confirmed label and 1 to the waiting label; 0 and any other index
		// fall through to the all-requests label.
		if (position == 2) {
			getSupportActionBar().setTitle(
					getString(R.string.confirmed_travel_requests_label));
		} else if (position == 1) {
			getSupportActionBar().setTitle(
					getString(R.string.waiting_travel_requests_label));
		} else {
			getSupportActionBar().setTitle(
					getString(R.string.all_travel_requests_label));
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// don't do anything when page is scrolled
	}

	@Override
	protected void onSessionOpened(Session session) {
		// get a copy of the current logged-in user

		Request.executeMeRequestAsync(session, new UserInfoCallback(this));
	}

	@Override
	protected void onSessionStateChanged(Session session, SessionState state,
			Exception exception) {
		DebugLog.info("AllTravelRequestsActivity", "session state changed: "
				+ state);
		// isResumed is true only between BaseActivity.onResume and onPause, so state changes
		// arriving while paused are only logged. An opened session is also skipped while
		// handlingSession is true.
		if (isResumed) {
			if (!handlingSession && state.isOpened()) {
				onSessionOpened(session);
			}
		}
	}

	@Override
	public void onTravelRequestSelected(TravelRequest travelRequest) {
		Intent detailIntent = new Intent(this, RideDetailActivity.class);
		detailIntent.setAction("rideDetail");
		// RideDetailActivity reads this back with getParcelableExtra under the same "trav_req"
		// key, so the key must match on both sides.
		detailIntent.putExtra("trav_req", travelRequest);
		// If a RideDetailActivity is already in the task, it and the activities above it are
		// cleared, so detail screens do not pile up.
		detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(detailIntent);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		DebugLog
				.info("AllTravelRequestsActivity", "page scroll state changed: "
						+ state);
	}

	/**
	 * Takes a View so it can serve as a layout onClick handler; the view is ignored, and clicks
	 * take the same path as the new_ride menu item.
	 */
	public void newRideClick(View view) {
		createNewRide();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		
		// super.onBackPressed is not called, so Back only shows this dialog; what OK and Cancel do
		// depends on the two listeners.
		OnClickListener positiveListener = new FinishOnClickListener(this);
		OnClickListener negativeListener = new NoOpClickListener(this);
		new AlertDialog.Builder(this)
				.setPositiveButton(android.R.string.ok, positiveListener)
				.setNegativeButton(android.R.string.cancel, negativeListener)
				.setMessage(getString(R.string.quit_message)).show();
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This layout must contain both R.id.pager and R.id.indicator, or the casts and calls
		// below fail.
		setContentView(R.layout.pager_layout);
		com.actionbarsherlock.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.all_travel_requests_label));

		requestsAdapter = new TravelRequestsPagerAdapter(
				getSupportFragmentManager(), getApplicationContext());

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(requestsAdapter);

		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		// The page-change listener is registered on the indicator after it is bound to the pager,
		// so onPageSelected receives tab changes through the indicator.
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(this);

		// For example, an intent with item=1 opens the waiting tab; without the extra, the first
		// tab is used.
		if (getIntent().hasExtra("item")) {
			DebugLog.info("AllTravelRequestsActivity", "the current item: "
					+ getIntent().getIntExtra("item", 0));
			viewPager.setCurrentItem(getIntent().getIntExtra("item", 0));
		} else {
			viewPager.setCurrentItem(0);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.home_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent below would still return the original launching intent, and
		// the requested tab would be ignored.
		setIntent(intent);

		if (getIntent().hasExtra("item")) {
			DebugLog.info("AllTravelRequestsActivity", "the current item: "
					+ getIntent().getIntExtra("item", 0));
			viewPager.setCurrentItem(getIntent().getIntExtra("item", 0));
		} else {
			// A new intent without "item" resets the pager to the first tab, as
			// RideDetailActivity's home action does.
			viewPager.setCurrentItem(0);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {

		case R.id.new_ride:
			createNewRide();
			break;

		case android.R.id.home:
			// toggle opens or closes the sliding menu that BaseActivity sets up.
			toggle();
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
