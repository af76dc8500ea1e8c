/*
 * Logs the user out when the dialog button is pressed. It closes the Facebook session if it is
 * still open and clears its token, then marks the app as neither logged in nor a Facebook user and
 * saves that to "sawaari-preferences". Finally it clears the request filter and finishes the
 * hosting activity.
 */
package com.dalrivel.sawaari.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.facebook.Session;
import com.dalrivel.sawaari.Sawaari;

class LogoutClickListener implements DialogInterface.OnClickListener {
	final SlidingMenuListFragment owner;

	LogoutClickListener(SlidingMenuListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Session session = Session.getActiveSession();
		if (!session.isClosed()) {
			session.closeAndClearTokenInformation();
		}
		SharedPreferences appPreferences = owner.getActivity()
				.getSharedPreferences("sawaari-preferences", Context.MODE_PRIVATE);
		Sawaari.setFbUser(false);
		Sawaari.setLoggedIn(false);
		Sawaari.saveToPreferences(appPreferences.edit());
		Sawaari.requestFilter.clear();
		owner.getActivity().finish();
	}
}
