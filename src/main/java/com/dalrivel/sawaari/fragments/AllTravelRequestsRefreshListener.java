package com.dalrivel.sawaari.fragments;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalrivel.sawaari.Sawaari;

/**
 * handles screen refreshes for new travel requests
 */
class AllTravelRequestsRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	
	final AllTravelRequestsFragment fragment;

	AllTravelRequestsRefreshListener(AllTravelRequestsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		
		// by default, all data is invalidated to re-fetch the updated
		// values from the remote server
		Sawaari.requestFilter.notifyListChanged("All", true);
		// All three lists are marked stale, not just the one shown, so the other types also reload
		// from the server next time.
		Sawaari.requestFilter.notifyListChanged("Waiting", true);
		Sawaari.requestFilter.notifyListChanged("Confirmed", true);
		
		// Must come after the stale flags, otherwise the load returns the cached lists.
		fragment.loadRequests();
	}

}
