/*
 * Loads travel requests for the fragment's current request type off the UI thread and shows them
 * in its pull-to-refresh list. The background step picks "Confirmed", "Waiting" or, for any other
 * type, "All". It fetches from the server only when the shared request filter marks that list
 * stale, and otherwise reuses the cached list. On the UI thread, the result either builds a fresh
 * adapter or clears the old one and shows a type-specific empty message.
 */
package com.dalrivel.sawaari.fragments;

import android.os.AsyncTask;
import android.view.View;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.DebugLog;
import com.dalrivel.sawaari.util.ServerUtil;

import java.util.List;

/**
 * loads the {@link TravelRequest} results and populates them on
 * the user-interface as a list
 * 
 */
class LoadTravelRequestsTask extends AsyncTask<Void, Void, List<TravelRequest>> {

	final AllTravelRequestsFragment fragment;
		
	LoadTravelRequestsTask(AllTravelRequestsFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * retrieve the requests of the current request type, from the server
	 * when the cached ones are stale
	 */
	protected List<TravelRequest> loadTravelRequests(Void... params) {
		DebugLog.info("AllTravelRequestsFragment", "getting the remote data, with the requestType: " + fragment.requestType);
		
		// Type matching ignores case, so "waiting" takes the Waiting branch, while an unknown type
		// such as "Mine" falls through to All.
		return fragment.requestType.equalsIgnoreCase("Confirmed") ?
				(Sawaari.requestFilter.isStale("Confirmed") ? ServerUtil.refreshConfirmedRequests() : Sawaari.requestFilter.confirmedRequests) :
					(fragment.requestType.equalsIgnoreCase("Waiting") ?
							(Sawaari.requestFilter.isStale("Waiting") ? ServerUtil.refreshWaitingRequests() : Sawaari.requestFilter.waitingRequests) :
								(Sawaari.requestFilter.isStale("All") ? ServerUtil.refreshAllRequests() : Sawaari.requestFilter.allRequests));
	}

	/**
	 * show the loaded operation result on the list
	 */
	protected void showTravelRequests(List<TravelRequest> result) {
		// Skipped when the fragment is detached, since getString and the new adapter need its
		// activity; the progress bar and refresh indicator are then left as they are.
		if (fragment.getActivity() != null) {
			
			/* hide the indeterminate progress bar */
			fragment.progressBar.setVisibility(View.INVISIBLE);
			
			// Ends any pull-to-refresh animation, whether or not requests came back.
			fragment.requestsList.onRefreshComplete();
			fragment.travelRequests = result;
			if ((fragment.travelRequests != null) && (fragment.travelRequests.size() > 0)) {
				fragment.emptyView.setVisibility(View.INVISIBLE);
				fragment.requestAdapter = new TravelRequestsAdapter(fragment,
						fragment.getActivity(),
						R.layout.my_reqs_list_item, fragment.travelRequests);

				fragment.requestsList.setAdapter(fragment.requestAdapter);
			} else {
				// A null or empty result clears the earlier adapter so rows from a previous load
				// don't stay on screen behind the empty message.
				if (fragment.requestAdapter != null) fragment.requestAdapter.clear();
				
				/* update the empty view to further guide the user */
				if(fragment.requestType.equalsIgnoreCase("Confirmed")){
					fragment.emptyView.setText(fragment.getString(R.string.empty_confirmed));
				} else if(fragment.requestType.equalsIgnoreCase("Waiting")){
					fragment.emptyView.setText(fragment.getString(R.string.empty_waiting));
				} else {
					fragment.emptyView.setText(fragment.getString(R.string.empty_my_rides));	
				}
				
				fragment.emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected List<TravelRequest> doInBackground(Void... params) {
		return loadTravelRequests(params);
	}

	@Override
	protected void onPostExecute(List<TravelRequest> result) {
		showTravelRequests(result);
	}

}
