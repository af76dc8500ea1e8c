/*
 * Checks the first-start tour. The start intent from AppTestSupport.startApp() leads to
 * UserTourActivity, whose pager shows three image pages, each swiped away in turn. The swipe on
 * the third page finishes the tour, starts SplashScreenActivity and saves the tour flag in
 * preferences. After onCreate reloads that flag, a second start goes straight to
 * RecentRequestsActivity.
 */
package com.dalrivel.sawaari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrivel.sawaari.activity.LandingActivity;
import com.dalrivel.sawaari.activity.RecentRequestsActivity;
import com.dalrivel.sawaari.activity.SplashScreenActivity;
import com.dalrivel.sawaari.activity.UserTourActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user tour on a first start, three pages ended by a drag on the last one. */
@RunWith(RobolectricTestRunner.class)
public class UserTourActivityTest {

	/** A finger swipe from right to left across the pager. */
	private static void swipe(ViewPager pager) {
		// All events share the down time t; the move times step 10 ms apart, so the pager can
		// derive a velocity.
		long t = SystemClock.uptimeMillis();
		// Starting at 90% of the width and at mid height leaves room for the 250 px drag to the
		// left.
		float x = pager.getWidth() * 0.9f, y = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			// Five moves of 50 px each, from x-50 to x-250; the finger then lifts at x-250 after
			// 60 ms.
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 50, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 250, y, 0));
		// Advancing the main looper by a second lets the page scroll settle before the current
		// item is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void firstStartShowsTourOfThreePagesThenSplashAndLaterStartsSkipIt() throws Exception {
		AppTestSupport.freshBackend();
		Intent tour = AppTestSupport.startApp();
		assertEquals(UserTourActivity.class.getName(), tour.getComponent().getClassName());
		UserTourActivity activity = Robolectric.buildActivity(UserTourActivity.class, tour).setup().get();
		assertTrue(activity.findViewById(R.id.indicator) instanceof CirclePageIndicator);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		int[] images = {R.drawable.tour_page_1, R.drawable.tour_page_2, R.drawable.tour_page_3};
		for (int page = 0; page < 3; page++) {
			assertEquals(page, pager.getCurrentItem());
			assertFalse(activity.isFinishing());
			// FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so
			// this finds the fragment for this page.
			ViewGroup frame = (ViewGroup) activity.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView();
			ImageView image = (ImageView) frame.getChildAt(0);
			// The first child of the page's frame must show this page's drawable.
			assertEquals(images[page], shadowOf(image.getDrawable()).getCreatedFromResId());
			swipe(pager);
		}

		// The third swipe, made on the last page, ends the tour.
		assertTrue(activity.isFinishing());
		assertEquals(SplashScreenActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(RuntimeEnvironment.getApplication()
				.getSharedPreferences("sawaari-preferences", Context.MODE_PRIVATE).getBoolean("tour", false));

		// the app starting again reads the saved flag back, and the tour is not shown again
		Sawaari.setTourShown(false);
		// setTourShown(false) above clears the flag in memory, so the tour can be skipped here
		// only if onCreate reads the flag back from preferences.
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(RecentRequestsActivity.class.getName(), AppTestSupport.startApp().getComponent().getClassName());
	}
}
