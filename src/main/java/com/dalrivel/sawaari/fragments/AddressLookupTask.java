package com.dalrivel.sawaari.fragments;

import android.location.Address;
import android.os.AsyncTask;

import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.util.Geocoder;
import com.dalrivel.sawaari.util.Geocoder.LimitExceededException;

import java.io.IOException;
import java.util.List;

/**
 * an AsyncTask used to look up an address and to use the first match as
 * the selected address
 * 
 */
class AddressLookupTask extends AsyncTask<String, Void, Address> {

	final AddressEntryFragment fragment;

	AddressLookupTask(AddressEntryFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Returns the first of up to 5 matches. Returns null when nothing matches or the lookup fails.
	 */
	protected Address findFirstAddress(String... address) {
		String searchQuery = address[0];
		Geocoder gc = new Geocoder(fragment.getActivity());
		List<Address> addresses = null;
		try {
			addresses = gc.getFromLocationName(searchQuery, 5);
		} catch (IOException e) {
			if (Sawaari.debug) e.printStackTrace();
		} catch (LimitExceededException e) {
			if (Sawaari.debug) e.printStackTrace();
		}
		return (addresses != null) && (addresses.size() > 0) ? addresses.get(0) : null;
	}

	protected void applyFirstAddress(Address address) {
		// A null address leaves both the current selection and the request unchanged.
		if (null != address) {

			/* store the searched result as the selected address */
			fragment.selectedAddress = address;

			/* save a reference to the address we need to lookup */
			fragment.saveRecentAddress(fragment.selectedAddress);
			// Runs after the selection is stored, so the request gets this address.
			fragment.saveAddressToRequest();
		}
	}

	@Override
	protected Address doInBackground(String... params) {
		return findFirstAddress(params);
	}

	@Override
	protected void onPostExecute(Address result) {
		applyFirstAddress(result);
	}
}
