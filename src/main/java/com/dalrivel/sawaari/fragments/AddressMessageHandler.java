package com.dalrivel.sawaari.fragments;

import android.os.Handler;
import android.os.Message;

/**
 * shows the address text sent from a background task
 */
class AddressMessageHandler extends Handler {
	
	final AddressEntryFragment fragment;

	AddressMessageHandler(AddressEntryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		// Code 1 carries the address String in obj; any other code is ignored.
		switch (message.what) {
			// 1: the fetched address text is ready
			case 1:
				fragment.addressText.setText((String) message.obj);
				break;
	
			default:
				break;
		}
	}
}
