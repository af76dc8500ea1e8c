/*
 * Small working replacement for the SlidingMenu library's SlidingFragmentActivity: an
 * ActionBarSherlock fragment activity whose SlidingMenu layer sits in the window's decor view, over
 * the content. So views of the menu (e.g. a fragment container) are found by findViewById from
 * setBehindContentView on, and a later setContentView leaves them in place.
 */
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
		if (slidingMenu.getParent() == null) {
			((ViewGroup) getWindow().getDecorView()).addView(slidingMenu, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/** Opens the menu, or closes it when it is open. */
	public void toggle() {
		slidingMenu.toggle();
	}
}
