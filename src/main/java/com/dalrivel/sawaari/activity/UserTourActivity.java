/*
 * Intro tour shown as a ViewPager filled by TourFragmentAdapter, with a circle page indicator and
 * the action bar hidden. PageChangeListener ends the tour when the user drags on page index 2,
 * calling goToSplash on the first viewing and finish afterwards.
 */
package com.dalrivel.sawaari.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.adapter.TourFragmentAdapter;
import com.dalrivel.sawaari.util.DebugLog;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class UserTourActivity extends SherlockFragmentActivity {

	//The view pager
	ViewPager viewPager;
	//The fragment adapter
	TourFragmentAdapter pagerAdapter;
	//The page indicator
	PageIndicator pageIndicator;
	
	/**
	 * Finishing after starting the splash screen keeps back navigation from returning to the tour.
	 */
	final void goToSplash() {
		startActivity(new Intent(this, SplashScreenActivity.class));
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_tour_layout);
		getSupportActionBar().hide();
		pagerAdapter = new TourFragmentAdapter(getSupportFragmentManager());
		viewPager = (ViewPager)findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		pageIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		pageIndicator.setViewPager(viewPager);
		// Registered on the indicator after setViewPager, since the indicator takes over as the
		// pager's page-change listener and forwards events to this one.
		pageIndicator.setOnPageChangeListener(new PageChangeListener(this));
		DebugLog.info("UserTourActivity", "after initializing the activity");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
