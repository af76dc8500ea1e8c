/*
 * Exercises the profile screen against a fresh backend: a created and signed-in user opens
 * MyProfileActivity, whose fields must mirror the profile. The first test picks a photo through
 * the result of an image-picker intent, edits fields and presses Update. It then waits for the
 * background upload and server update and reopens the screen to see the picture downloaded from
 * the saved address. The second test starts from an already uploaded picture and checks two
 * things: Update without a new pick leaves that upload and its address alone, and the phone field
 * is formatted on focus loss.
 */
package com.dalrivel.sawaari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrivel.sawaari.activity.AllTravelRequestsActivity;
import com.dalrivel.sawaari.activity.MyProfileActivity;
import com.dalrivel.sawaari.model.UserProfile;
import com.dalrivel.sawaari.util.ImageUploader;
import com.dalrivel.sawaari.util.ServerUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The signed-in user's profile screen, the photo pick and Update. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

	/**
	 * Kept from setUp so tests can read uploaded pictures and the image address pattern from the
	 * same backend the app uses.
	 */
	private BackendServer backend;

	@Before
	public void setUp() {
		backend = AppTestSupport.freshBackend();
	}

	@Test
	public void showsProfilePicksPhotoAndUpdates() throws Exception {
		UserProfile user = AppTestSupport.createUser("asha@example.com", "secret1");
		// These fields are set on the profile before signIn so the screen loads them; they drive
		// the license, vehicle, calls and unit controls checked below.
		user.hasLicense = true;
		user.licenseNumber = "DL-42";
		user.ownVehicle = true;
		user.acceptsCalls = true;
		user.unitPref = "M";
		AppTestSupport.signIn(user);

		MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		EditText first = (EditText) activity.findViewById(R.id.firstNameText);
		EditText license = (EditText) activity.findViewById(R.id.licenseNumText);
		CheckBox hasLicense = (CheckBox) activity.findViewById(R.id.hasLicenseCheckBox);
		// The first name, last name and phone number come from createUser, not from the lines
		// above.
		assertEquals("asha", first.getText().toString());
		assertEquals("Tester", ((EditText) activity.findViewById(R.id.lastNameText)).getText().toString());
		assertEquals("555-123-4567", ((EditText) activity.findViewById(R.id.phoneNumberText)).getText().toString());
		assertTrue(hasLicense.isChecked());
		// A checked license box enables the license number field; unchecking it below disables the
		// field again.
		assertTrue(license.isEnabled());
		assertEquals("DL-42", license.getText().toString());
		assertTrue(((CheckBox) activity.findViewById(R.id.vehicalCheckBox)).isChecked());
		assertTrue(((CheckBox) activity.findViewById(R.id.phoneCallsCheckBox)).isChecked());
		// unitPref M selects the miles radio; K selects kilometres, as the second test shows.
		assertTrue(((RadioButton) activity.findViewById(R.id.milesRadio)).isChecked());

		// the photo opens the image picker; the picked image shows with the change-photo label
		ImageView photo = (ImageView) activity.findViewById(R.id.imageViewProfile);
		photo.performClick();
		// The click starts an activity for result whose intent carries the GET_CONTENT image
		// request in its EXTRA_INTENT extra, as a chooser intent does.
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		Intent target = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());
		assertEquals("image/*", target.getType());
		// Delivers the picked file as the result, paired with the request intent so the activity
		// matches it to its pending request.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(imageFile(Color.RED)));
		Bitmap picked = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		// The 60 by 60 test image keeps its width of 60, so the picked image is shown unscaled.
		assertEquals(60, picked.getWidth());
		assertEquals(activity.getString(R.string.change_photo_label),
				((TextView) activity.findViewById(R.id.pictureSelectText)).getText().toString());

		// The surrounding spaces are trimmed on save: both the stored JSON and the server receive
		// the name without them.
		first.setText("  Asha ");
		hasLicense.setChecked(false);
		assertFalse(license.isEnabled());
		((RadioButton) activity.findViewById(R.id.kmRadio)).setChecked(true);
		// Update shows a toast, starts the rides list and finishes; the picture upload and the
		// profile post are checked afterwards by waiting.
		activity.findViewById(R.id.updateButton).performClick();

		assertEquals(activity.getString(R.string.update_successful), ShadowToast.getTextOfLatestToast());
		assertEquals(AllTravelRequestsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// The signed-in profile is also kept as JSON under user in sawaari-preferences.
		String saved = activity.getSharedPreferences("sawaari-preferences", Context.MODE_PRIVATE).getString("user", "");
		assertTrue(saved, saved.contains("\"firstName\":\"Asha\""));

		// The picture key is the email with its @ and dot replaced by underscores.
		String key = "asha_example_com";
		// Both the upload and the profile post finish after the activity does, so the test polls
		// until both are visible on the backend.
		AppTestSupport.waitFor(() -> backend.uploadedPicture(key) != null
				&& "Asha".equals(ServerUtil.getUserProfileByEmail("asha@example.com").firstName));
		UserProfile stored = ServerUtil.getUserProfileByEmail("asha@example.com");
		assertFalse(stored.hasLicense);
		// Unchecking the license stores an empty license number rather than the old one.
		assertEquals("", stored.licenseNumber);
		assertEquals("K", stored.unitPref);
		// imageUrl is a format with one placeholder, and filling it with the key gives the address
		// the app saves.
		assertEquals(String.format(backend.imageUrl(), key), stored.profileImageUrl);

		// signed in again, My Profile shows the picture downloaded through the saved address
		AppTestSupport.signIn(stored);
		MyProfileActivity reopened = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		ImageView shown = (ImageView) reopened.findViewById(R.id.imageViewProfile);
		// The picture is downloaded in the background, so the test waits for a bitmap to appear.
		AppTestSupport.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap() != null);
		// A red pixel at 5,5 shows that this is the bitmap that was picked, uploaded and
		// downloaded again.
		assertEquals(Color.RED, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(5, 5));
		assertEquals(activity.getString(R.string.change_photo_label),
				((TextView) reopened.findViewById(R.id.pictureSelectText)).getText().toString());
	}

	@Test
	public void updatesWithoutUploadWhenNoPhotoIsPicked() throws Exception {
		Bitmap picture = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		// Uploads a 30 by 30 picture under the key before the profile names it, so the screen
		// starts with a real image address.
		new ImageUploader().upload(picture, "ravi_example_com");
		UserProfile user = AppTestSupport.createUser("ravi@example.com", "secret1");
		user.profileImageUrl = String.format(backend.imageUrl(), "ravi_example_com");
		user.unitPref = "K";
		AppTestSupport.signIn(user);

		MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		assertFalse(((CheckBox) activity.findViewById(R.id.hasLicenseCheckBox)).isChecked());
		assertFalse(activity.findViewById(R.id.licenseNumText).isEnabled());
		assertFalse(((CheckBox) activity.findViewById(R.id.vehicalCheckBox)).isChecked());
		assertTrue(((RadioButton) activity.findViewById(R.id.kmRadio)).isChecked());

		// the phone number is formatted when the field loses focus
		EditText phone = (EditText) activity.findViewById(R.id.phoneNumberText);
		// Formatting happens on focus loss: the field gets focus and receives ten digits, then
		// focus moves to the first name, turning 5559876543 into 555-987-6543.
		phone.requestFocus();
		phone.setText("5559876543");
		activity.findViewById(R.id.firstNameText).requestFocus();
		assertEquals("555-987-6543", phone.getText().toString());

		// Keeps the stored byte array itself; assertSame below passes only if no new upload
		// replaced it.
		byte[] before = backend.uploadedPicture("ravi_example_com");
		activity.findViewById(R.id.updateButton).performClick();
		// The new phone number reaching the server marks the end of the update.
		AppTestSupport.waitFor(() -> "555-987-6543".equals(ServerUtil.getUserProfileByEmail("ravi@example.com").phoneNumber));
		assertSame(before, backend.uploadedPicture("ravi_example_com"));
		assertEquals(user.profileImageUrl, ServerUtil.getUserProfileByEmail("ravi@example.com").profileImageUrl);
	}

	/**
	 * Writes a 60 by 60 PNG of one color into the cache directory and returns its file Uri; the
	 * file name is fixed, so each call overwrites the last.
	 */
	private static Uri imageFile(int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}
}
