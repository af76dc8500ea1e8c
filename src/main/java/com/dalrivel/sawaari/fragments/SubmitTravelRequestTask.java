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
	protected Long doInBackground(String... arg0) {
		return submitRequest(arg0);
	}

	@Override
	protected void onPostExecute(Long generatedId) {
		onRequestSubmitted(generatedId);
	}

	/**
	 * Reads Sawaari.getTravelRequest() when the task runs, not when it was created.
	 */
	protected Long submitRequest(String... arg0) {
		Long generatedId = ServerUtil.postTravelRequest(Sawaari
				.getTravelRequest());
		return generatedId;
	}

	protected void onRequestSubmitted(Long generatedId) {
		// -1 marks a failed post. Any other value becomes the request's id before the activity is
		// told.
		if (generatedId != -1) {
			Sawaari.getTravelRequest().id = generatedId;
			Toast.makeText(
					owner.getActivity(),
					owner.getActivity().getString(
							R.string.trav_req_successful),
					Toast.LENGTH_SHORT).show();
			// The hosting activity must implement TravelSubmitListener, or the cast throws.
			TravelSubmitListener travelSubmitListener = (TravelSubmitListener) owner
					.getActivity();
			travelSubmitListener.onTravelRequestSubmitted();
		} else {
			Toast.makeText(
					owner.getActivity(),
					owner.getActivity()
							.getString(R.string.trav_req_unsuccessful),
					Toast.LENGTH_SHORT).show();
		}
	}
}
