/*
 * Login screen for both Facebook and username/password sign-in, driving the task chain in this
 * package. Standard logins go through TempPasswordTask and GetUserRequestTask, Facebook logins
 * through a me request and SplashUserInfoCallback, and forgotten passwords through CheckEmailTask.
 * The activity holds the state those tasks share: the progress bar, the entered name and password,
 * and graphUser. onResume picks up an open Facebook session or a stored standard login on its own,
 * and successful logins end in navigateToHome.
 */
package com.dalrivel.sawaari.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;
import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.fragments.SplashFragmentListener;
import com.dalrivel.sawaari.util.DebugLog;
import com.dalrivel.sawaari.util.Navigator;

public class SplashScreenActivity extends BaseActivity implements
		SplashFragmentListener {

	/**
	 * Holds only the splash fragment, looked up in onCreate, which hideFacebookFragments hides
	 * once a login starts.
	 */
	private Fragment[] fragments = new Fragment[1];
	ProgressBar progressBar;
	/**
	 * Set by onLogin, or from the saved profile in onResume; read by getUserName and by
	 * TempPasswordTask.
	 */
	String userName;
	String password;

	public SplashScreenActivity() {
		super(R.string.home_label);
	}

	/**
	 * Sets handlingSession first so that onSessionStateChanged stops reacting once login has
	 * started.
	 */
	protected void onSessionOpened(Session session) {
		handlingSession = true;
		hideFacebookFragments();
		loginWithSession(session);
	}

	/**
	 * The dialog is not dismissed here; UpdatePasswordTask closes it after a successful update.
	 */
	void showResetPasswordDialog(String userName) {
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.reset_password_dialog, null);
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setView(dialogView).create();

		EditText newPasswordField = (EditText) dialogView
				.findViewById(R.id.newPasswordEditText);
		EditText confirmPasswordField = (EditText) dialogView
				.findViewById(R.id.confirmPasswordEditText);
		View submitButton = dialogView
				.findViewById(R.id.submitButton);
		submitButton.setOnClickListener(new ResetPasswordClickListener(this,
				newPasswordField, confirmPasswordField, userName, dialog));
		dialog.show();
	}

	final String getUserName() {
		// A Facebook user is named by the graph username, or by first and last name joined with an
		// underscore when that is empty (first A, last B gives A_B); a standard user keeps the
		// typed name. graphUser must already be set for Facebook users.
		return Sawaari.isFbUser() ? TextUtils.isEmpty(graphUser.getUsername()) ? graphUser.getFirstName() + "_" + graphUser.getLastName() : graphUser.getUsername() : userName;
	}

	/**
	 * Finishing after opening the requests screen keeps back navigation from returning to the
	 * splash.
	 */
	final void navigateToHome() {
		progressBar.setVisibility(View.INVISIBLE);
		Navigator.openAllRequests(this);
		finish();
	}

	private void hideFacebookFragments() {
		DebugLog.info("SplashScreenActivity", "hide facebook fragments");
		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] != null) {
				trans.hide(fragments[i]);
			}
		}
		trans.commit();
	}

	@Override
	public void onRegisterRequested() {
		DebugLog.info("SplashScreenActivity", "register a new user");
		Navigator.openRegistration(this);
	}

	/**
	 * A null session marks a standard login, which skips Facebook and fetches the profile by name
	 * alone.
	 */
	protected void loginWithSession(Session session) {
		if (session != null) {
			Request.executeMeRequestAsync(session,
					new SplashUserInfoCallback(this));
		} else {
			DebugLog.info("SplashScreenActivity", "this is a standard user");
			progressBar.setVisibility(View.VISIBLE);
			new GetUserRequestTask(this).execute(getUserName());
		}
	}

	@Override
	protected void onSessionStateChanged(Session session, SessionState state,
			Exception exception) {
		DebugLog.info("SplashScreenActivity", "session state changed: " + state);
		// Only make changes if the activity is visible
		if (isResumed && !(handlingSession)) {
			if (state.isOpened()) {
				SharedPreferences preferences = getSharedPreferences(
						"sawaari-preferences", Context.MODE_PRIVATE);
				// The account is marked as Facebook before loginWithSession, so getUserName and
				// the later tasks take the Facebook branch.
				Sawaari.setFbUser(true);
				Sawaari.saveToPreferences(preferences.edit());
				hideFacebookFragments();
				loginWithSession(session);
			}
		}
	}

	@Override
	public void onLogin(String userName, String password) {
		this.userName = userName;
		this.password = password;
		SharedPreferences preferences = getSharedPreferences(
				"sawaari-preferences", Context.MODE_PRIVATE);
		// Clearing the Facebook flag first makes getUserName return the typed name; the
		// temporary-password check runs before any profile lookup.
		Sawaari.setFbUser(false);
		Sawaari.saveToPreferences(preferences.edit());
		progressBar.setVisibility(View.VISIBLE);
		new TempPasswordTask(this).execute(getUserName(), this.password);
	}
	
	@Override
	public void onForgotPassword(String userName) {
		DebugLog.info("SplashScreenActivity", "user: "+userName+" forgot password");
		progressBar.setVisibility(View.VISIBLE);
		new CheckEmailTask(this, userName).execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		getSupportActionBar().hide();
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		fragments[0] = fm.findFragmentById(R.id.splashFragment);
		
		GCMRegistrar.checkDevice(this);
		DebugLog.info("SplashScreenActivity",
				"after initializing the fragments");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Check if the user is a Facebook User
		if (Sawaari.isFbUser()) {
			// Get the session
			Session session = Session.getActiveSession();
			// If there is an existing session and it is valid
			if (session != null && session.isOpened()) {
				// An open session goes straight to login without user action.
				onSessionOpened(session);
			} else {
				DebugLog.info("SplashScreenActivity",
						"session does not exists or is closed");
			}
		} else {
			DebugLog
					.info("SplashScreenActivity", "checking for standard user");
			if (Sawaari.isLoggedIn()) {
				// A stored login reuses the saved profile's user name and takes the standard path
				// through onSessionOpened(null).
				this.userName = Sawaari.getUserProfile().userName;
				onSessionOpened(null);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
