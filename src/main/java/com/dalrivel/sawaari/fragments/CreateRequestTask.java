/*
 * Sends the app-wide travel request from Sawaari to the server on a background thread, then
 * reports the outcome on the UI thread. A result other than -1 is taken as the new request's
 * server id: it is written back onto the shared request, a success toast is shown, and the host
 * activity is told through FragmentCallbacks. A result of -1 only shows the failure toast.
 */
package com.dalrivel.sawaari.fragments;

import android.os.AsyncTask;
import android.widget.Toast;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.util.ServerUtil;

class CreateRequestTask extends AsyncTask {
    final NewRideFragment fragment;

    CreateRequestTask(NewRideFragment fragment) {
        this.fragment = fragment;
    }

    protected Long createRequest(String... params) {
        return ServerUtil.postTravelRequest(Sawaari.getTravelRequest());
    }

    protected void showResult(Long result) {
        if (result != -1) {
            // store the retrieved id
            Sawaari.getTravelRequest().id = result;

            Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.trav_req_successful), Toast.LENGTH_SHORT).show();
            ((FragmentCallbacks) fragment.getActivity()).onRequestCreated();
        } else {
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.trav_req_unsuccessful), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Any params passed to execute are ignored, because the request is always read from
        // Sawaari.
        return createRequest();
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((Long) result);
    }
}
