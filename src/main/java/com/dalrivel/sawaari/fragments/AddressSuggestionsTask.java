package com.dalrivel.sawaari.fragments;

import android.location.Address;
import android.os.AsyncTask;

import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.adapter.ExpandableChildItem;
import com.dalrivel.sawaari.util.DebugLog;
import com.dalrivel.sawaari.util.Geocoder;
import com.dalrivel.sawaari.util.Geocoder.LimitExceededException;

import java.io.IOException;
import java.util.List;

/**
 * a simple AsyncTask to perform a near-typing search operation over the user's
 * entered address. The outcome of this task will be a list of address
 * suggestions that are related to the searched keyword
 * 
 */
class AddressSuggestionsTask extends AsyncTask<String, Void, List<Address>> {

	final AddressEntryFragment fragment;

	AddressSuggestionsTask(AddressEntryFragment fragment) {
		this.fragment = fragment;
	}

	protected List<Address> findAddresses(String... addresses) {

		// Only the first argument is read, so the task must be started with at least one.
		String addressText = addresses[0];

		/* retrieve the latitude/longitude pair out of the search query */
		Geocoder gc = new Geocoder(fragment.getActivity());
		List<Address> addressResult = null;
		try {
			// Asks for at most 5 suggestions. On an error the result stays null.
			addressResult = gc.getFromLocationName(addressText, 5);
		} catch (IOException e) {
			if (Sawaari.debug) e.printStackTrace();
		} catch (LimitExceededException e) {
			if (Sawaari.debug) e.printStackTrace();
		}

		if ((addressResult != null) && (addressResult.size() > 0)) {
			DebugLog.info("AddressEntryFragment", "the # of retrieved addresses: " + addressResult.size());
		}

		// Null and empty differ: null leaves the list untouched, while an empty list clears the
		// suggestions.
		return addressResult;
	}

	protected void showAddresses(List<Address> addressResult) {

		/* if something results from the search, show them */
		if (addressResult != null) {

			fragment.addressList.collapseGroup(1);
			fragment.addressList.collapseGroup(2);

			// The group is cleared first so results replace the old suggestions instead of being
			// appended.
			fragment.addressAdapter.clearChildren(fragment.suggestedGroup);
			for (Address address : addressResult) {
				fragment.addressAdapter.addChild(new ExpandableChildItem(fragment.describeAddress(address)), fragment.suggestedGroup);
			}

			/* update the address adapter now */
			fragment.addressAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected List<Address> doInBackground(String... params) {
		return findAddresses(params);
	}

	@Override
	protected void onPostExecute(List<Address> result) {
		showAddresses(result);
	}

}
