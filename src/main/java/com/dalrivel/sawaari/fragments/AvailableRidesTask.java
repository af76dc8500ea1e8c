/*
 * Runs a background search for rides that match the owning fragment's travel request and shows the
 * result there under the label "Available". doInBackground builds a fresh search request from the
 * owner's fields and calls the server. onPostExecute then passes the list, which may be null, to
 * owner.displayRequests on the UI thread.
 */
package com.dalrivel.sawaari.fragments;

import android.os.AsyncTask;

import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.ServerUtil;

import java.util.List;

class AvailableRidesTask extends
AsyncTask<Void, Void, List<TravelRequest>> {
	final RideDetailFragment owner;
	AvailableRidesTask(RideDetailFragment owner) {
		this.owner = owner;
	}
	@Override
	protected List<TravelRequest> doInBackground(Void... params) {
		return fetchAvailableRides(params);
	}
	protected List<TravelRequest> fetchAvailableRides(Void... params) {
		// Left null when the owner has no request, so no server call is made and null is
		// displayed.
		List<TravelRequest> availableRides = null;
		if (owner.travelRequest != null) {
			TravelRequest searchRequest = new TravelRequest();
			searchRequest.startTime = owner.clearSeconds(owner.travelRequest.startTime);
			searchRequest.startLatitude = owner.travelRequest.startLatitude;
			searchRequest.startLongitude = owner.travelRequest.startLongitude;
			searchRequest.endLatitude = owner.travelRequest.endLatitude;
			searchRequest.endLongitude = owner.travelRequest.endLongitude;
			searchRequest.requestType = owner
					.invertRideType(owner.travelRequest.requestType);
			availableRides = ServerUtil.getMatchingOffers(searchRequest);
		}
		return availableRides;
	}
	@Override
	protected void onPostExecute(List<TravelRequest> availableRides) {
		publishRides(availableRides);
	}
	protected void publishRides(List<TravelRequest> availableRides) {
		owner.displayRequests(availableRides, "Available");
	}
}
