/*
 * Downloads the current user's favorite addresses in the background. On the UI thread it inserts
 * each one into the activity's data source, registers with GCM, clears the new-user flag, saves
 * preferences and navigates home. GetUserRequestTask starts it only while the new-user flag is
 * set.
 */
package com.dalrivel.sawaari.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.model.FavoriteAddress;
import com.dalrivel.sawaari.util.DebugLog;
import com.dalrivel.sawaari.util.GcmServerUtilities;
import com.dalrivel.sawaari.util.ServerUtil;

import java.util.List;

class DownloadFavoriteAddressesTask extends AsyncTask<Void, Void, List<FavoriteAddress>> {
	
	final SplashScreenActivity activity; 
	
	DownloadFavoriteAddressesTask(SplashScreenActivity activity) {
		super();
		this.activity = activity;
	}

	protected List<FavoriteAddress> downloadFavoriteAddresses(Void ... params) {
		return ServerUtil.getFavoriteAddresses(Sawaari.getUserProfile());
	}
	
	@Override
	protected void onPostExecute(List<FavoriteAddress> result) {
		DebugLog.info("SplashScreenActivity",
				"DownloadFavoriteAddressesTask -- onPostExecute --- the result: " + result);
		if (!result.isEmpty()) {
			for (FavoriteAddress favoriteAddress : result) {
				activity.dataSource.insertFavoriteAddress(favoriteAddress);
			}
		} 
		GcmServerUtilities.register(activity);
		SharedPreferences preferences = activity.getSharedPreferences(
				"sawaari-preferences", Context.MODE_PRIVATE);
		// Clearing the flag before saving means later logins take the direct navigateToHome path
		// in GetUserRequestTask instead of downloading again.
		Sawaari.setNewUser(false);
		Sawaari.saveToPreferences(preferences.edit());
		activity.navigateToHome();
	}

	@Override
	protected List<FavoriteAddress> doInBackground(Void ... params) {
		return downloadFavoriteAddresses(params);
	}
}
