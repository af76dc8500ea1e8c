/*
 * Sends a body-less PUT to the address in the first parameter, in the background, then passes
 * success to the listener's onTravelFinished on the UI thread.
 */
package com.dalrivel.sawaari.util;

import android.os.AsyncTask;

import com.dalrivel.sawaari.Sawaari;

/**
 * Handles the actual put and call back handling
 * 
 */
class FinishTravelTask extends AsyncTask<String, Void, Boolean> {
	private final FlagListener listener;

	FinishTravelTask(final FlagListener listener) {
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(final String... params) {
		String result = HttpUtils.putJson(params[0], null);
		boolean finishOK = false;
		// Success needs the answer "true" in any case, and only then is the request filter marked
		// updated.
		if (result != null && result.equalsIgnoreCase("true")) {
			finishOK = true;
			Sawaari.requestFilter.markUpdated();
		}
		return finishOK;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		listener.onTravelFinished(result);
	}

}
