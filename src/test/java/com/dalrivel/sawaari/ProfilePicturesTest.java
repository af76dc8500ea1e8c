/*
 * Checks how the list rows of RecentRequestsActivity show profile pictures. Two users post rides:
 * one profile names an uploaded picture and the other names an address with no upload. The test
 * waits for both rows to load and for both downloads to settle, so that one row shows the bitmap
 * and the other a bitmap drawable with no bitmap. After the backend is reset and the list is laid
 * out again, the working picture returns at once as the same bitmap from the cache. The failed one
 * is shown downloading and then fails again.
 */
package com.dalrivel.sawaari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivel.sawaari.activity.RecentRequestsActivity;
import com.dalrivel.sawaari.model.UserProfile;
import com.dalrivel.sawaari.util.HttpUtils;
import com.dalrivel.sawaari.util.ImageUploader;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Profile pictures in list rows through ImageLoader, its cache and BitmapDownloadTask. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePicturesTest {

	/**
	 * The backend the app talks to in this test; it stores uploaded pictures and supplies their
	 * address pattern.
	 */
	private BackendServer backend;

	@Before
	public void setUp() {
		backend = AppTestSupport.freshBackend();
	}

	/** A user whose profile names a picture at the address that the app saves for the given key. */
	private UserProfile userWithPicture(String email, String fileName) {
		UserProfile user = AppTestSupport.createUser(email, "secret1");
		// The address may name a picture that was never uploaded, as it does for the second user
		// in the test.
		user.profileImageUrl = String.format(backend.imageUrl(), fileName);
		// Stores the changed profile on the backend, which answers true on success.
		assertEquals("true", HttpUtils.putJson(backend.baseUrl() + "/user", user.toJson().toString()));
		return user;
	}

	private static Drawable picture(ListView list, String name) {
		// Searches only the rows currently laid out, matching the text of their user name view.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.userNameText)).getText().toString())) {
				return ((ImageView) row.findViewById(R.id.imageViewProfile)).getDrawable();
			}
		}
		// A missing row fails the test.
		throw new AssertionError("no row of " + name);
	}

	private static Bitmap bitmap(Drawable drawable) {
		// Any drawable other than a BitmapDrawable, such as the one shown while downloading,
		// counts as no bitmap.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	@Test
	public void rowsShowDownloadedPictureThenCachedFailingUrlShowsNone() throws Exception {
		// A 40 by 40 blue picture is uploaded under the first user's key, so its download can be
		// recognised by its size and color.
		Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		new ImageUploader().upload(picture, "ravi_example_com");
		assertNotNull(backend.uploadedPicture("ravi_example_com"));
		UserProfile ravi = userWithPicture("ravi@example.com", "ravi_example_com");
		UserProfile mira = userWithPicture("mira@example.com", "nobody_example_com");
		Date soon = new Date(System.currentTimeMillis() + 3600000);
		AppTestSupport.postRide(ravi, "P", AppTestSupport.INDIA_GATE, AppTestSupport.CYBER_CITY, soon);
		AppTestSupport.postRide(mira, "R", AppTestSupport.CONNAUGHT_PLACE, AppTestSupport.MG_ROAD, soon);

		RecentRequestsActivity activity = Robolectric.buildActivity(RecentRequestsActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.recentsListView);
		// Rows arrive after a background load, so the test first waits for two rows and then for
		// both downloads to settle.
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
		AppTestSupport.waitFor(() -> bitmap(picture(list, "ravi Tester")) != null
				&& picture(list, "mira Tester") instanceof BitmapDrawable);
		Bitmap shown = bitmap(picture(list, "ravi Tester"));
		assertEquals(40, shown.getWidth());
		assertEquals(Color.BLUE, shown.getPixel(20, 20));
		// The failed download leaves a BitmapDrawable whose bitmap is null.
		assertNull(bitmap(picture(list, "mira Tester")));

		// the stand-in forgets the picture: laying the rows out again takes it from the cache at
		// once, while the failed URL is downloaded again
		backend.reset();
		((ArrayAdapter<?>) list.getAdapter()).notifyDataSetChanged();
		// Measuring and laying out the list at its current size rebinds the rows at once, without
		// waiting for a layout pass.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		// The very same Bitmap instance shows that the cached picture was used, since the backend
		// no longer holds it.
		assertSame(shown, bitmap(picture(list, "ravi Tester")));
		// The failed address was not cached, so its row shows the downloading drawable while it is
		// fetched again.
		assertEquals("DownloadingDrawable", picture(list, "mira Tester").getClass().getSimpleName());
		AppTestSupport.waitFor(() -> picture(list, "mira Tester") instanceof BitmapDrawable);
		// The retry fails as before and again leaves no bitmap.
		assertNull(bitmap(picture(list, "mira Tester")));
	}
}
