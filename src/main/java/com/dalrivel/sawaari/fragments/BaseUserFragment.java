package com.dalrivel.sawaari.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.util.DebugLog;

import java.io.InputStream;

/**
 * This is the base fragment class for the main user-established activity fragments
 */
public class BaseUserFragment extends BaseFragment {

	protected EditText firstNameField, lastNameField, emailField, phoneField,
			licenseNumberField, passwordField;
	protected Button submitButton;
	protected CheckBox acceptsCallsCheckBox, ownVehicleCheckBox, hasLicenseCheckBox;
	protected RadioButton milesRadio;
	protected ProgressBar progressBar;
	protected ImageView photoView;
	protected Bitmap photoBitmap;
	protected TextView photoLabel;

	// get a scaled representation of the image
	private Bitmap decodeScaledBitmap(Uri imageUri, int maxImageWidth,
			int maxImageHeight) {

		Bitmap returnBitmap = null;
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inJustDecodeBounds = true;
		try {

			InputStream in = getActivity().getContentResolver().openInputStream(imageUri);
			returnBitmap = BitmapFactory.decodeStream(in, null, bitmapOptions);
			in.close();

			Boolean classifyByHeight = Math
					.abs(bitmapOptions.outHeight - maxImageHeight) >= Math
					.abs(bitmapOptions.outWidth - maxImageWidth);
			if (bitmapOptions.outHeight * bitmapOptions.outWidth * 2 >= 20 * 1000) {
				// scale down by the largest power of 2 not above the size ratio
				double sampleSizeUpper = classifyByHeight ? bitmapOptions.outHeight/ maxImageHeight 
						: bitmapOptions.outWidth / maxImageWidth;
				
				// get the significant size
				double sampleSizeLog = Math.log(sampleSizeUpper) / Math.log(2.0);
				
				// then sample
				int sampleSize = (int) Math.pow(2.0, Math.floor(sampleSizeLog));
				bitmapOptions.inSampleSize = sampleSize;
				
			}
			bitmapOptions.inJustDecodeBounds = false;
			in = getActivity().getContentResolver().openInputStream(imageUri);
			returnBitmap = BitmapFactory.decodeStream(in, null, bitmapOptions);
			in.close();

		} catch (Exception e) {
			// ignore
			if (Sawaari.debug)
				e.printStackTrace();
		}
		return returnBitmap;
	}

	// Once a new image is chosen
	private void onImageChosen(Uri imageUri) {

		// The photo, stored bitmap and label change only when decoding succeeds.
		Bitmap scaledBitmap = decodeScaledBitmap(imageUri,100, 100);
		if (scaledBitmap != null) {

			DebugLog.info("sawaari", "the image was chosen and resized: " + imageUri.toString());
			
			photoView.setImageBitmap(scaledBitmap);
			photoBitmap = scaledBitmap;
			photoLabel.setText(getResources().getString(R.string.change_photo_label));
		}
	}

	/**
	 * Request code 1 is the one onActivityResult treats as a picked image.
	 */
	protected void pickImage() {
		// let the user pick any image
		Intent pickImageIntent = new Intent();
		pickImageIntent.setType("image/*");
		// the chooser lists the apps that handle the given data type
		pickImageIntent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(pickImageIntent,
				"Select Profile Image"), 1);
	}

	// When the focus has been lost on an input field
	protected void formatOnFocusLost(View v, boolean hasFocus) {

		if (v.equals(phoneField)) {

			if (!hasFocus) {
				//format the phone number
				DebugLog.info("sawaari", "formatInPlace input - "
						+ phoneField.getText().toString());
				// Formats the Editable in place with the NANP pattern when focus leaves the phone
				// field.
				PhoneNumberUtils.formatNumber(phoneField.getText(),
						PhoneNumberUtils.FORMAT_NANP);
			}
		}
	}

	protected void setLicenseFieldEnabled(boolean optionalEnabled){
		if (optionalEnabled) {
			licenseNumberField.setEnabled(true);
		}
		else {
			// Disabling also clears any text already typed.
			licenseNumberField.setEnabled(false);
			licenseNumberField.setText("");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 1 is handled; other results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			Uri imageUri;
			switch (requestCode) {
			case 1:
				// RESULT_OK: an image was picked
				imageUri = data.getData();
				onImageChosen(imageUri);
				break;
			default:
				break;

			}
		}
	}

}
