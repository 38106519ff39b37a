/*
 * Robolectric tests of two activities started by explicit intents. The place picker tests give the
 * LocationManager a GPS fix before the activity is built. They then check the nearby list, a
 * keyword search, a stop-and-restart cycle and the result that a row tap or Back hands back. The
 * brightness tests open the demo's popup and drag its SeekBar with synthetic touches. They compare
 * the progress with the window's screenBrightness after a drag, after the sys view and after the
 * demo is launched again.
 */
package com.garmerex.unstarted;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivono.calvirel_location_baidu.LocationActivity;
import com.brivono.calvirel_location_baidu.LocationBean;
import com.calvirel.tool.view.bright.MainActivity;
import com.garmerex.AppTest;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The place picker (LocationActivity) and the brightness demo (bright.MainActivity), started by
 * explicit intents.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceAndBrightnessTest extends AppTest {

	/** The device stands at lng 116.40, lat 39.90, among the stand-in's places. */
	private static ActivityController<LocationActivity> openPicker() {
		server();
		Context app = RuntimeEnvironment.getApplication();
		// The fix is simulated before setup(), so it is already in place when the picker starts.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(116.40);
		here.setLatitude(39.90);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		return Robolectric.buildActivity(LocationActivity.class, new Intent(app, LocationActivity.class)).setup();
	}

	private static ListView rows(Activity a) {
		return (ListView) a.findViewById(com.brivono.calvirel_location_baidu.R.id.listview);
	}

	/**
	 * Builds a fresh row from the adapter with no convertView, so rows that are not on screen can
	 * be read as well.
	 */
	private static String row(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void placePickerListsNearbySearchesAndReturnsThePlace() {
		ActivityController<LocationActivity> controller = openPicker();
		LocationActivity picker = controller.get();
		ListView list = rows(picker);
		// the pull header is position 0; the geocoder's nearest places follow, 10 to a page
		waitFor("nearby places", () -> list.getAdapter().getCount() == 12 && list.getChildCount() > 1);
		assertEquals("书香咖啡馆", row(list, 1, com.brivono.calvirel_location_baidu.R.id.title));
		assertEquals("东城区东华门大街8号", row(list, 1, com.brivono.calvirel_location_baidu.R.id.address));
		// Distances under a kilometre show in metres (200米); longer ones show in kilometres with
		// one decimal (1.1公里).
		assertEquals("200米", row(list, 1, com.brivono.calvirel_location_baidu.R.id.distance));
		assertEquals("1.1公里", row(list, 6, com.brivono.calvirel_location_baidu.R.id.distance));

		// place search within 5000 m: 科技大厦 (中关村大街, 11.6 km) is left out
		((EditText) picker.findViewById(com.brivono.calvirel_location_baidu.R.id.search_content)).setText("大街");
		picker.findViewById(com.brivono.calvirel_location_baidu.R.id.search).performClick();
		waitFor("search results", () -> list.getAdapter().getCount() == 10 && list.getChildCount() > 1);
		assertEquals("书香咖啡馆", row(list, 1, com.brivono.calvirel_location_baidu.R.id.title));
		for (int i = 1; i <= 8; i++) {
			assertTrue(((LocationBean) list.getAdapter().getItem(i)).getAddress().contains("大街"));
			assertFalse("科技大厦".equals(((LocationBean) list.getAdapter().getItem(i)).getTitle()));
		}
		// away and back: the search results stay, and pages on
		controller.pause().stop().restart().start().resume();
		pump(500);
		assertEquals(10, list.getAdapter().getCount());
		assertTrue(((XListView) list).ismEnablePullLoad());

		// getChildAt takes an index among the visible children, hence the subtraction of the first
		// visible position; position and id are both 3.
		list.performItemClick(list.getChildAt(3 - list.getFirstVisiblePosition()), 3, 3);
		assertTrue(picker.isFinishing());
		// The result code is 1, not RESULT_OK (-1). The chosen place rides in the "LocationBean"
		// extra with its exact coordinates, since the 1e-9 tolerance allows no rounding.
		assertEquals(1, shadowOf(picker).getResultCode());
		LocationBean place = (LocationBean) shadowOf(picker).getResultIntent().getSerializableExtra("LocationBean");
		assertEquals("老街茶馆", place.getTitle());
		assertEquals(116.3932, place.getLng(), 1e-9);
		assertEquals(39.8991, place.getLat(), 1e-9);
	}

	@Test
	public void placePickerRefusesBlankSearchAndBackReturnsNone() {
		LocationActivity picker = openPicker().get();
		ListView list = rows(picker);
		waitFor("nearby places", () -> list.getAdapter().getCount() == 12);
		((EditText) picker.findViewById(com.brivono.calvirel_location_baidu.R.id.search_content)).setText("   ");
		picker.findViewById(com.brivono.calvirel_location_baidu.R.id.search).performClick();
		pump(300);
		// A search text of only spaces is refused with a toast; the list keeps its 12 entries and
		// the picker stays open.
		assertEquals("请输入", ShadowToast.getTextOfLatestToast());
		assertEquals(12, list.getAdapter().getCount());
		assertFalse(picker.isFinishing());

		UnstartedScreensTest.pressBack(picker);
		assertTrue(picker.isFinishing());
		// Back also returns code 1, so only the missing LocationBean extra tells a cancel apart
		// from a pick.
		assertEquals(1, shadowOf(picker).getResultCode());
		assertNull(shadowOf(picker).getResultIntent().getSerializableExtra("LocationBean"));
	}

	private static MainActivity openBright() {
		Context app = RuntimeEnvironment.getApplication();
		MainActivity bright = launch(MainActivity.class, new Intent(app, MainActivity.class));
		// The open view brings up the popup, and pump lets it show before popup() looks it up.
		bright.findViewById(com.example.setting.R.id.open).performClick();
		pump(100);
		return bright;
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * The window's own brightness, from 0 to 1; the tests compare it with progress/255.
	 */
	private static float brightness(Activity a) {
		return a.getWindow().getAttributes().screenBrightness;
	}

	/** Drags the popup's SeekBar from its left end to the given fraction of its width. */
	private static SeekBar drag(float fraction) {
		// The touch goes down at the track's left end, moves to the given fraction of the track
		// width between the paddings, and lifts. With width 300 and paddings of 10, a fraction of
		// 0.5 gives x = 10 + 0.5 * 280 = 150.
		SeekBar bar = (SeekBar) popup().getContentView().findViewWithTag("seekbar");
		float y = bar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
		float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		return bar;
	}

	@Test
	public void brightnessSliderSetsWindowAndSysHandsBack() {
		MainActivity bright = openBright();
		assertTrue(popup().isShowing());
		SeekBar bar = drag(0.5f);
		int level = bar.getProgress();
		// Half the track is checked only loosely: any progress from 101 to 154 passes.
		assertTrue("level " + level, level > 100 && level < 155);
		// The slider sets the window's brightness directly to progress/255.
		assertEquals(level / 255f, brightness(bright), 1e-6);

		Settings.System.putInt(bright.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
		// The sys view copies the system's SCREEN_BRIGHTNESS, 100 here, into both the slider and
		// the window.
		popup().getContentView().findViewWithTag("sys").performClick();
		assertEquals(100, bar.getProgress());
		assertEquals(100 / 255f, brightness(bright), 1e-6);
	}

	@Test
	public void brightnessKeptAcrossRestart() {
		Context app = RuntimeEnvironment.getApplication();
		openBright();
		int level = drag(0.25f).getProgress();
		// A new launch restores the dragged level to both the window and the slider.
		MainActivity again = openBright();
		assertEquals(level / 255f, brightness(again), 1e-6);
		assertEquals(level, ((SeekBar) popup().getContentView().findViewWithTag("seekbar")).getProgress());

		// after the sys view the level follows the system's setting, also after a restart
		popup().getContentView().findViewWithTag("sys").performClick();
		// The system value is set only after the sys click, so seeing 60 at the next launch proves
		// the value is read again at startup.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 60);
		MainActivity third = openBright();
		assertEquals(60 / 255f, brightness(third), 1e-6);
	}
}
