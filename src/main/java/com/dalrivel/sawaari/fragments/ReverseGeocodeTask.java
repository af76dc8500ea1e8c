package com.dalrivel.sawaari.fragments;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Message;

import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.util.Geocoder;
import com.dalrivel.sawaari.util.Geocoder.LimitExceededException;

import java.io.IOException;
import java.util.List;

/**
 * an asynchronous task that sends an address for reverse geocoding and then
 * sends the returned address back to the UI through a Handler
 * 
 */
class ReverseGeocodeTask extends AsyncTask<Location, Void, Void> {

	final AddressEntryFragment fragment;

	/**
	 * The geocoder uses the passed context rather than fragment.getActivity().
	 */
	public ReverseGeocodeTask(AddressEntryFragment fragment, Context applicationContext) {
		this.fragment = fragment;
		this.context = applicationContext;
	}

	/* the context for the geocoder */
	Context context;

	@Override
	protected Void doInBackground(Location... params) {

		/* make a new geocoder service */
		Geocoder geocoder = new Geocoder(context);

		/* call the geocoder service to perform the lookup operation */
		List<Address> addresses = null;

		/* retrieve the user's current location */
		Location currentLocation = params[0];
		try {
			// Asks for a single match; only its description is passed on.
			addresses = geocoder.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(),
					1);
		} catch (IOException e) {
			if (Sawaari.debug) e.printStackTrace();
		} catch (LimitExceededException e) {
			if (Sawaari.debug) e.printStackTrace();
		}

		/* was a match found? */
		if ((addresses != null) && (addresses.size() > 0)) {
			
			// set the returned address and its formatted text
			Address returnedAddress = addresses.get(0);
			// The text is built on the background thread. The view is set only through the
			// handler, because doInBackground may not touch views.
			String addressText = fragment.describeAddress(returnedAddress);

			// send the address to the handler (1: the fetched address text is ready)
			Message.obtain(fragment.addressHandler, 1, addressText).sendToTarget();

		}

		// The result travels only by the handler message. No message is sent when nothing is found
		// or the lookup fails.
		return null;
	}
}
