/*
 * Watches the tour pager and leaves the tour when the user starts dragging while page index 2 is
 * shown. On a later viewing it just finishes the activity. The first time, it marks the tour as
 * shown, saves preferences and opens the splash screen. Page selections are only logged and scroll
 * offsets are ignored.
 */
package com.dalrivel.sawaari.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.util.DebugLog;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	
	final UserTourActivity userTourActivity;
	
	PageChangeListener(UserTourActivity userTourActivity) {
		this.userTourActivity = userTourActivity;
	}

	@Override
	public void onPageSelected(int position) {
		DebugLog.debug("UserTourActivity", "page selected: "+position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		//Do nothing
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (userTourActivity.viewPager.getCurrentItem() == 2
				&& state == ViewPager.SCROLL_STATE_DRAGGING) {
			//Go to splash screen
			if (Sawaari.isTourShown()) {
				userTourActivity.finish();
			} else {
				SharedPreferences preferences = userTourActivity.getSharedPreferences(
						"sawaari-preferences", Context.MODE_PRIVATE);
				Sawaari.setTourShown(true);
				Sawaari.saveToPreferences(preferences.edit());
				userTourActivity.goToSplash();
			}
			DebugLog.debug("UserTourActivity", "on the final page and dragging");
		}
	}
	
}
