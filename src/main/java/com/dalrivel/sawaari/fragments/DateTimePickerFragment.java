/*
 * Collects a trip start date and time from date and time pickers. When the next button is pressed,
 * it stores that value as the shared travel request's startTime and asks the activity to show the
 * new-ride form.
 */
package com.dalrivel.sawaari.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DateTimePickerFragment extends Fragment implements View.OnClickListener {

	private DatePicker datePicker;
	private TimePicker timePicker;

	/**
	 * One static formatter serves every instance; saveDateTime sets its time zone to UTC on each
	 * call before formatting.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	// save date and time picker values, then proceed
	private void saveDateTime() {

		// The calendar starts from now in the default zone, so the seconds and milliseconds come
		// from the current time until the format round trip below drops them.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, datePicker.getYear());
		calendar.set(Calendar.MONTH, datePicker.getMonth());
		calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
		calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
		calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());

		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		TravelRequest currentRequest = Sawaari.getTravelRequest();

		try {
			// Formatting and then parsing with the same UTC pattern keeps the instant but cuts it
			// to the minute: picking 14:30 at 09:12:47.123 gives 14:30:00.000.
			currentRequest.startTime = dateFormat.parse(dateFormat
					.format(calendar.getTime()));
		} catch (Exception e) {
			// On failure startTime keeps its previous value and the flow still continues to
			// showNewRideForm.
			DebugLog.error("DateTimePickerFragment",
					"was not able to parse the date");
		}

		((FragmentCallbacks) getActivity()).showNewRideForm();
	}

	@Override
	public void onClick(View v) {
		// Only the next button is handled; other views do nothing.
		int actionId = v.getId();
		switch (actionId) {
		case R.id.nextBtn:
			// save current time and date
			saveDateTime();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		DebugLog.info("DateTimePickerFragment",
				"creating the travel wizard date time fragment view");

		View fragmentView = inflater.inflate(
				R.layout.travel_wizard_date_time_layout, container, false);

		// get ui elements
		fragmentView.findViewById(R.id.nextBtn).setOnClickListener(this);
		datePicker = (DatePicker) fragmentView.findViewById(R.id.datePicker);
		timePicker = (TimePicker) fragmentView.findViewById(R.id.timePicker);

		return fragmentView;
	}

}
