/*
 * Shows the adapter's shared send-message toast with a long-press haptic pulse when a message
 * button is long-pressed, and returns true to consume the long press.
 */
package com.dalrivel.sawaari.adapter;

import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.View.OnLongClickListener;

class MessageLongClickListener implements OnLongClickListener {
	
	MessageLongClickListener(TravelRequestAdapter adapter) {
		this.adapter = adapter;
	}
	
	final TravelRequestAdapter adapter;
	
	@Override
	public boolean onLongClick(View v) {
		adapter.messageToast.show();
		v.setHapticFeedbackEnabled(true);
		v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		return true;
	}
}
