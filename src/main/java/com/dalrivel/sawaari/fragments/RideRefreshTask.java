/*
 * Reloads the owning fragment's travel request from the server by its id in the background. It
 * then stores the result back on the owner and restyles the status text from it.
 */
package com.dalrivel.sawaari.fragments;

import android.os.AsyncTask;

import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.AppUtils;
import com.dalrivel.sawaari.util.ServerUtil;

class RideRefreshTask extends
		AsyncTask<Void, Void, TravelRequest> {
	final RideDetailFragment owner;

	RideRefreshTask(RideDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	protected TravelRequest doInBackground(Void... params) {
		return fetchRide(params);
	}

	protected TravelRequest fetchRide(Void... params) {
		TravelRequest refreshedRequest = null;
		if (owner.travelRequest != null) {
			refreshedRequest = ServerUtil.getTravelRequest(owner.travelRequest.id);
		}
		return refreshedRequest;
	}

	@Override
	protected void onPostExecute(TravelRequest refreshedRequest) {
		showRide(refreshedRequest);
	}

	protected void showRide(TravelRequest refreshedRequest) {
		// Replaces the owner's request even with null, as when the owner had none, and
		// applyStatusStyle then receives that null.
		owner.travelRequest = refreshedRequest;
		AppUtils.applyStatusStyle(owner.travelRequest, owner.statusText, owner.getActivity());
	}
}
