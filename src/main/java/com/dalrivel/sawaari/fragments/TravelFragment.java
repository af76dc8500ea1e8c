/*
 * Review step of the travel request wizard: shows the shared request held by Sawaari and submits
 * it. Submitting stamps the creation time and user profile, checks isValid, stores the request in
 * the local database, and only then starts SubmitTravelRequestTask to post it. A failed check or
 * insert shows a toast instead. The TravelDataSource is opened when the view is built, closed in
 * onPause and reopened in onResume.
 */
package com.dalrivel.sawaari.fragments;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.database.TravelDataSource;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.AppUtils;
import com.dalrivel.sawaari.util.DebugLog;

import java.util.Date;

public class TravelFragment extends BaseFragment implements View.OnClickListener {
	private EditText startAddressField;
	private EditText endAddressField;
	private EditText dateTimeField;
	private EditText reqTypeField;
	private EditText genderField;
	private EditText chargeField;
	private TravelDataSource dataSource;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DebugLog.info("TravelFragment", "creating the travel fragment view");
		// first get the request information

		TravelRequest travelRequest = Sawaari.getTravelRequest();
		dataSource = new TravelDataSource(getActivity());
		dataSource.open();
		View view = inflater.inflate(R.layout.travel_wizard_review_layout,
				container, false);
		view.findViewById(R.id.submitButton).setOnClickListener(this);
		dateTimeField = (EditText) view.findViewById(R.id.dateTimeText);
		dateTimeField.setOnClickListener(this);
		startAddressField = (EditText) view.findViewById(R.id.startAddressText);
		startAddressField.setText(travelRequest.startAddress);
		startAddressField.setOnClickListener(this);
		endAddressField = (EditText) view.findViewById(R.id.endAddressText);
		endAddressField.setText(travelRequest.endAddress);
		endAddressField.setOnClickListener(this);
		reqTypeField = (EditText) view.findViewById(R.id.reqTypeText);
		reqTypeField.setOnClickListener(this);
		genderField = (EditText) view.findViewById(R.id.genderText);
		genderField.setOnClickListener(this);
		chargeField = (EditText) view.findViewById(R.id.chargeText);
		chargeField.setOnClickListener(this);
		updateRequestType(travelRequest.requestType);
		genderField.setText(AppUtils.getGenderLabel(getActivity(),
				travelRequest.desiredGender));
		chargeField.setText(AppUtils.getFareText(travelRequest));
		Date travelStartTime = travelRequest.startTime;
		// The date and time formats follow the device's locale and 12/24-hour setting. The field
		// shows the date, then " @ ", then the time.
		String timeLabel = DateFormat.getTimeFormat(getActivity())
				.format(travelStartTime);
		java.text.DateFormat dateFormat = DateFormat
				.getDateFormat(getActivity());
		dateTimeField.setText(dateFormat.format(travelStartTime) + " "
				+ "@ " + timeLabel);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Only the submit button has a case here. Taps on the other fields registered in
		// onCreateView fall through and do nothing.
		switch (v.getId()) {
		case R.id.submitButton:
			submitRequest();
			break;
		}
	}

	public void submitRequest() {
		TravelRequest request = Sawaari.getTravelRequest();
		request.createdTime = new Date();
		request.user = Sawaari.getUserProfile();
		DebugLog.info("TravelFragment", "the travel request: " + request);
		// store locally before posting to the server
		boolean requestSubmitted = false;
		if (request.isValid()) {
			if (dataSource.insertTravelRequest(request) != null) {
				requestSubmitted = true;
				// Runs after the local insert, so the request is already saved on the device even
				// if the post fails.
				new SubmitTravelRequestTask(this).execute();
			}
		}
		if (!requestSubmitted) {
			Toast.makeText(getActivity(),
					getActivity().getString(R.string.trav_req_unsuccessful),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void updateRequestType(String reqType) {
		// "P" shows the give-ride label; any other value, null included, shows the find-ride
		// label.
		if ("P".equals(reqType)) {
			reqTypeField.setText(getText(R.string.give_ride_label));
		} else {
			reqTypeField.setText(getText(R.string.find_ride_label));
		}
	}

	@Override
	public void onPause() {
		// The data source is closed on pause and reopened on resume, so submitRequest depends on
		// the fragment being resumed when it runs.
		dataSource.close();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		dataSource.open();
	}

}
