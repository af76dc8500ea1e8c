/*
 * Turns an unshifted key-down editor action into an address search: it hides the soft keyboard,
 * asks the owning fragment to search, and reports the event as handled.
 */
package com.dalrivel.sawaari.fragments;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dalrivel.sawaari.util.DebugLog;

/**
 * starts the address search when the user finishes typing
 */
class AddressEditorActionListener implements
		TextView.OnEditorActionListener {
	
	final AddressEntryFragment fragment;

	AddressEditorActionListener(AddressEntryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Non-down events are left unhandled, so one Enter press runs the search once rather than
		// on both down and up.
		if ((event != null)&&(event.getAction()!=KeyEvent.ACTION_DOWN)) return false;
		// A null event, as sent by an IME action button without a key, fails this test and ends at
		// return false, as does a shifted key.
		if((event != null)&&(!event.isShiftPressed())) {
			// the user is done typing.
			DebugLog.info("AddressEntryFragment", "process address suggestions");
			
			// hide virtual keyboard
			InputMethodManager imm = (InputMethodManager)v.getContext()
			                                   .getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			fragment.searchAddress();
			return true;
		}	
		return false;
	}
}
