/*
 * Fetches in the background the finished requests tied to the owning fragment's travel request and
 * shows them there under the label "Confirmed". The owner's request is read on the worker thread
 * and passed to the server as it is. The result reaches owner.displayRequests on the UI thread,
 * and it is null when the owner had no request.
 */
package com.dalrivel.sawaari.fragments;

import android.os.AsyncTask;

import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.ServerUtil;

import java.util.List;

class ConfirmedRidesTask extends
		AsyncTask<Void, Void, List<TravelRequest>> {
	final RideDetailFragment owner;

	ConfirmedRidesTask(RideDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	protected List<TravelRequest> doInBackground(Void... params) {
		return fetchConfirmedRides(params);
	}

	protected List<TravelRequest> fetchConfirmedRides(Void... params) {
		List<TravelRequest> matchingRequests = null;
		if (owner.travelRequest != null) {
			matchingRequests = ServerUtil
					.getFinishedRequests(owner.travelRequest);
		}
		return matchingRequests;
	}

	@Override
	protected void onPostExecute(List<TravelRequest> confirmedRides) {
		publishRides(confirmedRides);
	}

	protected void publishRides(List<TravelRequest> confirmedRides) {
		owner.displayRequests(confirmedRides, "Confirmed");
	}
}
