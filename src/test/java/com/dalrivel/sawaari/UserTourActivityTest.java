package com.dalrivel.sawaari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrivel.sawaari.activity.SplashScreenActivity;
import com.dalrivel.sawaari.activity.UserTourActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: the user tour, three pages ended by a drag on the last one. */
@RunWith(RobolectricTestRunner.class)
public class UserTourActivityTest {

	/** A finger swipe from right to left across the pager. */
	private static void swipe(ViewPager pager) {
		long t = SystemClock.uptimeMillis();
		float x = pager.getWidth() * 0.9f, y = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 50, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 250, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static ViewPager startTour(UserTourActivity[] holder) {
		holder[0] = Robolectric.buildActivity(UserTourActivity.class).setup().get();
		assertTrue(holder[0].findViewById(R.id.indicator) instanceof CirclePageIndicator);
		return (ViewPager) holder[0].findViewById(R.id.pager);
	}

	@Test
	public void firstTourShowsThreePagesThenSavesFlagAndOpensSplash() {
		UserTourActivity[] activity = new UserTourActivity[1];
		ViewPager pager = startTour(activity);
		int[] images = {R.drawable.tour_page_1, R.drawable.tour_page_2, R.drawable.tour_page_3};
		for (int page = 0; page < 3; page++) {
			assertEquals(page, pager.getCurrentItem());
			assertFalse(activity[0].isFinishing());
			ViewGroup frame = (ViewGroup) activity[0].getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView();
			ImageView image = (ImageView) frame.getChildAt(0);
			assertEquals(images[page], shadowOf(image.getDrawable()).getCreatedFromResId());
			swipe(pager);
		}

		assertTrue(activity[0].isFinishing());
		assertEquals(SplashScreenActivity.class.getName(),
				shadowOf(activity[0]).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Sawaari.isTourShown());
		assertTrue(RuntimeEnvironment.getApplication()
				.getSharedPreferences("sawaari-preferences", Context.MODE_PRIVATE).getBoolean("tour", false));
	}

	@Test
	public void laterTourJustCloses() {
		Sawaari.setTourShown(true);
		Sawaari.saveToPreferences(RuntimeEnvironment.getApplication()
				.getSharedPreferences("sawaari-preferences", Context.MODE_PRIVATE).edit());
		Sawaari.setTourShown(false);
		// the app starting again reads the saved flag back
		RuntimeEnvironment.getApplication().onCreate();
		assertTrue(Sawaari.isTourShown());

		UserTourActivity[] activity = new UserTourActivity[1];
		ViewPager pager = startTour(activity);
		pager.setCurrentItem(2, false);
		swipe(pager);
		assertTrue(activity[0].isFinishing());
		assertNull(shadowOf(activity[0]).getNextStartedActivity());
	}
}
