package com.dalrivel.sawaari.fragments;

import android.os.AsyncTask;
import android.widget.Toast;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.util.ServerUtil;

/**
 * Posts the shared TravelRequest to the server. The String params are ignored.
 */
class SubmitTravelRequestTask extends AsyncTask<String, Void, Long> {
	final TravelFragment owner;

	SubmitTravelRequestTask(TravelFragment owner) {
		this.owner = owner;
	}

	@Override
	protected Long doInBackground(String... params) {
		return submitRequest(params);
	}

	@Override
	protected void onPostExecute(Long generatedId) {
		onRequestSubmitted(generatedId);
	}

	/**
	 * Reads Sawaari.getTravelRequest() when the task runs, not when it was created.
	 */
	protected Long submitRequest(String... params) {
		return ServerUtil.postTravelRequest(Sawaari
				.getTravelRequest());
	}

	protected void onRequestSubmitted(Long generatedId) {
		// -1 marks a failed post. Any other value becomes the request's id before the activity is
		// told.
		if (generatedId != -1) {
			Sawaari.getTravelRequest().id = generatedId;
			// The app's context: the user may have left the review screen by now.
			Toast.makeText(
					Sawaari.instance,
					Sawaari.instance.getString(
							R.string.trav_req_successful),
					Toast.LENGTH_SHORT).show();
			// The hosting activity must implement TravelSubmitListener, or the cast throws. A
			// fragment that has left its activity has none to tell.
			TravelSubmitListener travelSubmitListener = (TravelSubmitListener) owner
					.getActivity();
			if (travelSubmitListener != null) {
				travelSubmitListener.onTravelRequestSubmitted();
			}
		} else {
			Toast.makeText(
					Sawaari.instance,
					Sawaari.instance
							.getString(R.string.trav_req_unsuccessful),
					Toast.LENGTH_SHORT).show();
		}
	}
}
