/*
 * Sends a body-less PUT to the status address given as the first parameter, off the UI thread,
 * then passes success to the listener's onTravelCancelled once back on the UI thread.
 */
package com.dalrivel.sawaari.util;

import android.os.AsyncTask;

import com.dalrivel.sawaari.Sawaari;

/**
 * Actual work done for handling cancellation
 * 
 */
class CancelTravelTask extends AsyncTask<String, Void, Boolean> {
	private final FlagListener listener;

	CancelTravelTask(final FlagListener listener) {
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(final String... params) {
		String result = HttpUtils.putJson(params[0], null);
		boolean cancelOK = false;
		// Only the answer "true", in any case, counts; a null or any other answer gives false.
		if (result != null && result.equalsIgnoreCase("true")) {
			cancelOK = true;
			Sawaari.requestFilter.markUpdated();
		}
		return cancelOK;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		listener.onTravelCancelled(result);
	}
}
