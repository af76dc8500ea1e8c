/*
 * Shows the user's travel requests in a pull-to-refresh list and reloads them on each resume and
 * after each successful cancel, finish, reject or message callback. A long press opens a context
 * menu whose cancel and rate items act on the request at the pressed position. Cancel starts a
 * background task, and rate opens a star-rating dialog. A tap opens request details through the
 * host activity only when requestType is "All". newInstanceWithArgs supplies the requestType
 * argument, which is read in onCreateView.
 */
package com.dalrivel.sawaari.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.AppUtils;
import com.dalrivel.sawaari.util.DebugLog;
import com.dalrivel.sawaari.util.FlagListener;

import java.util.List;

public class AllTravelRequestsFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, FlagListener {

	PullToRefreshListView requestsList;
	List<TravelRequest> travelRequests;
	ArrayAdapter<TravelRequest> requestAdapter;
	
	/**
	 * Kept when the fragment has no arguments bundle; only "All", in any case, makes list taps
	 * open details.
	 */
	String requestType = "All";

	ProgressBar progressBar;
	TextView emptyView;
	private ListView listView;
	Dialog ratingDialog;	
	
	/**
	 * Gets a new instance of the fragment
	 */
	public static AllTravelRequestsFragment newInstance() {

		DebugLog.info("AllTravelRequestsFragment", "new instance");
		
		return new AllTravelRequestsFragment();
	}

	/**
	 * Return a fragment instance with the argument
	 * It represents what type of requests to display
	 */
	public static AllTravelRequestsFragment newInstanceWithArgs(Bundle args) {

		DebugLog.info("AllTravelRequestsFragment", "new instance with the args");
		
		AllTravelRequestsFragment fragment = new AllTravelRequestsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	// cancel travel request
	private void cancelRequest(int reqIndex) {

		// get selected request
		TravelRequest selectedRequest = travelRequests.get(reqIndex);

		// Only requests whose booking status is O, compared without regard to case, can be
		// cancelled; a null status or any other value only shows cancel_rides_message.
		if (selectedRequest.bookingStatus != null
				&& selectedRequest.bookingStatus.equalsIgnoreCase("O")) {

			progressBar.setVisibility(View.VISIBLE);

			// The progress bar is shown before the task starts, and the request id is the task's
			// argument.
			new CancelTravelRequestTask(this, selectedRequest)
					.execute(selectedRequest.id);
		} else {

			AppUtils.showLongToast(getActivity(), R.string.cancel_rides_message);

		}
	}

	// pass a rating
	private void rateRequest(int reqIndex) {

		// get the selected request
				TravelRequest selectedRequest = travelRequests.get(reqIndex);

				DebugLog.info("AllTravelRequestsFragment", "the pending request id: " + selectedRequest.fulfilledPendingId);
				
				// A new dialog is built on each call and kept in ratingDialog; the button listener
				// gets the star bar and the request so it can read the rating when pressed.
				ratingDialog = new Dialog(getActivity(),
						R.style.FullHeightDialog);
				ratingDialog.setContentView(R.layout.rate_ride_dialog_layout);
				ratingDialog.setCancelable(true);

				// set up rating
				RatingBar ratingStars = (RatingBar) ratingDialog
						.findViewById(R.id.dialog_ratingbar);
				TextView nameText = (TextView) ratingDialog
						.findViewById(R.id.rank_dialog_user_name);
				nameText.setText(selectedRequest.fulfilledUserName);

				// handle rating
				Button ratingButton = (Button) ratingDialog
						.findViewById(R.id.rank_dialog_button);
				ratingButton
						.setOnClickListener(new RatingClickListener(this,
								ratingStars, selectedRequest));

				// now that the dialog is set up, it's time to show it
				ratingDialog.show();
	}

	// handle cancel list item
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		DebugLog.info("AllTravelRequestsFragment", "the list position: " + info.position);

		boolean result = true;
		switch (item.getItemId()) {
		case R.id.delete_ride:
			// Context-menu positions count the pull-to-refresh header row at position 0, so
			// position 1 maps to travelRequests index 0.
			cancelRequest(info.position - 1);

			break;
		case R.id.rate_ride:
			rateRequest(info.position - 1);

			break;

		default:
			// Unhandled items go to the superclass, whose result replaces the default true.
			result = super.onContextItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		getActivity().getMenuInflater().inflate(R.menu.list_item_menu, menu);
		menu.setHeaderTitle(getString(R.string.ride_options_label));

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		TravelRequest reqToCheck = travelRequests.get(info.position - 1);

		// Menu item index 1 is disabled for status X, and also whenever the status is not F or the
		// request is already rated, so it stays enabled only for unrated F requests.
		if (reqToCheck.bookingStatus.equalsIgnoreCase("X")) {
			menu.getItem(1).setEnabled(false);
		}
		if (!reqToCheck.bookingStatus.equalsIgnoreCase("F")
				|| reqToCheck.alreadyRated) {
			// cannot rate
			menu.getItem(1).setEnabled(false);
		}
	}

	/*
	 * Data Callbacks
	 */
	@Override
	public void onMatchConfirmed(boolean result) {
	}

	// retrieving available args values
	public void loadArguments() {
		DebugLog.info("AllTravelRequestsFragment", "setting up the args");
		
		// requestType keeps its "All" default only when no bundle was set.
		Bundle args = getArguments();
		if (args != null) {
			requestType = args.getString("requestType");
			DebugLog.info("AllTravelRequestsFragment", "setting up the args, with the requestType: " + requestType);
		}
	}

	@Override
	public void onTravelFinished(boolean result) {

		DebugLog.info("AllTravelRequestsFragment", "retrieved the result of a pending request confirmation");
		
		// On success the list reloads before the toast; on failure it is left unchanged.
		if (result == true) {

			loadRequests();

			Toast.makeText(getActivity(), getResources().getString(R.string.trav_req_successful), Toast.LENGTH_SHORT).show();

		} else

			Toast.makeText(getActivity(), getResources().getString(R.string.trav_req_unsuccessful), Toast.LENGTH_SHORT).show();
	}

	// load travel requests from server
	public void loadRequests() {

		// Logged-out users get the empty message instead of a server call.
		if (Sawaari.isLoggedIn()) {
			progressBar.setVisibility(View.VISIBLE);
			new LoadTravelRequestsTask(this).execute();
		} else {

			// handle empty
			emptyView.setText(getString(R.string.empty_my_rides));
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTravelCancelled(boolean result) {

		DebugLog.info("AllTravelRequestsFragment", "retrieved the result of a pending request cancellation");
		
		if (result == true) {

			loadRequests();

			Toast.makeText(getActivity(), getResources().getString(R.string.trav_req_successful), Toast.LENGTH_SHORT).show();

		} else

			Toast.makeText(getActivity(), getResources().getString(R.string.trav_req_unsuccessful), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRequestRejected(boolean result) {

		DebugLog.info("AllTravelRequestsFragment", "retrieved the result of a pending request rejection");
		
		if (result == true) {

			loadRequests();

			Toast.makeText(getActivity(), getResources().getString(R.string.reject_req_successful), Toast.LENGTH_SHORT).show();

		} else

			Toast.makeText(getActivity(), getResources().getString(R.string.reject_req_unsuccessful), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onMessageSent(boolean result) {

		DebugLog.info("AllTravelRequestsFragment", "retrieved the result of sending a message for pending request");
		
		if (result == true) {

			loadRequests();

			Toast.makeText(getActivity(), getResources().getString(R.string.send_message_successful), Toast.LENGTH_SHORT).show();

		} else

			Toast.makeText(getActivity(), getResources().getString(R.string.send_message_unsuccessful), Toast.LENGTH_SHORT).show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		DebugLog.info("AllTravelRequestsFragment", "creating the all travel requests fragment view");
		
		View fragmentView = inflater.inflate(R.layout.all_trav_reqs_layout,
				container, false);

		progressBar = (ProgressBar) fragmentView.findViewById(R.id.progressBar);
		emptyView = (TextView) fragmentView.findViewById(R.id.empty);
		requestsList = (PullToRefreshListView) fragmentView.findViewById(R.id.reqsListView);
		// The inner ListView, not the pull-to-refresh wrapper, receives the context menu and item
		// clicks.
		listView=requestsList.getRefreshableView();

		// register for context menu
		registerForContextMenu(listView);

		listView.setClickable(true);
		listView.setOnItemClickListener(this);

		// A pull gesture is routed to a listener built with this fragment.
		requestsList.setOnRefreshListener(new AllTravelRequestsRefreshListener(this));
		
		// load arguments
		loadArguments();
		
		return fragmentView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int selIndex,
			long id) {

		DebugLog.info("AllTravelRequestsFragment", "clicked on a list item");
		
		// load travel details fragment, but only if from my requests
		if (requestType.equalsIgnoreCase("All")) {
			// get selected travel request
			TravelRequest reqSelected = travelRequests.get(selIndex - 1);
			// pass to callback
			((TravelRequestCallback) getActivity()).onTravelRequestSelected(reqSelected);
		}
	}
	
	@Override
	public void onResume() {

		DebugLog.info("AllTravelRequestsFragment", "on resume, requestType: " + requestType);
		
		super.onResume();
		// Each resume starts a fresh load, so returning to this screen refreshes the list.
		loadRequests();
	}

}
