/*
 * Posts the JSON body in the second parameter to the address in the first, in the background, and
 * hands the outcome to the listener's onMatchConfirmed on the UI thread.
 */
package com.dalrivel.sawaari.util;

import android.os.AsyncTask;

import com.dalrivel.sawaari.Sawaari;

/**
 * Actual confirmation done here
 * 
 */
class ConfirmMatchTask extends AsyncTask<String, Void, Boolean> {
	private final FlagListener listener;

	ConfirmMatchTask(final FlagListener listener) {
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(final String... params) {
		String result = HttpUtils.postJson(params[0], params[1]);

		boolean updateOK = true;
		// A null answer or anything but "true" fails; only success marks the request filter
		// updated.
		if (result == null || !result.equalsIgnoreCase("true")) {
			updateOK = false;
		} else {
			Sawaari.requestFilter.markUpdated();
		}
		return updateOK;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		listener.onMatchConfirmed(result);
	}

}
