/*
 * Drives SplashScreenActivity under Robolectric against the backend from
 * AppTestSupport.freshBackend(). Each test creates its own account, types into the name and
 * password fields and clicks submit or forgot-password. It then checks toasts, the progress bar,
 * the next started activity or service, saved preferences, the local favourites table or the
 * backend's stored temporary password. Checks that depend on a server answer first poll with
 * AppTestSupport.waitFor until the expected toast, dialog or finishing state appears.
 */
package com.dalrivel.sawaari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dalrivel.sawaari.activity.AllTravelRequestsActivity;
import com.dalrivel.sawaari.activity.SplashScreenActivity;
import com.dalrivel.sawaari.database.TravelDataSource;
import com.dalrivel.sawaari.model.FavoriteAddress;
import com.dalrivel.sawaari.model.UserProfile;
import com.dalrivel.sawaari.util.HttpUtils;
import com.dalrivel.sawaari.util.ServerUtil;
import com.facebook.Session;

import java.util.List;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in on the splash screen, saved sign-in, temporary and forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
	/**
	 * Serves as both the user name and the e-mail of the account most tests create; the backend
	 * looks users up by either, ignoring case.
	 */
	private static final String ANN = "ann@example.com";
	/**
	 * The server the app talks to; tests also read its state directly, such as the temporary
	 * password that mailedPassword keeps.
	 */
	private BackendServer backend;

	@Before
	public void setUp() {
		backend = AppTestSupport.freshBackend();
		// Session.getActiveSession() is static, so an open Facebook session would outlive a test;
		// closing it and clearing its token makes every test start signed out of Facebook.
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
	}

	/**
	 * setup() runs create, start and resume, so the views exist and their listeners are attached
	 * before a test types or clicks.
	 */
	private static SplashScreenActivity open() {
		return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
	}

	private static void type(SplashScreenActivity splash, String name, String password) {
		((EditText) splash.findViewById(R.id.userNameText)).setText(name);
		((EditText) splash.findViewById(R.id.passwordText)).setText(password);
	}

	/**
	 * Only the click is performed here; a caller that needs the server's answer must wait for it,
	 * as waitForToast and assertOpensRides do.
	 */
	private static void signIn(SplashScreenActivity splash, String name, String password) {
		type(splash, name, password);
		splash.findViewById(R.id.submitButton).performClick();
	}

	/**
	 * Polls until the newest toast has exactly this text; an older toast with the same text would
	 * satisfy it at once.
	 */
	private static void waitForToast(String text) throws Exception {
		AppTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Reads the app's own string resources, so assertions follow the strings file rather than
	 * repeating its text.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * The same preferences file the app writes; tests check its logged_in and newUser flags.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("sawaari-preferences", Context.MODE_PRIVATE);
	}

	private static void assertOpensRides(SplashScreenActivity splash) throws Exception {
		// Waiting for isFinishing lets the sign-in complete; getNextStartedActivity then takes the
		// oldest started intent off Robolectric's queue, and it must name
		// AllTravelRequestsActivity.
		AppTestSupport.waitFor(() -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(AllTravelRequestsActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void newUserSignsInDownloadsFavouritesRegistersForPushAndOpensRides() throws Exception {
		AppTestSupport.createUser(ANN, "secret1");
		FavoriteAddress home = new FavoriteAddress();
		home.favoriteName = "Home";
		home.addressNote = "India Gate";
		home.latitude = 28.6129;
		home.longitude = 77.2295;
		// The favourite is posted straight to the backend before sign-in, so finding it later in
		// the local database proves that sign-in downloaded it.
		HttpUtils.postJson(backend.baseUrl() + "/user/favoriteAddress/" + ANN, home.toJson().toString());

		SplashScreenActivity splash = open();
		signIn(splash, ANN, "secret1");
		assertOpensRides(splash);

		assertEquals(ANN, Sawaari.getUserProfile().userName);
		assertTrue(Sawaari.isLoggedIn());
		assertFalse(Sawaari.isNewUser());
		assertTrue(prefs().getBoolean("logged_in", false));
		assertFalse(prefs().getBoolean("newUser", true));
		// REGISTER is the C2DM/GCM registration request, so this service intent shows that sign-in
		// asked for push registration.
		Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", push.getAction());
		// The app's local database must hold exactly one favourite, with the posted name and note.
		TravelDataSource db = new TravelDataSource(RuntimeEnvironment.getApplication());
		db.open();
		List<FavoriteAddress> saved = db.getFavoriteAddresses();
		db.close();
		assertEquals(1, saved.size());
		assertEquals("Home", saved.get(0).favoriteName);
		assertEquals("India Gate", saved.get(0).addressNote);
	}

	@Test
	public void emptyFieldsDoNothingAndWrongPasswordStays() throws Exception {
		AppTestSupport.createUser(ANN, "secret1");
		SplashScreenActivity splash = open();
		View progress = splash.findViewById(R.id.progressBar);
		signIn(splash, ANN, "");
		signIn(splash, "", "secret1");
		// Idling the main looper runs anything the two clicks posted, so a late progress bar or
		// toast would be caught; with an empty password or an empty name, neither appears.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, progress.getVisibility());
		assertNull(ShadowToast.getLatestToast());

		signIn(splash, ANN, "wrong12");
		// The progress bar shows during the click itself, before the backend answers; the backend
		// rejects a wrong password with HTTP 401.
		assertEquals(View.VISIBLE, progress.getVisibility());
		waitForToast(text(R.string.login_unsuccessful_message));
		assertEquals(View.INVISIBLE, progress.getVisibility());
		assertFalse(splash.isFinishing());
		// Null means no activity was started at all, because nothing was taken from the queue
		// earlier in this test.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(Sawaari.isLoggedIn());
		assertFalse(prefs().getBoolean("logged_in", false));
	}

	@Test
	public void savedSignInSkipsTheForm() throws Exception {
		UserProfile ann = AppTestSupport.createUser(ANN, "secret1");
		// The name changes only in the local copy, so after the restart the profile still says
		// Stale until the splash screen fetches the backend's copy.
		ann.firstName = "Stale";
		AppTestSupport.signIn(ann);
		Sawaari.setNewUser(false);
		// Writes the signed-in state to the preferences that onCreate below reads back.
		Sawaari.saveToPreferences(prefs().edit());
		// the app starting again reads the saved state back
		RuntimeEnvironment.getApplication().onCreate();
		assertTrue(Sawaari.isLoggedIn());
		assertEquals("Stale", Sawaari.getUserProfile().firstName);

		SplashScreenActivity splash = open();
		// A saved sign-in hides the form fragment instead of showing it.
		assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.splashFragment).isHidden());
		assertOpensRides(splash);
		// The backend's copy has firstName ann, so this proves the profile was fetched again
		// rather than reused.
		assertEquals("ann", Sawaari.getUserProfile().firstName);
		// No push registration is started on this path, unlike a sign-in through the form.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void temporaryPasswordOpensResetDialogAndNewPasswordSignsIn() throws Exception {
		AppTestSupport.createUser(ANN, "secret1");
		// The backend's forgot-password route makes an eight-character temporary password and
		// keeps it, which is what mailedPassword returns.
		assertTrue(ServerUtil.mailTempPassword(ANN));
		String temporary = backend.mailedPassword(ANN);

		SplashScreenActivity splash = open();
		signIn(splash, ANN, temporary);
		// Signing in with the temporary password shows the reset dialog instead of opening the
		// ride list.
		AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(splash.isFinishing());
		EditText first = (EditText) dialog.findViewById(R.id.newPasswordEditText);
		EditText second = (EditText) dialog.findViewById(R.id.confirmPasswordEditText);
		View submit = dialog.findViewById(R.id.submitButton);

		// An empty pair gets the same toast as a mismatched pair, and the dialog stays open.
		submit.performClick();
		assertEquals(text(R.string.passwords_empty_dont_match), ShadowToast.getTextOfLatestToast());
		first.setText("fresh99");
		second.setText("other99");
		// Cleared so that the next assertion cannot pass on the toast left by the first click.
		ShadowToast.reset();
		submit.performClick();
		assertEquals(text(R.string.passwords_empty_dont_match), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		second.setText("fresh99");
		submit.performClick();
		waitForToast(text(R.string.password_successfully_updated));
		assertFalse(dialog.isShowing());
		// The backend clears the temporary password when a new one is set, so null shows the
		// change reached it.
		assertNull(backend.mailedPassword(ANN));

		// The splash screen is still open, so its form is used again with the new password.
		signIn(splash, ANN, "fresh99");
		assertOpensRides(splash);
		assertEquals(ANN, Sawaari.getUserProfile().userName);
	}

	@Test
	public void resetFailureKeepsDialog() throws Exception {
		AppTestSupport.createUser(ANN, "secret1");
		ServerUtil.mailTempPassword(ANN);
		SplashScreenActivity splash = open();
		signIn(splash, ANN, backend.mailedPassword(ANN));
		AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// reset() drops every user on the backend, so the password change sent from the dialog
		// cannot succeed and the app must report it.
		backend.reset();
		((EditText) dialog.findViewById(R.id.newPasswordEditText)).setText("fresh99");
		((EditText) dialog.findViewById(R.id.confirmPasswordEditText)).setText("fresh99");
		dialog.findViewById(R.id.submitButton).performClick();
		waitForToast(text(R.string.unable_to_update_message));
		// After a failed update the dialog stays open for another try.
		assertTrue(dialog.isShowing());
	}

	@Test
	public void forgotPasswordChecksNameAndAccount() throws Exception {
		AppTestSupport.createUser(ANN, "secret1");
		SplashScreenActivity splash = open();
		View forgot = splash.findViewById(R.id.forgotPasswordTextView);
		View progress = splash.findViewById(R.id.progressBar);

		forgot.performClick();
		// With no user name the check fails before any request is made, so the toast is already
		// there without waiting.
		assertEquals(text(R.string.user_name_req_message), ShadowToast.getTextOfLatestToast());

		// An address with no account gets false from the backend's forgot-password route.
		type(splash, "bob@example.com", "");
		forgot.performClick();
		waitForToast(text(R.string.email_address_not_exists_message));
		assertEquals(View.INVISIBLE, progress.getVisibility());

		type(splash, ANN, "");
		forgot.performClick();
		waitForToast(text(R.string.forgot_pass_successful_message));
		assertEquals(View.INVISIBLE, progress.getVisibility());
		// A known address leaves a temporary password stored on the backend.
		assertNotNull(backend.mailedPassword(ANN));
	}
}
