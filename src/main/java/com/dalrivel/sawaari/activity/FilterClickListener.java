/*
 * Handles the submit button of a filter dialog for RideDetailActivity. It checks that all three
 * fields hold text, parses them as integers into the activity's startRadius, endRadius and
 * startHours fields, calls applyFilters with them and closes the dialog. Empty fields produce a
 * short toast and keep the dialog open.
 */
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
	private final EditText startHoursField;
	private final EditText startRadiusField;
	private final EditText endRadiusField;
	private final AlertDialog dialog;
	
	FilterClickListener(RideDetailActivity activity, EditText startHoursField, EditText startRadiusField, EditText endRadiusField, AlertDialog dialog) {
		super();
		this.activity = activity;
		this.startHoursField = startHoursField;
		this.startRadiusField = startRadiusField;
		this.endRadiusField = endRadiusField;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {
		// Only emptiness is checked here, so text such as a single space passes this test and then
		// fails in parseInt.
		if (TextUtils
				.isEmpty(startHoursField.getText())
				|| TextUtils
						.isEmpty(startRadiusField
								.getText())
				|| TextUtils
						.isEmpty(endRadiusField
								.getText())) {
			Toast.makeText(
					activity,
					R.string.please_enter_values_message,
					Toast.LENGTH_SHORT)
					.show();
		} else {
			// Parsed in the order start radius, end radius, start hours. A non-number stops the chain
			// after storing the values before it, skips applyFilters and leaves the dialog open.
			try {
				activity.startRadius = Integer
						.parseInt(startRadiusField
								.getText()
								.toString());
				activity.endRadius = Integer
						.parseInt(endRadiusField
								.getText()
								.toString());
				activity.startHours = Integer
						.parseInt(startHoursField
								.getText()
								.toString());

				// applyFilters takes hours first and then the two radii, unlike the parse order:
				// with hours 2, start radius 5 and end radius 10 entered, the call is
				// applyFilters(2, 5, 10).
				activity.applyFilters(
						activity.startHours,
						activity.startRadius,
						activity.endRadius);
				// Reached only if applyFilters returns normally, because the catch below also
				// covers exceptions thrown inside applyFilters.
				dialog.dismiss();
			} catch (Exception e) {
				DebugLog.error(
						"RideDetailActivity",
						"was unable to set filter");
			}
		}
	}
}
