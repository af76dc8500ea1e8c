/*
 * Shows one travel request, passed in as the "trav_req" parcelable argument, beside three lists
 * named Available, Waiting and Confirmed. reloadRequests starts four async tasks, each given the
 * fragment. displayRequests receives their result lists and routes each by type name to its
 * adapter and button count. The Available result is also cached in availableRequests, so
 * applyFilter can narrow it by distance and start time without fetching again. The three buttons
 * act as tabs that show one list at a time, and onCreateView must create the adapters before
 * populateFromArguments hands the selected request to them.
 */
package com.dalrivel.sawaari.fragments;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.adapter.TravelRequestAdapter;
import com.dalrivel.sawaari.common.ImageLoader;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.AppUtils;
import com.dalrivel.sawaari.util.DebugLog;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class RideDetailFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private TextView dateText;

	private TextView timeText;

	private TextView startAddressText;

	private TextView endAddressText;

	TextView statusText;

	private TextView chargeText;

	private TextView genderText;

	private TextView userNameText;

	private RatingBar ratingBar;

	private TextView numRatingsText;

	private ImageView profileImage;

	private TextView tripTypeText;

	private PullToRefreshListView availableListView;

	private ListView confirmedListView;

	private ListView waitingListView;

	private TravelRequestAdapter availableAdapter;

	private TravelRequestAdapter confirmedAdapter;

	private TravelRequestAdapter waitingAdapter;

	private Button availableButton;

	private Button waitingButton;

	private Button confirmedButton;

	private List<TravelRequest> availableRequests;

	private ProgressBar progressBar;

	String invertRideType(String requestType) {
		// "P" in any case maps to "R"; every other value, "R" included, maps to "P". A null type
		// throws NullPointerException.
		return requestType.equalsIgnoreCase("P") ? "R" : "P";
	}

	Date clearSeconds(Date date) {
		// Only seconds are zeroed, not milliseconds, so 10:15:42.500 becomes 10:15:00.500.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.SECOND, 0);
		return cal.getTime();
	}

	/**
	 * Keeps requests whose start lies within startRadius of this request's start and whose end lies
	 * within endRadius of its end. availableRequests must already hold the Available results.
	 * Example: radius 5 in miles allows 8046.7 m; with "K" it allows 5000 m.
	 */
	private List<TravelRequest> filterNearbyRequests(TravelRequest request, int startRadius, int endRadius) {

		// Only the start radius is logged. The end radius is used below but not logged.
		DebugLog.info("RideDetailFragment", "beginning to filter requests, with radius of: " + startRadius);

		List<TravelRequest> satisfying = new ArrayList<TravelRequest>();

		// "gps" is only the provider label on these Location objects. Distances come from the
		// coordinates alone.
		Location location = new Location("gps");
		location.setLatitude(request.startLatitude);
		location.setLongitude(request.startLongitude);

		Location endLoc = new Location("gps");
		endLoc.setLatitude(request.endLatitude);
		endLoc.setLongitude(request.endLongitude);

		// The two comparison locations are created once and refilled for each request instead of
		// being allocated inside the loop.
		Location otherLocation = new Location("gps");
		Location otherEndLocation = new Location("gps");

		for (TravelRequest tr : availableRequests) {
			otherLocation.setLatitude(tr.startLatitude);
			otherLocation.setLongitude(tr.startLongitude);

			otherEndLocation.setLatitude(tr.endLatitude);
			otherEndLocation.setLongitude(tr.endLongitude);

			DebugLog.info("RideDetailFragment", "distance between start reqs: " + location.distanceTo(otherLocation));

			// metres per mile, or per kilometre when the user prefers km
			double conversionRate = 1609.34;
			// Read again for each request. Only "K" in any case selects kilometres; any other
			// value keeps miles.
			if (Sawaari.getUserProfile().unitPref.equalsIgnoreCase("K")) {
				conversionRate = 1000;
			}

			// distanceTo returns metres, and both ends must be within range. Start radius 3 with
			// "K" allows 3000 m, and a request whose start is 3200 m away is dropped even if its
			// end matches.
			if (location.distanceTo(otherLocation) <= (startRadius * conversionRate)
					&& endLoc.distanceTo(otherEndLocation) <= (conversionRate * endRadius)) {
				satisfying.add(tr);
			}
		}

		return satisfying;
	}

	/**
	 * Removes in place every request whose AppUtils.minutesBetween(its start, this start) reaches
	 * hours*60+minutes. With minutes 0 and hours 24 the cut-off is 1440. travelRequest and each
	 * startTime must be non-null.
	 */
	private void filterByStartTime(List<TravelRequest> requests, int minutes, int hours) {

		Calendar startCal = Calendar.getInstance();
		// Both times go through Calendar and come back out as Date values with the same instant,
		// so this conversion does not change the comparison.
		startCal.setTimeInMillis(travelRequest.startTime.getTime());

		Calendar otherStartCal = Calendar.getInstance();

		for (Iterator<TravelRequest> it = requests.iterator(); it.hasNext();) {
			TravelRequest tr = it.next();
			otherStartCal.setTimeInMillis(tr.startTime.getTime());
			// With startHours 2 the cut-off is 120, so a request whose minutesBetween value is 120
			// or more is removed and one at 119 is kept.
			if (AppUtils.minutesBetween(otherStartCal.getTime(), startCal.getTime()) >= (hours * 60) + minutes) {
				DebugLog.info("RideDetailFragment", "removing request with this date: " + tr.startTime);
				// Removing through the iterator avoids the ConcurrentModificationException that
				// list.remove would raise inside this loop.
				it.remove();
			}
		}
	}

	/**
	 * synchronized on the fragment makes results from the separate tasks update the adapters one
	 * call at a time. A null list becomes empty, so the button shows a count of 0. Any type other
	 * than "Available" or "Waiting" goes to the Confirmed list.
	 */
	final synchronized void displayRequests(List<TravelRequest> travelRequests, String reqType) {
		DebugLog.info("RideDetailFragment", "retrieved the list of travel requests for type: " + reqType);
		// Hidden as soon as any one of the result types arrives, not after all of them have.
		progressBar.setVisibility(View.INVISIBLE);
		if (travelRequests == null) {
			travelRequests = new ArrayList<TravelRequest>();
		}

		if (reqType.equalsIgnoreCase("Available")) {
			// Only the Available list supports pull-to-refresh, so only this branch ends the
			// refresh indicator.
			availableListView.onRefreshComplete();
			availableAdapter.setRequests(travelRequests);
			// The same list object is both shown and cached. applyFilter works from this cache.
			availableRequests = travelRequests;
			availableButton.setText("Available - " + travelRequests.size());
		}
		else if (reqType.equalsIgnoreCase("Waiting")) {
			waitingAdapter.setRequests(travelRequests);
			waitingButton.setText("Waiting - " + travelRequests.size());
		}
		else {
			confirmedAdapter.setRequests(travelRequests);
			confirmedButton.setText("Confirmed - " + travelRequests.size());
		}
	}

	/**
	 * Set only by populateFromArguments. The filter helpers and applyFilter dereference it
	 * directly.
	 */
	TravelRequest travelRequest;

	/**
	 * One loader is created per fragment and reused for the profile photo.
	 */
	private final ImageLoader imageLoader = new ImageLoader();

	private void populateFromArguments() {
		DebugLog.info("RideDetailFragment", "setting up the args");

		Bundle args = getArguments();
		// With no arguments every detail view keeps its layout defaults and the adapters get no
		// selected request.
		if (args != null) {
			this.travelRequest = args.getParcelable("trav_req");

			FragmentActivity activity = getActivity();
			// Expects the parcelled request to carry a user, because its photo, name and ratings
			// are read without a null check.
			imageLoader.displayImage(travelRequest.user.profileImageUrl, profileImage);

			userNameText.setText(travelRequest.user.getFullName());

			ratingBar.setRating(travelRequest.user.rating);
			numRatingsText.setText("(" + travelRequest.user.numRatings + ")");

			startAddressText.setText(travelRequest.startAddress);
			endAddressText.setText(travelRequest.endAddress);

			DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(activity);
			timeText.setText(timeFormat.format(travelRequest.startTime));

			DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(activity);
			dateText.setText(dateFormat.format(travelRequest.startTime));

			AppUtils.applyStatusStyle(travelRequest, statusText, getActivity());

			// Matches invertRideType: "P" in any case is shown as Driver, and every other type is
			// shown as Passenger.
			if (travelRequest.requestType.equalsIgnoreCase("P")) {
				tripTypeText.setText("Driver");
			}
			else {
				tripTypeText.setText("Passenger");
			}

			chargeText.setText(AppUtils.getFareText(travelRequest));

			genderText.setText(AppUtils.getGenderLabel(activity, travelRequest.desiredGender));

			// Each of the three adapters is given the request on display.
			availableAdapter.setSelectedRequest(travelRequest);
			waitingAdapter.setSelectedRequest(travelRequest);
			confirmedAdapter.setSelectedRequest(travelRequest);

			DebugLog.info("RideDetailFragment", "setting up the args - travel request: " + travelRequest);
		}
	}

	/**
	 * Called from both onResume and pull-to-refresh. The spinner is hidden by displayRequests when
	 * the first result arrives.
	 */
	public void reloadRequests() {
		progressBar.setVisibility(View.VISIBLE);
		(new RideRefreshTask(this)).execute();
		(new AvailableRidesTask(this)).execute();
		(new WaitingRidesTask(this)).execute();
		(new ConfirmedRidesTask(this)).execute();
	}

	/**
	 * Filters the cached Available list. filterNearbyRequests returns a new list, so the cache
	 * stays whole and the next filter starts again from the full set. Start hours become the time
	 * cut-off, with minutes set to 0.
	 */
	public void applyFilter(int startHours, int startRadius, int endRadius) {
		progressBar.setVisibility(View.VISIBLE);

		List<TravelRequest> reqs = filterNearbyRequests(travelRequest, startRadius, endRadius);
		DebugLog.info("RideDetailFragment", "# of reqs in radius: " + reqs.size());

		filterByStartTime(reqs, 0, startHours);
		DebugLog.info("RideDetailFragment", "# of reqs in start time: " + reqs.size());
		availableAdapter.setRequests(reqs);
		availableButton.setText("Available - " + reqs.size());
		// Shown and hidden within this one synchronous call, so the spinner is visible only until
		// this method returns.
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		reloadRequests();
	}

	@Override
	public void onClick(View view) {
		// The chosen tab gets the dark gradient and its list is shown. The other two get light
		// blue and their lists become GONE, so they take no space.
		switch (view.getId()) {
			case R.id.availableButton:

				availableButton.setBackgroundResource(R.drawable.background_dark_gray_gradient);
				availableListView.setVisibility(View.VISIBLE);

				confirmedButton.setBackgroundResource(R.color.light_blue);
				confirmedListView.setVisibility(View.GONE);

				waitingButton.setBackgroundResource(R.color.light_blue);
				waitingListView.setVisibility(View.GONE);

				break;

			case R.id.waitingButton:
				confirmedButton.setBackgroundResource(R.color.light_blue);
				confirmedListView.setVisibility(View.GONE);

				availableButton.setBackgroundResource(R.color.light_blue);
				availableListView.setVisibility(View.GONE);

				waitingButton.setBackgroundResource(R.drawable.background_dark_gray_gradient);
				waitingListView.setVisibility(View.VISIBLE);

				break;

			case R.id.confirmedButton:

				availableButton.setBackgroundResource(R.color.light_blue);
				availableListView.setVisibility(View.GONE);

				waitingButton.setBackgroundResource(R.color.light_blue);
				waitingListView.setVisibility(View.GONE);

				confirmedButton.setBackgroundResource(R.drawable.background_dark_gray_gradient);
				confirmedListView.setVisibility(View.VISIBLE);

				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		DebugLog.info("RideDetailFragment", "creating the ride detail fragment view");

		View layout = inflater.inflate(R.layout.ride_detail_layout, container, false);

		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
		dateText = (TextView) layout.findViewById(R.id.dateText);
		timeText = (TextView) layout.findViewById(R.id.timeText);
		userNameText = (TextView) layout.findViewById(R.id.userNameText);
		ratingBar = (RatingBar) layout.findViewById(R.id.ratingBar);
		numRatingsText = (TextView) layout.findViewById(R.id.numRatingsText);

		startAddressText = (TextView) layout.findViewById(R.id.startAddressText);
		endAddressText = (TextView) layout.findViewById(R.id.endAddressText);
		statusText = (TextView) layout.findViewById(R.id.statusText);
		chargeText = (TextView) layout.findViewById(R.id.chargeText);
		genderText = (TextView) layout.findViewById(R.id.genderText);
		profileImage = (ImageView) layout.findViewById(R.id.imageViewProfile);
		tripTypeText = (TextView) layout.findViewById(R.id.tripTypeText);
		availableListView = (PullToRefreshListView) layout.findViewById(R.id.availableListView);
		confirmedListView = (ListView) layout.findViewById(R.id.confirmedListView);

		waitingListView = (ListView) layout.findViewById(R.id.waitingListView);
		availableListView.setOnRefreshListener(this);

		// Each adapter starts with its own empty list and its type name. The tasks fill them later
		// through displayRequests.
		availableAdapter = new TravelRequestAdapter(getActivity(), R.layout.my_reqs_list_item, new ArrayList<TravelRequest>(),
				"Available");
		availableListView.setAdapter(availableAdapter);

		confirmedAdapter = new TravelRequestAdapter(getActivity(), R.layout.my_reqs_list_item, new ArrayList<TravelRequest>(),
				"Confirmed");
		confirmedListView.setAdapter(confirmedAdapter);

		waitingAdapter = new TravelRequestAdapter(getActivity(), R.layout.my_reqs_list_item, new ArrayList<TravelRequest>(),
				"Waiting");
		waitingListView.setAdapter(waitingAdapter);

		availableButton = (Button) layout.findViewById(R.id.availableButton);
		waitingButton = (Button) layout.findViewById(R.id.waitingButton);
		confirmedButton = (Button) layout.findViewById(R.id.confirmedButton);

		availableButton.setOnClickListener(this);
		waitingButton.setOnClickListener(this);
		confirmedButton.setOnClickListener(this);
		// Only the Available button is styled as selected at start.
		availableButton.setBackgroundResource(R.drawable.background_dark_gray_gradient);

		// The action items block is hidden on this screen.
		layout.findViewById(R.id.action_items_layout).setVisibility(View.GONE);

		// Must come after the adapters are created, because it calls setSelectedRequest on each of
		// them.
		populateFromArguments();
		return layout;
	}

	@Override
	public void onResume() {
		DebugLog.info("RideDetailFragment", "on resume called");

		super.onResume();
		// Runs on every resume, including the first one after view creation, so all four tasks run
		// each time the screen returns.
		reloadRequests();
	}
}
