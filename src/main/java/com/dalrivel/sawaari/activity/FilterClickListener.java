package com.dalrivel.sawaari.activity;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.util.DebugLog;

class FilterClickListener implements View.OnClickListener {
	final RideDetailActivity activity;
	private final EditText firstEditText;
	private final EditText secondEditText;
	private final EditText thirdEditText;
	private final AlertDialog dialog;
	
	FilterClickListener(RideDetailActivity activity, EditText firstEditText, EditText secondEditText, EditText thirdEditText, AlertDialog dialog) {
		super();
		this.activity = activity;
		this.firstEditText = firstEditText;
		this.secondEditText = secondEditText;
		this.thirdEditText = thirdEditText;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {
		// All three fields must be filled. An empty one only shows a toast and keeps the dialog
		// open.
		if (TextUtils
				.isEmpty(firstEditText.getText())
				|| TextUtils
						.isEmpty(secondEditText
								.getText())
				|| TextUtils
						.isEmpty(thirdEditText
								.getText())) {
			Toast.makeText(
					activity,
					R.string.please_enter_values_message,
					Toast.LENGTH_SHORT)
					.show();
		} else {
			// Parsed in the order second, third, first. A non-number stops the chain after storing
			// the values before it, skips applyFilters and leaves the dialog open.
			try {
				activity.startRadius = Integer
						.parseInt(secondEditText
								.getText()
								.toString());
				activity.endRadius = Integer
						.parseInt(thirdEditText
								.getText()
								.toString());
				activity.startHours = Integer
						.parseInt(firstEditText
								.getText()
								.toString());

				activity.applyFilters(
						activity.startHours,
						activity.startRadius,
						activity.endRadius);
				dialog.dismiss();
			} catch (Exception e) {
				DebugLog.error(
						"RideDetailActivity",
						"was unable to set filter");
			}
		}
	}
}
