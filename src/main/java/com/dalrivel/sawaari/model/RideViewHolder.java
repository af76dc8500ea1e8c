/*
 * Holds references to the text, button, image, rating, input and layout widgets of one ride entry
 * as public fields. It has no logic and no constructor, so every field stays null until something
 * assigns it.
 */
package com.dalrivel.sawaari.model;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RideViewHolder {

	public TextView dateText;
	public TextView tripTypeText;
	public ImageView profileImage;
	public TextView chargeText;
	public TextView statusText;
	public TextView endAddressText;
	public TextView userNameText;
	public TextView numRatingsText;
	public TextView genderText;
	public Button matchingButton;
	public ImageButton callButton;
	public ImageButton messageButton;
	public TextView timeText;
	public Button cancelButton;
	public Button confirmButton;
	public Button ignoreButton;
	public Button requestButton;
	public RatingBar ratingBar;
	public TextView startAddressText;
	public ImageButton expandButton;
	public EditText messageInput;
	public RelativeLayout detailsLayout;
}
