/*
 * Supplies the fragments and tab titles for the travel-request pager; each page is an
 * AllTravelRequestsFragment whose requestType argument is chosen by position.
 */
package com.dalrivel.sawaari.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.fragments.AllTravelRequestsFragment;
import com.dalrivel.sawaari.util.DebugLog;

public class TravelRequestsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	/**
	 * Equals the number of titles, which is one, so the pager asks getItem only for position 0,
	 * which maps to "All".
	 */
	private int count = titleResIds.length;
	private Context context;
	protected static final int[] titleResIds = new int[] {
		R.string.all_travel_requests_label,
	};

	public TravelRequestsPagerAdapter(final android.support.v4.app.FragmentManager fm, final Context context) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		DebugLog.info("FragAdapter", "the current position: " + position);
		final Bundle args = new Bundle();
		AllTravelRequestsFragment fragment;
		switch(position) {
		case 0:
			args.putString("requestType", "All");
			fragment = AllTravelRequestsFragment.newInstanceWithArgs(args);
			break;
		case 1:
			args.putString("requestType", "Waiting");
			fragment = AllTravelRequestsFragment.newInstanceWithArgs(args);
			break;
		case 2:
			args.putString("requestType", "Confirmed");
			fragment = AllTravelRequestsFragment.newInstanceWithArgs(args);
			break;
		default:
			// Positions beyond 2 get a fragment created without arguments.
			fragment = AllTravelRequestsFragment.newInstance();
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public CharSequence getPageTitle(final int position) {
		// The modulo keeps the index in range, e.g. position 2 with one title gives 2 % 1 = 0.
		return context.getString(titleResIds[position % titleResIds.length]);
	}

}
