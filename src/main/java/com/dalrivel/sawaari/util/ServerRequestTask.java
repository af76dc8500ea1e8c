/*
 * Posts args[1] as a JSON body to the URL in args[0] in the background and logs either the reply
 * or the error message; no result is returned, and onRequestDone is an empty hook.
 */
package com.dalrivel.sawaari.util;

import android.os.AsyncTask;

class ServerRequestTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(final String... args) {

        String url = args[0];
        // Needs at least two args; args[1] is read here, outside the try.
        DebugLog.info("ServerUtil", "Sending request for: " + args[0] + " " + args[1]);
        try {
            String resp = HttpUtils.postJson(url, args[1]);
            DebugLog.info("ServerUtil", "the result: " + resp);
        } catch (Exception e) {
            DebugLog.error("ServerUtil", "Error: " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Void result) {
        onRequestDone(result);
    }

    protected void onRequestDone(final Void result) {
        // default handling; can be overridden in instance
    }

}
