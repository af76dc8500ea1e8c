/*
 * Keeps the app's global session state in static fields of the Application subclass, so any
 * component can read it through static getters and setters without holding a context. onCreate
 * restores the fields from the private "sawaari-preferences" store and builds the shared server
 * URLs, request filter and user profile. saveToPreferences writes the same fields back under the
 * same keys, through an editor the caller supplies. The setters only change memory and log the
 * value, so callers must invoke saveToPreferences to persist a change.
 */
package com.dalrivel.sawaari;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalrivel.sawaari.common.ServerUrls;
import com.dalrivel.sawaari.database.RequestFilter;
import com.dalrivel.sawaari.database.TravelDataSource;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.model.UserProfile;
import com.dalrivel.sawaari.util.DebugLog;

import org.json.JSONObject;

public class Sawaari extends Application {

	private static String regId;
	private static boolean newUser = true;
	private static boolean eulaAccepted = false;
	private static boolean tourShown = false;
	private static boolean fbUser = false ;
	private static boolean loggedIn = false;

	public static Application instance = null;

	public static ServerUrls serverUrls = null;

	public static UserProfile userProfile = null;
	public static TravelRequest travelRequest = null;

	public static RequestFilter requestFilter;

	public static boolean debug = false;

	// saves the app state to the shared preferences
	public static void saveToPreferences(final SharedPreferences.Editor editor) {
		editor.putString("regId", regId);
		editor.putBoolean("newUser", newUser);
		editor.putBoolean("eula", eulaAccepted);
		// Requires userProfile to be non-null, which onCreate ensures by always creating one; the
		// profile is stored as a JSON string and parsed back in onCreate.
		editor.putString("user", userProfile.toJson().toString());
		editor.putBoolean("tour", tourShown);
		editor.putBoolean("fb_user", fbUser);
		editor.putBoolean("logged_in", loggedIn);
		// commit writes synchronously, so the values are on disk when this method returns.
		editor.commit();
		if(debug) {
			Log.d("sawaari", "calling preference save");
		}
	}

	public static TravelRequest getTravelRequest() {
		return travelRequest;
	}

	public static void setTravelRequest(final TravelRequest travelRequest) {
		Sawaari.travelRequest = travelRequest;
		DebugLog.info("sawaari", "adding the current travel request object: " + Sawaari.travelRequest);
	}

	public static UserProfile getUserProfile() {
		return userProfile;
	}

	public static void setUserProfile(final UserProfile userProfile) {
		// Calls copyTo on the argument with the existing static object rather than replacing the
		// reference, so the static profile keeps its identity.
		userProfile.copyTo(Sawaari.userProfile);
		DebugLog.info("sawaari", "adding the user object: " + Sawaari.userProfile);
	}

	public static void setRegId(final String regId) {
		Sawaari.regId = regId;
		DebugLog.info("sawaari", "adding the registration id: " + Sawaari.regId);
	}

	public static void setNewUser(final boolean newUser)  {
		Sawaari.newUser = newUser;
		DebugLog.info("sawaari", "adding the new user: " + Sawaari.newUser);
	}

	public static void setEulaAccepted(final boolean eulaAccepted)  {
		Sawaari.eulaAccepted = eulaAccepted;
		DebugLog.info("sawaari", "adding the eula: " + Sawaari.eulaAccepted);
	}

	public static void setTourShown(final boolean tourShown)  {
		Sawaari.tourShown = tourShown;
		DebugLog.info("sawaari", "adding the tour: " + Sawaari.tourShown);
	}
	public static void setFbUser(final boolean fbUser)  {
		Sawaari.fbUser = fbUser;
		DebugLog.info("sawaari", "adding the fbUser: " + Sawaari.fbUser);
	}
	public static void setLoggedIn(final boolean loggedIn)  {
		Sawaari.loggedIn = loggedIn;
		DebugLog.info("sawaari", "adding the loggedIn: " + Sawaari.loggedIn);
	}

	public static String getRegId() {
		return regId;
	}

	public static boolean isNewUser() {
		return newUser;
	}

	public static boolean isEulaAccepted() {
		return eulaAccepted;
	}

	public static boolean isTourShown() {
		return tourShown;
	}
	
	public static boolean isFbUser() {
		return fbUser;
	}
	
	public static boolean isLoggedIn() {
		return loggedIn;
	}

	private void enableStrictMode() {
		if(debug) {
			try {
				// The class is looked up by reflection and failures are ignored, so the call
				// neither links to StrictMode at compile time nor crashes where it is absent; it
				// runs only when debug is true.
				Class.forName("android.os.StrictMode").getMethod("enableDefaults").invoke(null);
			} catch (Exception e) {}
		}

	}

	@Override
	public void onCreate() {
		enableStrictMode();
		super.onCreate();
		instance = this;
		serverUrls =  ServerUrls.getInstance();
		requestFilter = new RequestFilter();
		requestFilter.resetFilters();
		TravelDataSource dataSource = new TravelDataSource(this);
		dataSource.open();
		dataSource.close();
		SharedPreferences prefs = getSharedPreferences("sawaari-preferences", Context.MODE_PRIVATE);
		// Keys and defaults here must match those written by saveToPreferences; a fresh install
		// yields an empty id, newUser true and every other flag false.
		regId = prefs.getString("regId", "");
		newUser = prefs.getBoolean("newUser", true);
		eulaAccepted = prefs.getBoolean("eula", false);
		tourShown = prefs.getBoolean("tour", false);
		fbUser = prefs.getBoolean("fb_user", false);
		loggedIn = prefs.getBoolean("logged_in", false);
		userProfile = new UserProfile();
		String userJson = prefs.getString("user", "");
		// An empty stored string leaves the default profile; a JSON or parsing error is logged
		// rather than stopping startup.
		if(!userJson.equalsIgnoreCase("")) {
			try {
				userProfile.fromJson(new JSONObject(userJson));
			} catch (Exception e) {
				DebugLog.error("sawaari", e.getMessage());
			} 
		}
		DebugLog.info("sawaari", "creating the sawaari App object");
	}

}
