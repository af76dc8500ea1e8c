/*
 * Collects a new ride request into the shared TravelRequest returned by
 * Sawaari.getTravelRequest(). Tapping the address, charge or date field hands off to the host
 * activity through FragmentCallbacks, and onResume copies that shared request back into the
 * fields. One FormTextWatcher calls updateSubmitState on text changes, so submit is enabled only
 * while all four text fields hold text. Submitting stamps the type, creation time and user onto
 * the shared request, then either moves to review or shows a failure toast. The host activity must
 * implement FragmentCallbacks, or the casts throw ClassCastException.
 */
package com.dalrivel.sawaari.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.AppUtils;
import com.dalrivel.sawaari.util.DebugLog;

import java.util.Date;

public class NewRideFragment extends BaseFragment implements View.OnClickListener {

	private EditText startAddressField;

	private EditText endAddressField;

	private EditText dateTimeField;

	private RadioGroup rideTypeGroup;

	private EditText chargeField;

	private Button submitButton;

	private boolean isFilled(EditText field) {
		// Only null or zero-length text counts as empty, so a field holding only spaces counts as
		// filled.
		return !TextUtils.isEmpty(field.getText());
	}

	/**
	 * Changes the shared request in place rather than building a new one. Any checked id other
	 * than giveRideRadio, including -1 when nothing is checked, makes the type "R".
	 */
	public void submitRequest() {
		TravelRequest travelRequest = Sawaari.getTravelRequest();
        if (rideTypeGroup.getCheckedRadioButtonId() == R.id.giveRideRadio) {
            travelRequest.requestType = "P";
        }
        else {
            travelRequest.requestType = "R";
        }

        // Set again on every submit, so a second tap overwrites the earlier creation time.
        travelRequest.createdTime = new Date();
        travelRequest.user = Sawaari.getUserProfile();
        DebugLog.info("NewRideFragment", "the travel request: " + travelRequest);

        // A valid request goes on to the review step, which saves and posts it.
        if (travelRequest.isValid()) {
			((FragmentCallbacks) getActivity()).showReview();
		}

		// An invalid request is reported here; the review step reports the outcome of a valid one.
		if (!travelRequest.isValid()) {
			Toast.makeText(getActivity(), getActivity().getString(R.string.trav_req_unsuccessful), Toast.LENGTH_SHORT).show();
		}
	}

	void updateSubmitState() {
		// The ride type group is not checked here. submitRequest treats an unchecked group as "R",
		// so submit can be enabled with no type chosen.
		if (isFilled(startAddressField) && isFilled(endAddressField) && isFilled(dateTimeField) && isFilled(chargeField)) {
			submitButton.setEnabled(true);
		}
		else {
			submitButton.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		// The same listener serves the submit button and four fields. Ids not listed fall to
		// default and do nothing.
		switch (v.getId()) {
			case R.id.submitButton:
				submitRequest();
				break;

			case R.id.startAddressText:
				((FragmentCallbacks) getActivity()).showAddressEntry(0);
				break;

			case R.id.endAddressText:
				((FragmentCallbacks) getActivity()).showAddressEntry(1);
				break;

			case R.id.chargeText:
				((FragmentCallbacks) getActivity()).showTravelPrefs();
				break;

			case R.id.dateTimeText:
				((FragmentCallbacks) getActivity()).showDateTimePicker();
				break;

			default:
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DebugLog.info("NewRideFragment", "creating the new ride fragment view");

		View layout = inflater.inflate(R.layout.new_ride_screen_layout, container, false);

		submitButton = (Button) layout.findViewById(R.id.submitButton);
		// Each text field below opens another screen when clicked instead of being typed into, and
		// this switch dispatches those clicks.
		submitButton.setOnClickListener(this);

		dateTimeField = (EditText) layout.findViewById(R.id.dateTimeText);
		dateTimeField.setOnClickListener(this);

		startAddressField = (EditText) layout.findViewById(R.id.startAddressText);
		startAddressField.setOnClickListener(this);

		endAddressField = (EditText) layout.findViewById(R.id.endAddressText);
		endAddressField.setOnClickListener(this);

		rideTypeGroup = (RadioGroup) layout.findViewById(R.id.rideTypeRadioGroup);

		chargeField = (EditText) layout.findViewById(R.id.chargeText);
		chargeField.setOnClickListener(this);

		// A single watcher instance is shared by all four fields, because any change calls the
		// same updateSubmitState check.
		FormTextWatcher formWatcher = new FormTextWatcher(this);
		startAddressField.addTextChangedListener(formWatcher);
		endAddressField.addTextChangedListener(formWatcher);
		dateTimeField.addTextChangedListener(formWatcher);
		chargeField.addTextChangedListener(formWatcher);
		// Called once so that submit starts disabled while the fields are empty. Text set later in
		// onResume fires the watcher and enables it again.
		updateSubmitState();
		return layout;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		DebugLog.info("NewRideFragment", "on resume");
		super.onResume();

		TravelRequest request = Sawaari.getTravelRequest();
		// Each field is written only when its value is non-null, so a missing value leaves the
		// field's earlier text in place.
		if (request != null) {
			if (request.startAddress != null) {
				startAddressField.setText(request.startAddress);
			}

			if (request.endAddress != null) {
				endAddressField.setText(request.endAddress);
			}

			if (request.chargeType != null) {
				// The fare text comes from the whole request, and it is shown only after a charge
				// type has been chosen.
				chargeField.setText(AppUtils.getFareText(request));
			}

			Date startDate = request.startTime;
			if (startDate != null) {
				String timeStr = DateFormat.getTimeFormat(getActivity()).format(startDate);
				java.text.DateFormat dateFormat = DateFormat.getDateFormat(getActivity());
				// Both formats follow the device locale, giving the date, then "@", then the time.
				dateTimeField.setText(dateFormat.format(startDate) + " " + "@ " + timeStr);
			}
		}
	}
}
