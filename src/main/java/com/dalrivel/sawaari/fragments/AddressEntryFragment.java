/*
 * Lets the user pick a start or end address for the current travel request by typing it, by using
 * GPS, or by choosing from grouped suggested, recent and favorite lists. onCreateView opens the
 * address store and builds the three-group list from stored recents and favorites. It then reads
 * the address_type argument to choose which end of the trip is being set. Button and editor
 * actions start background tasks on the typed text, and the GPS path registers the shared location
 * listener and reverse-geocodes the last known fix. saveAddressToRequest writes a chosen address
 * into the shared TravelRequest, then hands control back to the activity's new-ride form.
 */
package com.dalrivel.sawaari.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.adapter.ExpandableChildItem;
import com.dalrivel.sawaari.adapter.ExpandableGroupItem;
import com.dalrivel.sawaari.adapter.GroupedListAdapter;
import com.dalrivel.sawaari.database.TravelDataSource;
import com.dalrivel.sawaari.model.FavoriteAddress;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.DebugLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddressEntryFragment extends Fragment implements View.OnClickListener {

	// 0 = start address, 1 = end address
	private int addressType = 0;

	private TextView addressTypeLabel;
	GroupedListAdapter addressAdapter;
	EditText addressText;
	Handler addressHandler;
	private LocationManager locationManager;

	ExpandableListView addressList;
	ExpandableGroupItem suggestedGroup;
    private ExpandableGroupItem recentGroup;
	ExpandableGroupItem favoriteGroup;
	/**
	 * The address the user picked; saveAddressToRequest reads it, so it must be set before that
	 * method is called.
	 */
	Address selectedAddress = null;

	TravelDataSource addressStore;

	private static final String TAG = "AddressEntryFragment";

	/**
	 * Registers locationListener for updates at most every 10000 ms or every 10 m of movement, and
	 * returns the provider's cached last fix straight away, which can be null when nothing is
	 * cached; a disabled provider only shows errorMessage as a toast and returns null.
	 */
	private Location requestLocation(String provider, int errorMessage) {
		Location loc = null;
		if (locationManager.isProviderEnabled(provider)) {
			locationManager.requestLocationUpdates(provider, 10000, 10,
					locationListener);
			loc = locationManager.getLastKnownLocation(provider);
		} else {
			Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG)
					.show();
		}
		return loc;
	}

	private void setAddressLabel(int addressType) {

		if (addressType == 1) {
			addressTypeLabel.setText(getActivity().getString(
					R.string.select_end_address_label));

		} else {
			// set text to enter start address
			addressTypeLabel.setText(getActivity().getString(
					R.string.select_start_address_label));
		}

	}

	// for address lookup
	private void reverseGeocode(Location loc) {
		// Reverse geocoding is handed to an asynchronous task built with this fragment and its
		// activity; nothing is returned to the caller here.
		new ReverseGeocodeTask(this, getActivity()).execute(loc);
	}

	String describeAddress(Address foundAddress) {
		// Only the feature name becomes the label stored in the request and in recents.
		return foundAddress.getFeatureName();
	}

	void lookupLocation(Location loc) {
		reverseGeocode(loc);
	}

	// listener for location updates
	private final LocationListener locationListener = new AddressLocationListener(
			this);

	// store the selected address in the current travel request
	final void saveAddressToRequest() {

		// The request is the shared object held by Sawaari, so the writes below update it in place
		// for the form shown next; the host activity must implement FragmentCallbacks.
		TravelRequest currentRequest = Sawaari.getTravelRequest();

		// if we are setting the start address
		if (addressType == 0) {
			// set the start
			currentRequest.startAddress = describeAddress(selectedAddress);
			currentRequest.startLatitude = selectedAddress.getLatitude();
			currentRequest.startLongitude = selectedAddress.getLongitude();
		} else {
			// set the end
			currentRequest.endAddress = describeAddress(selectedAddress);
			currentRequest.endLatitude = selectedAddress.getLatitude();
			currentRequest.endLongitude = selectedAddress.getLongitude();
		}

		 ((FragmentCallbacks)getActivity()).showNewRideForm();
		
	}

	// set address type based on user selection
	public void loadArguments() {
		DebugLog.info(TAG, "setting up the args");
		Bundle args = getArguments();
		// Without arguments addressType stays 0 and the label keeps the text the layout gives it.
		if (args != null) {
			// get passed in address type value
			// the default value if none was set is for start address
			addressType = args.getInt("address_type", 0);

			// set the address prompt label
			setAddressLabel(addressType);
		}
	}

	public void saveRecentAddress(Address addr) {
		DebugLog.info(TAG, "Adding this address to recents: "
				+ addressText.getText().toString());
		// A null address is skipped, and the list grows only when the store returns the inserted
		// row; the item shown uses the stored note.
		if (addr != null) {

			FavoriteAddress recentAddress = new FavoriteAddress();
			recentAddress.addressNote = describeAddress(addr);
			recentAddress.latitude = addr.getLatitude();
			recentAddress.longitude = addr.getLongitude();
            recentAddress.createdDate = new Date();
            recentAddress.user = Sawaari.getUserProfile();

			FavoriteAddress newAddr = addressStore
					.insertRecentAddress(recentAddress);
			if (newAddr != null) {
				ExpandableChildItem addressItem = new ExpandableChildItem(
						newAddr.addressNote);
				addressAdapter.addChild(addressItem, recentGroup);
				addressAdapter.notifyDataSetChanged();
			}

		}
	}

    public void setUpList(View fragView, LayoutInflater inflater, ViewGroup container) {
        DebugLog.info(TAG, "setting up the list view");

        addressList = (ExpandableListView) fragView.findViewById(R.id.listView);

        ArrayList<ExpandableGroupItem> groups = new ArrayList<ExpandableGroupItem>();
        ArrayList<ExpandableChildItem> recentItems = new ArrayList<ExpandableChildItem>();
        ArrayList<ExpandableChildItem> favoriteItems = new ArrayList<ExpandableChildItem>();

        // Both queries need addressStore to be open, which onCreateView does before calling this.
        List<FavoriteAddress> recentAddresses = addressStore
                .getRecentAddresses();
        List<FavoriteAddress> favoriteAddresses = addressStore
                .getFavoriteAddresses();

        // Groups are added in a fixed order: suggested at index 0, recent at 1, favorite at 2;
        // suggested gets no children from storage.
        suggestedGroup = new ExpandableGroupItem();
        suggestedGroup.setTitle(getActivity().getString(R.string.suggested_addresses_label));
        groups.add(suggestedGroup);

        recentGroup = new ExpandableGroupItem();
        recentGroup.setTitle(getActivity()
                .getString(R.string.recent_addresses_label));
        for (FavoriteAddress addr : recentAddresses) {
            ExpandableChildItem addrView = new ExpandableChildItem(
                    addr.addressNote);
            recentItems.add(addrView);
        }
        recentGroup.setChildren(recentItems);
        groups.add(recentGroup);

        favoriteGroup = new ExpandableGroupItem();
        favoriteGroup.setTitle(getActivity()
                .getString(R.string.favorite_addresses_label));
        for (FavoriteAddress addr : favoriteAddresses) {
            ExpandableChildItem addrView = new ExpandableChildItem(
                    addr.addressNote);
            favoriteItems.add(addrView);
        }
        favoriteGroup.setChildren(favoriteItems);

        groups.add(favoriteGroup);

        // The adapter is kept in a field so saveRecentAddress can later append to recentGroup;
        // every group is expanded once it is attached.
        addressAdapter = new GroupedListAdapter(getActivity(), groups);
        addressList.setAdapter(addressAdapter);

        // handles item click
        addressList.setOnChildClickListener(new ChildAddressClickListener(this));
        // Expand all groups
        for (int i = 0; i < addressAdapter.getGroupCount(); i++)
            addressList.expandGroup(i);
    }

	// search for locations with the user-supplied address
	public void searchAddress() {
		// This method, confirmAddress and addFavorite each pass the raw field text to their own
		// asynchronous task built with this fragment.
		new AddressSuggestionsTask(this).execute(addressText.getText()
				.toString());
	}

	// confirm address
	public void confirmAddress() {
		new AddressLookupTask(this).execute(addressText.getText().toString());
	}

	// save address to favorites
	public void addFavorite() {
		new FavoriteAddressTask(this).execute(addressText.getText().toString());
	}

	// lookup user current address
	public void useCurrentLocation() {
		// Only GPS is tried; a null fix, from a disabled provider or an empty cache, means no
		// lookup now, though updates may still reach the listener.
		Location currentLoc = requestLocation(LocationManager.GPS_PROVIDER,
				R.string.not_support_gps);
		if (currentLoc != null) {
			lookupLocation(currentLoc);
		}
	}

	@Override
	public void onClick(View v) {

		String address = addressText.getText().toString();

		// With an empty field, any button other than current location shows address_req_message;
		// the current-location button is acted on only in this empty-field branch.
		if (!TextUtils.isEmpty(address)) {

			DebugLog.info(TAG, "An address was entered: " + address);

			int actionId = v.getId();

			switch (actionId) {
			case R.id.nextBtn:
				// verify user-supplied address
				confirmAddress();
				break;
			case R.id.clearTextButton:
				addressText.setText("");
				break;
			case R.id.addToFavoritesBtn:
				addFavorite();
				break;
			default:
				break;
			}
		} else {
			if (v.getId() == R.id.currLocationBtn) {
				useCurrentLocation();
			} else {

				DebugLog.info(TAG, "No address was entered");

				Toast.makeText(getActivity(),
						getString(R.string.address_req_message),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		DebugLog.info(TAG, "creating the address entry fragment view");

		// open data connection to manage favorites
		addressStore = new TravelDataSource(getActivity());
		// Opened before setUpList, which reads recents and favorites from it.
		addressStore.open();

		// get the view
		View fragmentView = inflater.inflate(
				R.layout.travel_wizard_address_layout, container, false);

		// register button click listener for this fragment
		fragmentView.findViewById(R.id.nextBtn).setOnClickListener(this);
		fragmentView.findViewById(R.id.addToFavoritesBtn).setOnClickListener(
				this);
		fragmentView.findViewById(R.id.currLocationBtn).setOnClickListener(
				this);
		fragmentView.findViewById(R.id.clearTextButton)
				.setOnClickListener(this);

		// addressTypeLabel must be bound before loadArguments runs, since loadArguments sets its
		// text.
		addressTypeLabel = (TextView) fragmentView
				.findViewById(R.id.addressTypeText);

		addressText = (EditText) fragmentView.findViewById(R.id.addressText);
		addressText
				.setOnEditorActionListener(new AddressEditorActionListener(this));

		// set up the lists
		setUpList(fragmentView, inflater, container);

		// set up the arguments
		loadArguments();

		// set up info
		addressHandler = new AddressMessageHandler(this);

		// Assigned last; requestLocation and onStop both depend on it being set.
		locationManager = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);

		// return the view
		return fragmentView;
	}

	@Override
	public void onPause() {
		// The store is closed on each pause and reopened in onResume.
		addressStore.close();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		addressStore.open();
	}

	@Override
	public void onStop() {
		// Stops the updates that requestLocation registered.
		super.onStop();
		// remove location updates
		locationManager.removeUpdates(locationListener);
	}

}
