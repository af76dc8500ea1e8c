/*
 * Loads recent travel requests from the server in the background and fills the recent requests
 * list. With a non-empty result, the progress indicator is hidden and a new adapter is set on the
 * owner's list view. With a null or empty result, the splash screen is opened and the current
 * activity is finished.
 */
package com.dalrivel.sawaari.fragments;

import android.os.AsyncTask;
import android.view.View;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.adapter.TravelRequestListAdapter;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.DebugLog;
import com.dalrivel.sawaari.util.Navigator;
import com.dalrivel.sawaari.util.ServerUtil;

import java.util.List;

class RecentRequestsLoadTask extends
		AsyncTask<Void, Void, List<TravelRequest>> {
	final RecentRequestsFragment owner;

	RecentRequestsLoadTask(RecentRequestsFragment recentRequestsFragment) {
		this.owner = recentRequestsFragment;
	}

	@Override
	protected List<TravelRequest> doInBackground(Void... params) {
		return fetchRecentRequests(params);
	}

	protected List<TravelRequest> fetchRecentRequests(Void... params) {
		DebugLog.info("RecentRequestsFragment", "getting the remote data");
		return ServerUtil.getRecentRequests();
	}

	@Override
	protected void onPostExecute(List<TravelRequest> requests) {
		showRecentRequests(requests);
	}

	protected void showRecentRequests(List<TravelRequest> requests) {
		// A fragment that is no longer attached has no activity, so the result is dropped instead
		// of touching its views.
		if (owner.getActivity() != null) {
			owner.loadingProgress.setVisibility(View.INVISIBLE);
			if (requests != null && requests.size() > 0) {
				owner.requestsAdapter = new TravelRequestListAdapter(
						owner.getActivity(), R.layout.my_reqs_list_item,
						requests);
				owner.requestsListView.setAdapter(owner.requestsAdapter);
			} else {
				Navigator.openSplash(owner.getActivity());
				owner.getActivity().finish();
			}
		}
	}
}
