/*
 * Covers the discovery tab's shortcuts from MainActivity. Shake is driven by a registered
 * accelerometer shadow and synthetic sensor events. Nearby readers are fed simulated GPS fixes or
 * a cached fix in MyApp, with BeijingGeocoder naming the city. Sharing is checked through the
 * chooser intent, and 书目 through the WebView's loaded URL. The @Before starts the server, zeroes
 * MyApp's cached coordinates so no fix carries over between tests, and opens the tab. texts and
 * clickRow read and press rows by id and shown text, as a user would see them.
 */
package com.garmerex.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.garmerex.AppTest;
import com.garmerex.R;
import com.garmerex.activity.about.MyApp;
import com.garmerex.activity.browse.BrowseActivity;
import com.garmerex.activity.main.BooksContentActivity;
import com.garmerex.activity.main.BooksListActivity;
import com.garmerex.activity.main.GPSBooksListActivity;
import com.garmerex.activity.main.MainActivity;
import com.garmerex.activity.shake.ShakeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The discovery tab's shortcuts: shake, nearby readers, share, 书目. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest extends AppTest {

	/**
	 * The device's geocoder: every place lies in 北京市. (Robolectric's own geocoder shadow is fed per
	 * Geocoder object, and LocationHelp makes its own.)
	 */
	@Implements(Geocoder.class)
	public static class BeijingGeocoder {
		/**
		 * Ignores the coordinates and max and always returns one address, so any fix resolves to
		 * the same admin area and locality.
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.CHINA);
			a.setAdminArea("北京市");
			a.setLocality("北京市");
			return Arrays.asList(a);
		}
	}

	private MainActivity main;

	@Before
	public void openMain() {
		server();
		MyApp.lng = MyApp.lat = 0;
		main = launch(MainActivity.class, null);
		// the 发现 tab
		((ViewGroup) main.findViewById(R.id.buttons)).getChildAt(1).performClick();
		pump(100);
	}

	/** Texts of the views with that id under root, in layout order. */
	static List<String> texts(View root, int id) {
		// Pre-order walk: a view is checked before its children, so the texts come out in layout
		// order. Views with the id that are not TextViews add nothing.
		List<String> r = new ArrayList<String>();
		if (root.getId() == id && root instanceof TextView) {
			r.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				r.addAll(texts(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return r;
	}

	/** Clicks the row that shows text, as a finger would: the nearest clickable view around it. */
	static void clickRow(View root, String text) {
		View v = text(root, text);
		// Climbs from the view showing the text to the first ancestor with a click listener, as a
		// row's own listener usually sits on its container.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/**
	 * Set by openShake and used by shake to build events, so shake only works after openShake.
	 */
	private Sensor accelerometer;

	/** Opens 摇一摇 on a device with an accelerometer. */
	private ShakeActivity openShake() {
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor is registered before ShakeActivity opens, so the activity finds it when it
		// registers its listener.
		shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		main.findViewById(R.id.action_yaoyiyao).performClick();
		return next(main, ShakeActivity.class);
	}

	/** A strong shake, a few seconds after the last one. */
	private void shake(Activity a) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		// The timestamp is read after the clock moves. The readings 20, 8 and 9.8 give a magnitude
		// near 23.7 m/s², well above gravity alone.
		shadowOf((SensorManager) a.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 20, 8, 9.8f })
						.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	private static List<String> shaken(View list) {
		// Returns only once the list is visible and has titles, that is once a loaded set is
		// bound.
		waitFor("shaken books", () -> list.getVisibility() == View.VISIBLE && texts(list, R.id.title).size() > 0);
		return texts(list, R.id.title);
	}

	@Test
	public void shakeLoadsBooksAndAnotherShakeANewSet() {
		ShakeActivity shake = openShake();
		View list = shake.findViewById(R.id.listview);
		assertEquals(View.GONE, list.getVisibility());
		shake(shake);
		// While a set loads, the list is INVISIBLE rather than GONE and the upper image animates.
		assertEquals(View.INVISIBLE, list.getVisibility());
		assertNotEquals(null, shake.findViewById(R.id.imageview_up).getAnimation());
		List<String> first = shaken(list);

		shake(shake);
		assertEquals(View.INVISIBLE, list.getVisibility());
		List<String> second = shaken(list);
		assertNotEquals(first, second);

		clickRow(list, second.get(0));
		BooksContentActivity details = next(shake, BooksContentActivity.class);
		// The row's title travels to the details screen as the title extra.
		assertEquals(second.get(0), details.getIntent().getStringExtra("title"));
		waitFor("details", () -> texts(details.getWindow().getDecorView(), R.id.title).contains(second.get(0)));
	}

	/** A shake while a set is still loading is ignored: the list holds one page, not two. */
	@Test
	public void shakeDuringALoadIsIgnored() {
		ShakeActivity shake = openShake();
		ListView list = (ListView) shake.findViewById(R.id.listview);
		shake(shake);
		// The second shake arrives while the first set is still loading.
		shake(shake);
		shaken(list);
		// Leaves time for any second load to land before counting.
		pump(500);
		// The ListView wraps its adapter in a HeaderViewListAdapter; the wrapped one counts the
		// data rows only, without headers or footers.
		assertEquals(10, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	@Config(shadows = BeijingGeocoder.class)
	public void nearbyReadersFromAFixAndAReadersBooks() {
		main.findViewById(R.id.action_leida).performClick();
		GPSBooksListActivity gps = next(main, GPSBooksListActivity.class);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.40);
		fix.setLatitude(39.90);
		fix.setTime(System.currentTimeMillis());
		// Because the @Before zeroed the cached coordinates, the list waits for this fix.
		shadowOf((LocationManager) gps.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		View list = gps.findViewById(R.id.listview);
		waitFor("readers", () -> texts(list, R.id.username).size() > 0);
		assertEquals("北京市", title(gps));
		assertEquals(Arrays.asList("林小雨", "王大力", "陈默", "苏晴"), texts(list, R.id.username));
		assertEquals(Arrays.asList("168米", "257米", "306米", "345米"), texts(list, R.id.juli));
		assertEquals("樱花落在操场", texts(list, R.id.bookname).get(0));
		assertEquals("3", texts(list, R.id.count).get(0));
		// locating stopped at the first fix: a later one loads nothing more
		ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
		fix.setLongitude(116.4001);
		// The second fix carries the advanced clock, so it is a newer fix than the first.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) gps.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		pump(500);
		// Still the four rows from the first fix.
		assertEquals(4, ((HeaderViewListAdapter) ((ListView) list).getAdapter()).getWrappedAdapter().getCount());

		clickRow(list, "林小雨");
		BooksListActivity books = next(gps, BooksListActivity.class);
		View booklist = books.findViewById(R.id.listview);
		waitFor("reader's books", () -> texts(booklist, R.id.title).size() > 0);
		assertEquals(Arrays.asList("樱花落在操场", "糖分超标", "深宫月"), texts(booklist, R.id.title));
	}

	/** A cached fix is used at once; without a city the title stays 附近书友; readers over 500 m are left out. */
	@Test
	public void cachedFixListsOnlyReadersWithinReach() {
		// Non-zero coordinates in MyApp are a cached fix, so no fix needs simulating; the empty
		// City leaves the default title.
		MyApp.lng = 116.4070;
		MyApp.lat = 39.8985;
		MyApp.City = "";
		main.findViewById(R.id.action_leida).performClick();
		GPSBooksListActivity gps = next(main, GPSBooksListActivity.class);
		View list = gps.findViewById(R.id.listview);
		waitFor("readers", () -> texts(list, R.id.username).size() > 0);
		assertEquals("附近书友", title(gps));
		assertEquals(Arrays.asList("陈默"), texts(list, R.id.username));
	}

	@Test
	public void shareTheAppAndABook() {
		main.findViewById(R.id.action_fenxian).performClick();
		// The app share's chooser and subject both carry the app name.
		Intent send = chooser(main, "青豆小说");
		assertEquals("我正在这里看书呢 http://www.novelapp.example/", send.getStringExtra(Intent.EXTRA_TEXT));

		Intent i = new Intent(main, BooksContentActivity.class).putExtra("id", 5).putExtra("title", "樱花落在操场");
		BooksContentActivity details = launch(BooksContentActivity.class, i);
		waitFor("details", () -> texts(details.getWindow().getDecorView(), R.id.title).contains("樱花落在操场"));
		details.findViewById(R.id.bar_action3).performClick();
		send = chooser(details, "樱花落在操场");
		assertEquals(true, send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://www.bookshare.example/book_5.html"));
	}

	/** The chooser a started, titled title, and the ACTION_SEND it carries (subject title). */
	private static Intent chooser(Activity a, String title) {
		// getNextStartedActivity removes the intent it returns, so each chooser can be read only
		// once.
		Intent c = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, c.getAction());
		assertEquals(title, c.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = c.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
		return send;
	}

	@Test
	public void shumuOpensTheListPage() {
		main.findViewById(R.id.action_shumu).performClick();
		BrowseActivity browse = next(main, BrowseActivity.class);
		WebView web = (WebView) browse.findViewById(R.id.webView);
		assertEquals("http://www.baidu.com", shadowOf(web).getLastLoadedUrl());
	}
}
