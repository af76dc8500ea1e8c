package com.dalrivel.sawaari.fragments;

import android.os.AsyncTask;
import android.view.View;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.AppUtils;
import com.dalrivel.sawaari.util.DebugLog;
import com.dalrivel.sawaari.util.ServerUtil;

/**
 * calls the WebService operation to delete a travel request
 * 
 */
class CancelTravelRequestTask extends AsyncTask<Long, Void, Boolean> {

	private final TravelRequest travelRequest;
	final AllTravelRequestsFragment fragment;

	CancelTravelRequestTask(AllTravelRequestsFragment fragment, TravelRequest travelRequest) {
		this.fragment = fragment;
		this.travelRequest = travelRequest;
	}

	protected Boolean cancelRequest(Long... params) {
		// Only the first id is used.
		DebugLog.info("AllTravelRequestsFragment", "cancelling the travel request: " + params[0]);
		
		// Cancellation goes through setBookingStatus with the status code "Z".
		return ServerUtil.setBookingStatus(params[0], "Z");
	}

	protected void onRequestCancelled(Boolean result) {
		// Hidden whatever the outcome.
		fragment.progressBar.setVisibility(View.INVISIBLE);
		
		/* if the request was cancelled on the server, reload the requests */
		if((null != fragment.getActivity()) && (result)){
			/* and it's a Google Analytics pleasure to send the information to Google */
			com.google.analytics.tracking.android.EasyTracker.getTracker().sendEvent("ride_requests", "cancelled_ride", travelRequest.getStartAddress(), 0L);
			
			AppUtils.showShortToast(fragment.getActivity(), R.string.deleted_travel_request_message);
			// The list reloads only after the server reports success with the fragment still
			// attached.
			fragment.loadRequests();
		}
	}

	@Override
	protected Boolean doInBackground(Long... params) {
		return cancelRequest(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onRequestCancelled(result);
	}

}
