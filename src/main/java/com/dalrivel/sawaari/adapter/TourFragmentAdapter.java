/*
 * Pages a fixed set of tour images, creating one TourFragment for each drawable in tourIds. The
 * page count is taken from the array's length, so the pager asks only for positions 0 to 2, each
 * of which maps to the matching drawable.
 */
package com.dalrivel.sawaari.adapter;

import android.support.v4.app.Fragment;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.fragments.TourFragment;
import com.dalrivel.sawaari.util.DebugLog;

public class TourFragmentAdapter extends android.support.v4.app.FragmentPagerAdapter {
	private int count;

	private TourFragment currentFragment;

	protected static final int[] tourIds = {
		R.drawable.tour_page_1, R.drawable.tour_page_2, R.drawable.tour_page_3
	};

	public TourFragmentAdapter(android.support.v4.app.FragmentManager fm) {
		super(fm);
		// Adding a drawable to tourIds raises the count, but getItem needs a matching case too.
		count = tourIds.length;
	}

	@Override
	public Fragment getItem(int position) {
		DebugLog.info("TourFragmentAdapter", "the current position: " + position);
		switch (position) {
		case 0:
			currentFragment = TourFragment.newInstance(tourIds[0]);
			break;
		case 1:
			currentFragment = TourFragment.newInstance(tourIds[1]);
			break;
		case 2:
			currentFragment = TourFragment.newInstance(tourIds[2]);
			break;
		default:
			break;
		}
		return currentFragment;
	}

	@Override
	public int getCount() {
		return count;
	}
}
