package com.dalrivel.sawaari.fragments;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Hands each location fix to the address entry screen, which looks up its address.
 */
class AddressLocationListener implements LocationListener {
	final AddressEntryFragment owner;

	AddressLocationListener(AddressEntryFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onLocationChanged(Location location) {
		owner.lookupLocation(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
