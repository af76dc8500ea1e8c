/*
 * Dialog click handler for the recent requests fragment; its onClick takes no action.
 */
package com.dalrivel.sawaari.fragments;

import android.content.DialogInterface;

class RecentRequestsDialogListener implements DialogInterface.OnClickListener {
	final RecentRequestsFragment owner;

	RecentRequestsDialogListener(RecentRequestsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// nothing to do
	}
}
