/*
 * Sends a bodyless PUT to the URL in args[0] off the UI thread, then tells the listener on the UI
 * thread whether the server answered "true".
 */
package com.dalrivel.sawaari.util;

import android.os.AsyncTask;

import com.dalrivel.sawaari.Sawaari;

class RejectRequestTask extends AsyncTask<String, Void, Boolean> {

    private final FlagListener listener;

    RejectRequestTask(FlagListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(final String... args) {

        boolean rejected = false;
        String response = HttpUtils.putJson(args[0], null);

        // Compared ignoring case; a null body or any other body leaves false. Success also marks
        // Sawaari.requestFilter as updated, from the background thread.
        if (response != null && response.equalsIgnoreCase("true")) {
            rejected = true;
            Sawaari.requestFilter.markUpdated();
        }

        return rejected;
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        handleResult(result);
    }

    protected void handleResult(final Boolean result) {
        listener.onRequestRejected(result);
    }
}
