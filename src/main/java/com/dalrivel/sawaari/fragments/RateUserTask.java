package com.dalrivel.sawaari.fragments;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RatingBar;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.AppUtils;
import com.dalrivel.sawaari.util.DebugLog;
import com.dalrivel.sawaari.util.ServerUtil;

/**
 * calls a WebService method to rate another user for a fulfilled requests,
 * be it an offer or a request
 *
 */
class RateUserTask extends AsyncTask<Long, Void, Boolean> {
	
	private final RatingBar ratingBar;
	private final TravelRequest travelRequest;
	final RatingClickListener clickListener;

	RateUserTask(RatingClickListener clickListener, RatingBar ratingBar,
			TravelRequest travelRequest) {
		this.clickListener = clickListener;
		this.ratingBar = ratingBar;
		this.travelRequest = travelRequest;
	}

	protected Boolean rateRequest(Long... params) {
		DebugLog.info("AllTravelRequestsFragment", "rating the pending request: " + params[0]);

		// The rating is cut to a whole number, e.g. 3.5 stars is sent as 3.
		return ServerUtil.rateUser(params[0], (int)ratingBar.getRating());
	}

	protected void onRatingSubmitted(Boolean result) {
		// Hidden on every outcome.
		clickListener.fragment.progressBar.setVisibility(View.INVISIBLE);
		
		if((null != clickListener.fragment.getActivity()) && (result)){
			
			/* and it's a Google Analytics pleasure to send the information to Google */
			com.google.analytics.tracking.android.EasyTracker.getTracker().sendEvent("rides", "rate_user", travelRequest.getStartAddress(), 0L);
			
			AppUtils.showShortToast(clickListener.fragment.getActivity(), R.string.ride_rated_message);
			// Every outcome other than success with an attached fragment takes the else branch and
			// shows the not-rated message, through the app's context as the fragment may have none.
			clickListener.fragment.loadRequests();
		} else {
			AppUtils.showShortToast(Sawaari.instance, R.string.ride_not_rated_message);
		}
	}

	@Override
	protected Boolean doInBackground(Long... params) {
		return rateRequest(params);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		onRatingSubmitted(result);
	}
}
