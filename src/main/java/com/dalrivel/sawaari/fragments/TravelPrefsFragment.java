/*
 * Preferences step of the travel wizard, where the user picks free or charged travel and sets a
 * charge amount with plus and minus buttons. Next writes the charge type and a desired gender of
 * "A" into the shared request from Sawaari. It moves on through the activity's FragmentCallbacks
 * only when free travel is chosen or a non-zero amount is entered.
 */
package com.dalrivel.sawaari.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.DebugLog;

public class TravelPrefsFragment extends Fragment implements View.OnClickListener {

	private RadioButton freeRadio;
	private RadioButton chargeRadio;
	private EditText chargeAmountField;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DebugLog.info("TravelPrefsFragment",
				"creating the travel wizard prefs fragment view");
		View view = inflater.inflate(R.layout.travel_wizard_prefs_layout,
				container, false);
		view.findViewById(R.id.nextBtn).setOnClickListener(this);
		view.findViewById(R.id.plusButton).setOnClickListener(this);
		view.findViewById(R.id.minusButton).setOnClickListener(this);
		freeRadio = (RadioButton) view.findViewById(R.id.freeRadio);
		chargeRadio = (RadioButton) view.findViewById(R.id.chargeRadio);
		freeRadio.setOnClickListener(this);
		chargeRadio.setOnClickListener(this);

		chargeAmountField = (EditText) view.findViewById(R.id.chargeAmountText);
		chargeAmountField.setText("0");
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextBtn:
			submitPreferences();
			break;
		case R.id.freeRadio:
			// Checking one radio button unchecks the other by hand here.
			chargeRadio.setChecked(false);
			break;
		case R.id.chargeRadio:
			freeRadio.setChecked(false);
			break;
		case R.id.plusButton:
			incrementCharge();
			break;
		case R.id.minusButton:
			decrementCharge();
			break;
		}
	}

	private void submitPreferences() {
		TravelRequest travelRequest = Sawaari.getTravelRequest();
		travelRequest.chargeType = getPaymentType();
		travelRequest.desiredGender = getDesiredGender();
		boolean goodAmount = !travelRequest.chargeType
				.equalsIgnoreCase("C");
		if (!goodAmount) {
			//check for the amount
			String chargeValue = chargeAmountField.getText().toString();
			if (chargeValue != null && !chargeValue.equals("")) {
				// Stored on the request even when zero, so a rejected zero amount still overwrites
				// the earlier value. Double.valueOf throws on text it cannot parse.
				travelRequest.chargeAmount = Double
						.valueOf(chargeValue);
				if (travelRequest.chargeAmount != 0) {
					goodAmount = true;
				}
			}
		}
		if (goodAmount) {
			// all set, move on to the next step
			((FragmentCallbacks) getActivity()).showNewRideForm();
		} else {
			Toast.makeText(getActivity(), R.string.charge_amount_message,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void incrementCharge() {
		int chargeValue = 0;
		// An empty field resets to 0 instead of counting up. For example, "" becomes "0" and "998"
		// becomes "999", while "999" stays as it is, which caps the amount at 999.
		if (!TextUtils.isEmpty(chargeAmountField.getText())) {
			// parseInt throws on text that is not a whole number, such as "2.5".
			chargeValue = Integer.parseInt(chargeAmountField.getText()
					.toString());
			if(chargeValue < 999) {
				chargeValue++;
			}
		}
		chargeAmountField.setText(String.valueOf(chargeValue));
	}

	private void decrementCharge() {
		int chargeValue = 0;
		if (!TextUtils.isEmpty(chargeAmountField.getText())) {
			chargeValue = Integer.parseInt(chargeAmountField.getText()
					.toString());
			// Never goes below 0: "1" becomes "0", and "0" stays "0".
			if(chargeValue >= 1) {
				chargeValue--;
			}
		}
		chargeAmountField.setText(String.valueOf(chargeValue));
	}

	private String getPaymentType() {
		if (chargeRadio.isChecked()) {
			return "C";
		}
		return "F";
	}

	private String getDesiredGender() {
		return "A";
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
