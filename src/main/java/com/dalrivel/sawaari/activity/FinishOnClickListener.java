/*
 * Dialog button listener that finishes the AllTravelRequestsActivity it was built with, whichever
 * button index it receives.
 */
package com.dalrivel.sawaari.activity;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
	
	final AllTravelRequestsActivity activity;
	
	FinishOnClickListener(AllTravelRequestsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
