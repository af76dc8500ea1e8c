/*
 * Submits the rating chosen in the fragment's rating dialog. It shows the progress bar, starts a
 * RateUserTask keyed by the request's fulfilled pending id, and closes the dialog.
 */
package com.dalrivel.sawaari.fragments;

import android.view.View;
import android.widget.RatingBar;

import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.DebugLog;

/**
 * handles button clicks from the rating dialog
 *
 */
class RatingClickListener implements View.OnClickListener {
	
	private final RatingBar ratingBar;
	private final TravelRequest travelRequest;
	final AllTravelRequestsFragment fragment;

	RatingClickListener(AllTravelRequestsFragment fragment, RatingBar ratingBar, TravelRequest travelRequest) {
		this.fragment = fragment;
		this.ratingBar = ratingBar;
		this.travelRequest = travelRequest;
	}

	@Override
	public void onClick(View v) {

		DebugLog.info("AllTravelRequestsFragment", "the user's rating: " + ratingBar.getRating());
		
		/* launch a task to rate the desired ride */
		fragment.progressBar.setVisibility(View.VISIBLE);
		// The task reads the rating bar again in the background and hides the progress bar when
		// done, so the dialog closes without waiting for the server.
		new RateUserTask(this, ratingBar, travelRequest).execute(travelRequest.getFulfilledPendingId());

		fragment.ratingDialog.dismiss();
	}

}
