package com.dalrivel.sawaari.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dalrivel.sawaari.Sawaari;

/**
 * Handle communication with the remote server
 * 
 */
class ProfileImageUploader extends AsyncTask<String, Void, Void> {
	// The system property sawaari.imageUrl points picture addresses (a place for the key) at
	// another server, such as a local stand-in.
	private static final String imageUrl = System.getProperty("sawaari.imageUrl",
			"https://storage.example/user-images/%s.jpg");

	private final Bitmap bitmap;

	ProfileImageUploader(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	protected Void doInBackground(final String... params) {
		String reqUrl = Sawaari.serverUrls.getBaseUrl()
				+ Sawaari.serverUrls.getUserUrl();

		// send the user profile over to the back end
		DebugLog.info(
				"ServerUtil",
				"Sending request for: " + reqUrl + " user info: "
						+ Sawaari.getUserProfile().toJson().toString());
		try {
			if (bitmap != null) {
				new ImageUploader().upload(
						bitmap,
						AppUtils.sanitizeKey(Sawaari.getUserProfile().userName));
				Sawaari.getUserProfile().profileImageUrl = String
						.format(imageUrl,
								AppUtils.sanitizeKey(Sawaari.getUserProfile().userName));
			}
			String result = HttpUtils.putJson(reqUrl, Sawaari.getUserProfile()
					.toJson().toString());
			DebugLog.info("ServerUtil", "the result: " + result);
		} catch (Exception ex) {
			DebugLog.error("ServerUtil", "Error: " + ex.getMessage());
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

	}
}
