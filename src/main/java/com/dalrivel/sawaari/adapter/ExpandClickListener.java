/*
 * Toggles one row's flag in the adapter's shared expanded list and shows or hides that row's
 * action panel at once, without redrawing the whole list.
 */
package com.dalrivel.sawaari.adapter;

import android.view.View;

import com.dalrivel.sawaari.model.RideViewHolder;
import com.dalrivel.sawaari.util.DebugLog;

class ExpandClickListener implements View.OnClickListener {
	
	ExpandClickListener(TravelRequestAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	final TravelRequestAdapter adapter;
	private final int position;

	@Override
	public void onClick(View view) {
		DebugLog.info("TravelReqListAdapter", "clicked on the expand button");
		// getView tags each expand button with its row's holder, so this cast recovers the views
		// of the row that was clicked.
		final RideViewHolder holder = (RideViewHolder) view.getTag();
		if (adapter.expanded.get(position)) {
			adapter.expanded.set(position, false);
			adapter.hideActions(holder);
		} else {
			adapter.expanded.set(position, true);
			adapter.showActions(holder);
		}
	}
}
