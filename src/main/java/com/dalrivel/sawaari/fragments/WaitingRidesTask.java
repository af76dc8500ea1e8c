/*
 * Fetches in the background the pending offers for the owning fragment's travel request and shows
 * them there under the label "Waiting". Without a request no server call is made and null is
 * displayed. The list reaches owner.displayRequests on the UI thread through onPostExecute.
 */
package com.dalrivel.sawaari.fragments;

import android.os.AsyncTask;

import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.ServerUtil;

import java.util.List;

class WaitingRidesTask extends
		AsyncTask<Void, Void, List<TravelRequest>> {
	final RideDetailFragment owner;

	WaitingRidesTask(RideDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	protected List<TravelRequest> doInBackground(Void... params) {
		return fetchWaitingRides(params);
	}

	protected List<TravelRequest> fetchWaitingRides(Void... params) {
		List<TravelRequest> pendingRequests = null;
		if (owner.travelRequest != null) {
			pendingRequests = ServerUtil
					.getPendingOffers(owner.travelRequest);
		}
		return pendingRequests;
	}

	@Override
	protected void onPostExecute(List<TravelRequest> waitingRides) {
		publishRides(waitingRides);
	}

	protected void publishRides(List<TravelRequest> waitingRides) {
		owner.displayRequests(waitingRides, "Waiting");
	}
}
