package com.dalrivel.sawaari.activity;

import android.content.DialogInterface;

/**
 * Standard dialog buttons close the dialog themselves, so this does nothing more.
 */
class NoOpClickListener implements DialogInterface.OnClickListener {
	
	final AllTravelRequestsActivity activity;
	
	NoOpClickListener(AllTravelRequestsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//Do nothing
	}
}
