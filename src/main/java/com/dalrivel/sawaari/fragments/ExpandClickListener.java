/*
 * Toggles the details area of one list row between expanded and collapsed. It flips the adapter's
 * stored state for its position first and then updates the views, so that a later rebind of the
 * row shows the same state.
 */
package com.dalrivel.sawaari.fragments;

import android.view.View;

import com.dalrivel.sawaari.model.RideViewHolder;
import com.dalrivel.sawaari.util.DebugLog;

class ExpandClickListener implements View.OnClickListener {
    final TravelRequestsAdapter adapter;
    private final int position;

    ExpandClickListener(TravelRequestsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        DebugLog.info("AllTravelRequestsFragment", "clicked on the expand button");
        // getView tags the expand button with the row's holder, so the clicked view yields that
        // holder.
        RideViewHolder holder = (RideViewHolder) v.getTag();
        if (adapter.expandedStates.get(position)) {
            adapter.expandedStates.set(position, false);
            adapter.collapse(holder);
        } else {
            adapter.expandedStates.set(position, true);
            adapter.expand(holder);
        }
    }
}
