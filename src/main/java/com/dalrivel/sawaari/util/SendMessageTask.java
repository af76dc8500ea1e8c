/*
 * Sends a message as a bodyless PUT to args[0] in the background and passes the success flag to
 * the listener's onMessageSent on the UI thread.
 */
package com.dalrivel.sawaari.util;

import android.os.AsyncTask;

class SendMessageTask extends AsyncTask<String, Void, Boolean> {

    private final FlagListener listener;

    SendMessageTask(FlagListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(final String... args) {

        boolean sent = false;


        // Uses the same "true" test as RejectRequestTask but triggers no refresh. Only the answer is
        // reported.
        String response = HttpUtils.putJson(args[0], null);

        if (response != null && response.equalsIgnoreCase("true")) {
            sent = true;
        }

        return sent;
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        deliverResult(result);
    }

    /**
     * Called from onPostExecute, so it runs on the UI thread; subclasses may override it.
     */
    protected void deliverResult(final Boolean result) {
        listener.onMessageSent(result);
    }
}
