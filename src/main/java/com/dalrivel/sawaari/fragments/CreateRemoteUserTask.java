package com.dalrivel.sawaari.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.model.UserProfile;
import com.dalrivel.sawaari.util.AppUtils;
import com.dalrivel.sawaari.util.DebugLog;
import com.dalrivel.sawaari.util.GcmServerUtilities;
import com.dalrivel.sawaari.util.ImageUploader;
import com.dalrivel.sawaari.util.Navigator;
import com.dalrivel.sawaari.util.ServerUtil;

/**
 * an Async Task for adding a new User on the server-side. It basically takes
 * the form inputs, wraps them in a transfer object and sends a request to
 * the server with the given values
 */
class CreateRemoteUserTask extends AsyncTask<String, Void, UserProfile> {
	
	// The system property sawaari.imageUrl points picture addresses (a place for the key) at
	// another server, such as a local stand-in.
	private static final String imageUrl = System.getProperty("sawaari.imageUrl",
			"https://s3.amazonaws.com/example-user-images/%s.jpg");

	final UserRegistrationFragment fragment;
	
	CreateRemoteUserTask(UserRegistrationFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * create the {@link UserProfile} from the form inputs, and execute the
	 * following operations in the background: <br>
	 * <li>create a new user on the Sawaari server
	 * <li>retrieve the created user from the server
	 */
	protected UserProfile createUserProfile(String... params) {

		UserProfile newProfile = new UserProfile();
		// Each text field is trimmed before it is stored, so leading or trailing spaces never
		// reach the server.
		newProfile.setFirstName(fragment.firstNameField.getText().toString().trim());
		newProfile.setLastName(fragment.lastNameField.getText().toString().trim());
		// The e-mail also serves as the user name. That value is the key for the photo upload and
		// for fetching the saved profile below.
		newProfile.setUserName(fragment.emailField.getText().toString().trim());
		newProfile.setUserEmail(fragment.emailField.getText().toString().trim());
		newProfile.setPassword(fragment.passwordField.getText().toString().trim());
		newProfile.setLicense(fragment.licenseNumberField.getText().toString().trim());
		newProfile.setHasLicense(fragment.hasLicenseCheckBox.isChecked());
		newProfile.setOwnVehicle(fragment.ownVehicleCheckBox.isChecked());

		// An unchecked radio button gives the other unit code, so the unit is never left
		// unset.
		if (fragment.milesRadio.isChecked()) {
			newProfile.setUnitPref("M");
		} else {
			newProfile.setUnitPref("K");
		}

		// An empty field leaves the phone number unset. Text of only spaces passes this check and
		// is stored as an empty string after trimming.
		if (!TextUtils.isEmpty(fragment.phoneField.getText())) {
			newProfile.setPhoneNumber(fragment.phoneField.getText().toString().trim());	
		}	

		newProfile.setAcceptsCalls(fragment.acceptsCallsCheckBox.isChecked());

		/* if a profile photo was selected, upload the image to S3 */
		if (fragment.photoBitmap != null){
			// The upload key and the photo URL come from the same sanitized user name, so the two
			// must stay in step.
			ImageUploader imageUploader = new ImageUploader();
			imageUploader.upload(fragment.photoBitmap, AppUtils.sanitizeKey(newProfile.getUserName()));
			String uploadedPhotoUrl = String.format(imageUrl, AppUtils.sanitizeKey(newProfile.getUserName()));
			newProfile.setUserPhoto(uploadedPhotoUrl);
		}
		
		String newUserName = newProfile.getUserName();
		DebugLog.info("UserRegistrationFragment", "CreateRemoteUserTask -- doInBackground --- the user name: " + newUserName);
		
		/* create a profile result to hold the returned profile from the server */
		UserProfile savedProfile = null;
		
		/* if the new profile was successfully updated, we retrieve it again
		 * as a user object
		 */
		if(ServerUtil.postUserProfile(newProfile)){
			// Only reached when postUserProfile reports success. Otherwise the result stays null and
			// the UI shows the unsuccessful message.
			savedProfile = ServerUtil.getUserProfileByEmail(newUserName);
		}

		return savedProfile;
		
	}

	/**
	 * save the returned profile object and dismiss the pending activity
	 * 
	 * @param result
	 *            the created profile
	 */
	protected void handleRegistrationResult(UserProfile result) {
		DebugLog.info("UserRegistrationFragment", "CreateRemoteUserTask -- onPostExecute --- the result: " + result);
		// Hidden before the branch, so the bar is cleared on both success and failure.
		fragment.progressBar.setVisibility(View.INVISIBLE);
		
		Activity activity = fragment.getActivity();
		if (null != result) {
			/* set the profile in memory */
			Sawaari.setUserProfile(result);

			/* retrieve the preferences for this application */
	        SharedPreferences prefs = activity.getSharedPreferences("sawaari-preferences", Context.MODE_PRIVATE);

			/* and then save the logged-in state of the user */
	        Sawaari.setLoggedIn(true);
			// The logged-in flag is set before the preferences are written.
			Sawaari.saveToPreferences(prefs.edit());

			/* update the server with the device Id for push notifications */
			GcmServerUtilities.register(activity);

			AppUtils.showShortToast(activity, R.string.registration_successful);
			Navigator.openAllRequests(activity);
			// Finishing after opening the requests screen takes this screen off the back stack.
			activity.finish();

		} else {
			AppUtils.showShortToast(activity, R.string.registration_unsuccessful);
		}

	}

	@Override
	protected UserProfile doInBackground(String... params) {
		// Runs off the UI thread, so the upload and the server calls happen here.
		return createUserProfile(params);
	}
	
	@Override
	protected void onPostExecute(UserProfile result) {
		// Runs on the UI thread, where views and the activity may be touched.
		handleRegistrationResult(result);
	}
	
	@Override
	protected void onPreExecute() {
		// Shown on the UI thread before the background work starts; handleRegistrationResult hides
		// it again.
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

}
