/*
 * Robolectric tests of the address entry screen that the new-ride form opens. Each test clears the
 * backend, signs a user in with a blank travel request and starts NewRideActivity. It then drives
 * the screen through its views and checks the fragment shown, the shared travel request, local
 * database rows, server data and toasts. Every view lookup first idles the main looper, so pending
 * fragment transactions are committed. Background work is awaited with AppTestSupport.waitFor,
 * which keeps running the looper until the results are delivered.
 */
package com.dalrivel.sawaari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalrivel.sawaari.activity.NewRideActivity;
import com.dalrivel.sawaari.adapter.ExpandableChildItem;
import com.dalrivel.sawaari.database.DatabaseHelper;
import com.dalrivel.sawaari.database.TravelDataSource;
import com.dalrivel.sawaari.fragments.AddressEntryFragment;
import com.dalrivel.sawaari.fragments.NewRideFragment;
import com.dalrivel.sawaari.model.FavoriteAddress;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.model.UserProfile;
import com.dalrivel.sawaari.util.ServerUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Address entry, opened from the new-ride form's start or end field. */
@RunWith(RobolectricTestRunner.class)
public class AddressEntryTest {
	/**
	 * Kept so a test can pause, stop and destroy the activity while a background task is still
	 * running.
	 */
	private ActivityController<NewRideActivity> controller;
	private NewRideActivity activity;
	private UserProfile user;

	@Before
	public void setUp() {
		AppTestSupport.freshBackend();
		user = AppTestSupport.createUser("addr@example.com", "secret");
		AppTestSupport.signIn(user);
		TravelRequest request = new TravelRequest();
		request.chargeType = null;
		Sawaari.setTravelRequest(request);
		// setup() creates, starts and resumes the activity, so the form fragment is already
		// showing when the first test step runs.
		controller = Robolectric.buildActivity(NewRideActivity.class).setup();
		activity = controller.get();
	}

	private Fragment current() {
		// Idling first commits any transaction that a click has just posted, so the lookup returns
		// the screen that is now showing and not the one it replaced.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
	}

	private void click(int id) {
		// The view is looked up in the current fragment on each call, because the fragment in the
		// container changes as the screens change.
		current().getView().findViewById(id).performClick();
	}

	private EditText text() {
		return (EditText) current().getView().findViewById(R.id.addressText);
	}

	/** Opens address entry from the form's start (0) or end (1) field. */
	private void open(int end) {
		// The type is asserted straight after the click, which checks that the switch to address
		// entry completes once the looper has been idled.
		click(end == 0 ? R.id.startAddressText : R.id.endAddressText);
		assertTrue(current() instanceof AddressEntryFragment);
	}

	private ExpandableListView list() {
		return (ExpandableListView) current().getView().findViewById(R.id.listView);
	}

	/** Titles of a group: 0 suggested, 1 recent, 2 favourite. */
	private List<String> titles(int group) {
		// Titles are read from the adapter rather than from row views, so rows need not be laid
		// out; the cast expects every child to be an ExpandableChildItem.
		ExpandableListAdapter adapter = list().getExpandableListAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getChildrenCount(group); i++) {
			titles.add(((ExpandableChildItem) adapter.getChild(group, i)).getTitle());
		}
		return titles;
	}

	private void tapRow(int group, int child) {
		ExpandableListView list = list();
		// performItemClick takes a flat position that also counts the group headers, so the packed
		// child position is converted first. For example, child 2 of an expanded group 0 is flat
		// position 3, because the header sits at 0.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, flat, child);
	}

	private void search(String words) throws Exception {
		text().setText(words);
		// Only an Enter key-down event is sent; in these tests that event alone starts the address
		// lookup.
		text().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	private int rows(String table, String note) {
		// A new DatabaseHelper reads the same database the screen writes. The note is bound as a
		// query argument, while the table name is joined into the SQL text and so must be one of
		// the app's table names.
		Cursor cursor = new DatabaseHelper(activity).getReadableDatabase().rawQuery(
				"select _id from " + table + " where addressNote = ?", new String[] {note});
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	private String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void suggestionsThenNextFillsTheEndAndRemembersIt() throws Exception {
		TravelDataSource store = new TravelDataSource(activity);
		store.open();
		// Ten older recent addresses, dated 0 to 9 seconds after the epoch, so any address the
		// screen stores later is newer than all of them.
		for (int i = 0; i < 10; i++) {
			FavoriteAddress older = new FavoriteAddress();
			older.setAddressNote("Alley " + i);
			older.setLatitude(28.6);
			older.setLongitude(77.2);
			older.setCreatedDate(new Date(i * 1000L));
			store.insertRecentAddress(older);
		}
		open(1);
		// When the screen is opened from the end field, it carries the end-address label.
		assertEquals(activity.getString(R.string.select_end_address_label),
				((TextView) current().getView().findViewById(R.id.addressTypeText)).getText().toString());
		search("Connaught");
		// The search runs in the background; waitFor idles the looper until the suggested group
		// holds its single match.
		AppTestSupport.waitFor(() -> titles(0).size() == 1);
		assertEquals("Connaught Place", titles(0).get(0));
		search("Noida");
		// Waiting for the first suggestion to disappear shows that the second search replaced the
		// suggested group rather than adding to it.
		AppTestSupport.waitFor(() -> !titles(0).contains("Connaught Place"));
		assertEquals("[Sector 18, Botanical Garden, Noida City Centre]", titles(0).toString());
		// Tapping the third suggestion copies its title into the text field.
		tapRow(0, 2);
		assertEquals("Noida City Centre", text().getText().toString());

		// Next returns to the form. It sets the end address and its coordinates on the shared
		// travel request, leaves the start null and stores one recent_address row.
		click(R.id.nextBtn);
		AppTestSupport.waitFor(() -> current() instanceof NewRideFragment);
		assertEquals("Noida City Centre",
				((EditText) current().getView().findViewById(R.id.endAddressText)).getText().toString());
		TravelRequest request = Sawaari.getTravelRequest();
		assertEquals(28.5747, request.endLatitude, 1e-6);
		assertEquals(77.3560, request.endLongitude, 1e-6);
		assertEquals(null, request.startAddress);
		assertEquals(1, rows("recent_address", "Noida City Centre"));

		// the remembered list holds the ten newest, newest first
		open(0);
		// There are now eleven stored recent addresses, yet the group lists ten with the newest
		// first, so the oldest one is left out.
		assertEquals(10, titles(1).size());
		assertEquals("Noida City Centre", titles(1).get(0));
		tapRow(1, 0);
		click(R.id.nextBtn);
		AppTestSupport.waitFor(() -> current() instanceof NewRideFragment);
		// request is the object read before the second pick, so the start is set on that same
		// shared request. The row count staying at 1 shows that choosing the address again stores
		// no duplicate.
		assertEquals("Noida City Centre", request.startAddress);
		assertEquals(1, rows("recent_address", "Noida City Centre"));
	}

	@Test
	public void favouriteIsStoredOnceSentToServerAndListed() throws Exception {
		open(0);
		text().setText("Lotus Temple");
		click(R.id.addToFavoritesBtn);
		// The success toast, the listing in group 2 and the local row come first; the copy on the
		// server arrives later, which is why it has its own wait.
		AppTestSupport.waitFor(() -> lastToast() != null);
		assertEquals(activity.getString(R.string.fav_address_successful), lastToast());
		assertEquals("[Lotus Temple]", titles(2).toString());
		assertEquals(1, rows("favorite_address", "Lotus Temple"));
		AppTestSupport.waitFor(() -> ServerUtil.getFavoriteAddresses(user).size() == 1);
		FavoriteAddress sent = ServerUtil.getFavoriteAddresses(user).get(0);
		assertEquals("Lotus Temple", sent.addressNote);
		assertEquals(28.5535, sent.latitude, 1e-6);

		// The toast is reset so that the next wait sees only the toast for the new attempt.
		ShadowToast.reset();
		click(R.id.addToFavoritesBtn);
		AppTestSupport.waitFor(() -> lastToast() != null);
		// Adding the same note a second time is refused and stores no second row.
		assertEquals(activity.getString(R.string.fav_address_unsuccessful), lastToast());
		assertEquals(1, rows("favorite_address", "Lotus Temple"));

		ShadowToast.reset();
		text().setText("Atlantis");
		click(R.id.addToFavoritesBtn);
		AppTestSupport.waitFor(() -> lastToast() != null);
		// A name the lookup does not find is also refused, and the favourite list stays as it was.
		assertEquals(activity.getString(R.string.fav_address_unsuccessful), lastToast());
		assertEquals("[Lotus Temple]", titles(2).toString());

		// Reopened, the stored favourite is listed from the local database and a tap picks it.
		click(R.id.clearTextButton);
		assertEquals("", text().getText().toString());
		activity.onBackPressed();
		open(1);
		// The screen has just been reopened, so this favourite comes from the local database
		// rather than from the add in this session.
		assertEquals("[Lotus Temple]", titles(2).toString());
		tapRow(2, 0);
		assertEquals("Lotus Temple", text().getText().toString());

		// the screen closed after a favourite is stored but before the task reports back
		ShadowToast.reset();
		text().setText("India Gate");
		shadowOf(Looper.getMainLooper()).idle();
		click(R.id.addToFavoritesBtn);
		// the task's result waits on the main looper once its background work is done
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		controller.pause().stop().destroy();
		AppTestSupport.waitFor(() -> lastToast() != null);
		// The success toast and the stored row are still expected after the screen has been
		// destroyed.
		assertEquals(activity.getString(R.string.fav_address_successful), lastToast());
		assertEquals(1, rows("favorite_address", "India Gate"));
	}

	@Test
	public void currentLocationFillsTheTextFromTheProvider() throws Exception {
		open(0);
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// With the GPS provider disabled, the button only shows the not-supported toast.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		click(R.id.currLocationBtn);
		assertEquals(activity.getString(R.string.not_support_gps), lastToast());

		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The last known fix is resolved through the geocoder; a fix near India Gate fills the
		// text with that name.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(28.6130, 77.2294));
		click(R.id.currLocationBtn);
		AppTestSupport.waitFor(() -> text().getText().toString().equals("India Gate"));

		click(R.id.clearTextButton);
		// After the text is cleared, a newly simulated fix still fills the text, so the screen
		// keeps listening after the first lookup.
		shadowOf(manager).simulateLocation(fix(28.4797, 77.0801));
		AppTestSupport.waitFor(() -> text().getText().toString().equals("MG Road"));
	}

	private static Location fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	@Test
	public void emptyTextAndGeocoderLimitLeaveThingsAsTheyAre() throws Exception {
		open(0);
		// With empty text, each of these three buttons only shows the address-required toast.
		for (int button : new int[] {R.id.nextBtn, R.id.addToFavoritesBtn, R.id.clearTextButton}) {
			ShadowToast.reset();
			click(button);
			assertEquals(activity.getString(R.string.address_req_message), lastToast());
		}

		search("Hauz");
		AppTestSupport.waitFor(() -> titles(0).size() == 1);
		// One search has already succeeded, so its suggestion is in place before the geocoding
		// limit drops to zero and later lookups hit the limit.
		AppTestSupport.backend().setGeocodeLimit(0);
		search("Qutub");
		click(R.id.nextBtn);
		// Tasks run one after another: once this later one has answered, both above have too.
		ShadowToast.reset();
		click(R.id.addToFavoritesBtn);
		AppTestSupport.waitFor(() -> lastToast() != null);
		assertEquals(activity.getString(R.string.fav_address_unsuccessful), lastToast());
		// Under the limit, the earlier suggestion stays and Next leaves the screen open. The start
		// stays null and no recent row is stored.
		assertEquals("[Hauz Khas]", titles(0).toString());
		assertTrue(current() instanceof AddressEntryFragment);
		assertEquals(null, Sawaari.getTravelRequest().startAddress);
		assertEquals(0, rows("recent_address", "Qutub Minar"));
	}
}
