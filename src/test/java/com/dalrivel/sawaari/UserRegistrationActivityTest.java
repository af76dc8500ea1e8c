/*
 * Drives UserRegistrationActivity under Robolectric: fields are typed, the register button is
 * clicked, and the test checks the resulting toast, the backend's stored profile and picture, the
 * saved preferences and the started intents. register() returns only after a toast appears, so
 * each call covers the whole validation and any server round trip. The first test reaches the
 * screen through the splash screen's register link and picks a profile photo through a simulated
 * picker result. The others open the screen with no intent.
 */
package com.dalrivel.sawaari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dalrivel.sawaari.activity.AllTravelRequestsActivity;
import com.dalrivel.sawaari.activity.SplashScreenActivity;
import com.dalrivel.sawaari.activity.UserRegistrationActivity;
import com.dalrivel.sawaari.model.UserProfile;
import com.dalrivel.sawaari.util.ServerUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Registering a new user on the registration screen. */
@RunWith(RobolectricTestRunner.class)
public class UserRegistrationActivityTest {

	/**
	 * Set by open(); every helper reads its views from this instance.
	 */
	private UserRegistrationActivity activity;

	@Before
	public void setUp() {
		AppTestSupport.freshBackend();
	}

	private void open(Intent intent) {
		activity = Robolectric.buildActivity(UserRegistrationActivity.class, intent).setup().get();
	}

	private EditText field(int id) {
		return (EditText) activity.findViewById(id);
	}

	/** Fills the required fields, clicks register and returns the toast it ends with. */
	private String register(String first, String last, String email, String password) throws Exception {
		field(R.id.firstNameText).setText(first);
		field(R.id.lastNameText).setText(last);
		field(R.id.emailAddressText).setText(email);
		field(R.id.passwordText).setText(password);
		// Cleared first, so the wait below ends only on a toast from this click, not on one left
		// by an earlier call in the same test.
		ShadowToast.reset();
		activity.findViewById(R.id.registerButton).performClick();
		AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void goodFormCreatesUserWithPhotoAndOpensRides() throws Exception {
		// Taking the intent that the register link started, rather than building one, exercises
		// the real navigation; the splash screen is then paused and stopped, as it would be when
		// covered.
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		splash.get().findViewById(R.id.registerTextView).performClick();
		open(shadowOf(splash.get()).getNextStartedActivity());
		splash.pause().stop();

		// An 8x8 PNG written to the cache directory is what the picker result hands back as the
		// chosen photo.
		File png = new File(activity.getCacheDir(), "me.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		activity.findViewById(R.id.imageViewProfile).performClick();
		// The click started an activity for result; receiveResult answers that request with
		// RESULT_OK and the PNG's file URI, as a picker would.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

		field(R.id.phoneNumberText).setText("5551234567");
		((RadioButton) activity.findViewById(R.id.kmRadio)).setChecked(true);
		assertEquals(activity.getString(R.string.registration_successful),
				register("Cara", "Díaz", "cara@example.com", "secret77"));

		UserProfile stored = ServerUtil.getUserProfileByEmail("cara@example.com");
		assertEquals("Díaz", stored.lastName);
		assertEquals("5551234567", stored.phoneNumber);
		assertEquals("K", stored.unitPref);
		assertEquals(String.format(AppTestSupport.backend().imageUrl(), "cara_example_com"), stored.profileImageUrl);
		assertNotNull(ServerUtil.getUserProfile("cara@example.com", "secret77"));
		byte[] uploaded = AppTestSupport.backend().uploadedPicture("cara_example_com");
		// Bytes 1 to 3 of every PNG file are the ASCII letters PNG, so this shows the upload
		// arrived as a PNG with its start intact.
		assertEquals("PNG", new String(uploaded, 1, 3, "US-ASCII"));
		assertEquals("cara@example.com", Sawaari.getUserProfile().userName);
		assertTrue(activity.getSharedPreferences("sawaari-preferences", 0).getBoolean("logged_in", false));
		// Registration also signs the user in, asks for push registration and hands over to the
		// ride list.
		assertEquals("com.google.android.c2dm.intent.REGISTER",
				shadowOf(activity.getApplication()).getNextStartedService().getAction());
		assertEquals(AllTravelRequestsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void eachInvalidFormShowsItsMessageAndStays() throws Exception {
		open(null);
		// An existing account makes the address in the last form unavailable.
		AppTestSupport.createUser("taken@example.com", "secret77");
		assertEquals(activity.getString(R.string.register_fields_required),
				register("Cara", "", "cara@example.com", "secret77"));
		// secret has six characters and is refused, while the eight characters of secret77 pass.
		assertEquals(activity.getString(R.string.password_length_message),
				register("Cara", "Diaz", "cara@example.com", "secret"));
		assertEquals(activity.getString(R.string.email_valid_message),
				register("Cara", "Diaz", "cara@example", "secret77"));
		assertEquals(activity.getString(R.string.email_address_not_available_message),
				register("Cara", "Diaz", "taken@example.com", "secret77"));
		// None of the forms above may finish the screen or sign anyone in.
		assertFalse(activity.isFinishing() || Sawaari.isLoggedIn());
	}

	@Test
	public void licenceBoxTogglesFieldAndPhoneIsFormattedOnLeaving() {
		open(null);
		CheckBox licenceBox = (CheckBox) activity.findViewById(R.id.hasLicenseCheckBox);
		EditText licence = field(R.id.licenseNumText);
		// Checking the box enables the licence field; unchecking it disables the field and clears
		// what was typed.
		licenceBox.performClick();
		assertTrue(licence.isEnabled());
		licence.setText("DL-42");
		licenceBox.performClick();
		assertFalse(licence.isEnabled());
		assertEquals("", licence.getText().toString());

		EditText phone = field(R.id.phoneNumberText);
		phone.requestFocus();
		phone.setText("5551234567");
		// Moving the focus away formats the ten digits as 555-123-4567.
		field(R.id.firstNameText).requestFocus();
		assertEquals("555-123-4567", phone.getText().toString());
	}
}
