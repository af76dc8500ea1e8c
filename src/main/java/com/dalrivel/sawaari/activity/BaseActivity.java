/*
 * Base for sliding-menu screens. onCreate applies the subclass's title, installs
 * SlidingMenuListFragment in the menu frame, sizes the menu from the screen width, opens a
 * TravelDataSource and creates a Facebook UiLifecycleHelper around sessionCallback. Each lifecycle
 * method forwards to the helper after calling super. The data source is closed in onPause and
 * reopened in onResume, and isResumed tracks that same window. Subclasses override onSessionOpened
 * and onSessionStateChanged as hooks.
 */
package com.dalrivel.sawaari.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.DisplayMetrics;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.database.TravelDataSource;
import com.dalrivel.sawaari.fragments.SlidingMenuListFragment;
import com.dalrivel.sawaari.util.DebugLog;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseActivity extends SlidingFragmentActivity {

	/**
	 * Built during field initialization with this activity, so it exists before onCreate hands it
	 * to the helper.
	 */
	protected Session.StatusCallback sessionCallback = new SessionStateForwarder(this);
	protected boolean isResumed = false;
	/**
	 * Subclasses check this to skip handling an opened session.
	 */
	protected boolean handlingSession = false;
	protected GraphUser graphUser = null;
	protected ListFragment menuFragment;
	protected TravelDataSource dataSource;

	protected UiLifecycleHelper sessionHelper;

	private int titleRes;

	/**
	 * Each subclass passes its label from a no-argument constructor; the value is used only in
	 * onCreate.
	 */
	public BaseActivity(int titleRes) {
		this.titleRes = titleRes;
	}

	/**
	 * Sanitize the key for Facebook users: every "." is replaced with "_"
	 */
	protected String normalizeUserName(String userName) {

		// Only Facebook users are changed: "a.b.c" becomes "a_b_c". The regex escape matches a
		// literal dot, null is returned as is, and other users' names pass through unchanged.
		if (Sawaari.isFbUser() && userName != null) {
			return userName.replaceAll("\\.", "_");
		}
		return userName;
	}

	// handle callbacks from Facebook session

	protected void onSessionOpened(Session session) {
		// to be overridden by subclasses
	}

	/**
	 * The default only logs; AllTravelRequestsActivity overrides it to react to opened sessions.
	 */
	protected void onSessionStateChanged(Session session, SessionState state,
			Exception exception) {
		DebugLog.info("BaseActivity", "session state changed: " + state);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding lets the helper see results from Facebook login screens started by this
		// activity.
		sessionHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(titleRes);

		// set the menu view
		setBehindContentView(R.layout.sliding_menu_frame);

		// set up the menu fragment
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		menuFragment = new SlidingMenuListFragment();
		t.replace(R.id.menu_frame, menuFragment);
		t.commit();

		// customize the SlidingMenu
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		SlidingMenu sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		// For example, a 720-pixel-wide screen gives a 432-pixel menu; the int cast truncates any
		// fraction.
		sm.setBehindWidth((int) (metrics.widthPixels * 0.6));

		dataSource = new TravelDataSource(this);
		// Opened here for use during creation; onPause closes it and onResume reopens it.
		dataSource.open();

		sessionHelper = new UiLifecycleHelper(this, sessionCallback);
		// Passing the saved state lets the helper restore the session after recreation.
		sessionHelper.onCreate(savedInstanceState);
		
	}

	@Override
	public void onDestroy() {
		DebugLog.info("BaseActivity", "on destroy");
		super.onDestroy();
		sessionHelper.onDestroy();

	}

	@Override
	public void onPause() {
		DebugLog.info("BaseActivity", "on pause");
		super.onPause();
		sessionHelper.onPause();
		// The data source is usable only while the activity is resumed; code that runs after
		// onPause must not rely on it.
		dataSource.close();
		isResumed = false;

	}

	@Override
	public void onResume() {
		DebugLog.info("BaseActivity", "on resume");
		super.onResume();
		sessionHelper.onResume();
		dataSource.open();
		isResumed = true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		// The session state goes into the same bundle that onCreate later passes to the helper.
		sessionHelper.onSaveInstanceState(outState);

	}
}
