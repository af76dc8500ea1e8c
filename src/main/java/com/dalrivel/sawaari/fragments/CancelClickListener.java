/*
 * Dialog click handler for the sliding menu fragment; its onClick takes no action, so the dialog's
 * own behaviour is the only effect.
 */
package com.dalrivel.sawaari.fragments;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final SlidingMenuListFragment owner;

	CancelClickListener(SlidingMenuListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}
}
