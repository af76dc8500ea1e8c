package com.dalrivel.sawaari.fragments;

import android.location.Address;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.adapter.ExpandableChildItem;
import com.dalrivel.sawaari.model.FavoriteAddress;
import com.dalrivel.sawaari.util.DebugLog;
import com.dalrivel.sawaari.util.Geocoder;
import com.dalrivel.sawaari.util.Geocoder.LimitExceededException;
import com.dalrivel.sawaari.util.ServerUtil;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * an AsyncTask used to save a favorite address on a background Thread
 * 
 */
class FavoriteAddressTask extends AsyncTask<String, Void, FavoriteAddress> {

	final AddressEntryFragment fragment;

	FavoriteAddressTask(AddressEntryFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Geocodes the query and keeps only the first of up to 5 matches. Returns null if the lookup
	 * fails, finds nothing, or addFavorite returns null.
	 */
	protected FavoriteAddress saveFavoriteAddress(String... searchWords) {

		String searchQuery = searchWords[0];

		/* retrieve the latitude/longitude pair out of the search query */
		Geocoder gc = new Geocoder(fragment.getActivity());
		List<Address> addresses = null;
		try {
			addresses = gc.getFromLocationName(searchQuery, 5);
		} catch (IOException e) {
			if (Sawaari.debug) e.printStackTrace();
		} catch (LimitExceededException e) {
			if (Sawaari.debug) e.printStackTrace();
		}

		FavoriteAddress newFavorite = null;

		/* if something results from the search, save the very first result */
		if ((addresses != null) && (addresses.size() > 0)) {
			Address selectedAddress = addresses.get(0);
			DebugLog.info("AddressEntryFragment", "the retrieved address: " + selectedAddress);

			FavoriteAddress faveAddress = new FavoriteAddress();
			faveAddress.setAddressNote(fragment.describeAddress(selectedAddress));
			faveAddress.setLatitude(selectedAddress.getLatitude());
			faveAddress.setLongitude(selectedAddress.getLongitude());
			// The creation date is the device clock at the moment of saving.
			faveAddress.setCreatedDate(new Date());

			// The object returned by insertFavoriteAddress, not faveAddress, gets the user and is passed on.
			newFavorite = fragment.addressStore.insertFavoriteAddress(faveAddress);
			if (null != newFavorite) {
				newFavorite.setUser(Sawaari.getUserProfile());
			}
		}
		
		return newFavorite;
	}

	protected void showSavedAddress(FavoriteAddress result) {
		
		/* if the address was successfully saved, let's show it */
		if (null != result) {
			// Reached only on success. notifyDataSetChanged follows right away so the new item
			// appears.
			fragment.addressAdapter.addChild(new ExpandableChildItem(result.getAddressNote()),
					fragment.favoriteGroup);
			fragment.addressAdapter.notifyDataSetChanged();
			
			// Posted only after the favorite has been stored.
			ServerUtil.postFavoriteAddress(result);

			/* send a message to the user to indicate the new inserted item (the app's context, as
			 * the fragment may have left its activity by now) */
			Toast.makeText(Sawaari.instance,
					Sawaari.instance.getString(R.string.fav_address_successful), Toast.LENGTH_SHORT)
					.show();
		} else {
			/* if the address wasn't saved, show the general unsuccessful message */
			Toast.makeText(Sawaari.instance,
					Sawaari.instance.getString(R.string.fav_address_unsuccessful), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected FavoriteAddress doInBackground(String... params) {
		return saveFavoriteAddress(params);
	}

	@Override
	protected void onPostExecute(FavoriteAddress result) {
		showSavedAddress(result);
	}
}
