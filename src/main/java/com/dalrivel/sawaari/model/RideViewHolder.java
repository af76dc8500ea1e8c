package com.dalrivel.sawaari.model;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Plain container of view references for one ride row. It has no logic, so every field stays null
 * until code outside assigns it.
 */
public class RideViewHolder {

	public TextView nameView;
	public TextView countView;
	public ImageView avatarView;
	public TextView addressView;
	public TextView timeView;
	public TextView distanceView;
	public TextView dateView;
	public TextView extraView;
	public TextView statusView;
	public Button actionButton;
	public ImageButton editButton;
	public ImageButton deleteButton;
	public TextView phoneView;
	public Button cancelButton;
	public Button rejectButton;
	public Button acceptButton;
	public Button rateButton;
	public RatingBar ratingBar;
	public TextView ratingView;
	public ImageButton callButton;
	public EditText messageInput;
	public RelativeLayout detailsLayout;
}
