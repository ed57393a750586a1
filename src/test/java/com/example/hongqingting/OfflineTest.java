/*
 * Drives the offline-map screen under Robolectric. It opens the screen from the discover tab and
 * checks the hot-city rows. A simulated GPS fix is then named as the current city, maps are
 * downloaded, paused and removed, and a second screen shows what a new instance keeps. Through
 * @Config, LocalityGeocoder answers every Geocoder lookup in this class from its static locality,
 * so the test sets that before the fix it wants named.
 */
package com.example.hongqingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@Config(shadows = OfflineTest.LocalityGeocoder.class)
public class OfflineTest extends AppTest {

	/** The host's geocoder, answering the given city for any fix. */
	@Implements(Geocoder.class)
	public static class LocalityGeocoder {
		/**
		 * Static and never reset here, so a test sets it before simulating the fix it expects to
		 * be named.
		 */
		static String locality;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Ignores the coordinates and maxResults: every lookup returns one address whose
			// locality is the current static value, which is null if nothing set it.
			Address address = new Address(Locale.CHINA);
			address.setLocality(locality);
			return Collections.singletonList(address);
		}
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void hotCitiesLocateDownloadPauseAndRemove() throws Exception {
		LocalityGeocoder.locality = "杭州市";
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Pedometer pedometer = start();
		pedometer.findViewById(R.id.btn_main_fragment_discover).performClick();
		// Fragment transactions commit asynchronously, so the looper is idled before the discover
		// tab's button is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		pedometer.findViewById(R.id.btn_offline).performClick();
		// Robolectric only records the started intent, so the test builds the activity from it
		// itself.
		ActivityController<OfflineActivity> screen = Robolectric.buildActivity(OfflineActivity.class,
				shadowOf(pedometer).getNextStartedActivity()).setup();
		OfflineActivity offline = screen.get();
		ListView hot = (ListView) offline.findViewById(R.id.hotcitylist);
		assertEquals(5, hot.getAdapter().getCount());
		View guangzhou = hot.getAdapter().getView(2, null, hot);
		assertEquals("广州市", text(guangzhou, R.id.city_name));
		assertEquals("38.0M", text(guangzhou, R.id.map_size));

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.27);
		fix.setLongitude(120.15);
		// The coordinates do not affect the name: LocalityGeocoder answers 杭州市 for any fix.
		shadowOf((LocationManager) offline.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("杭州市", text(offline.getWindow().getDecorView(), R.id.current_name));
		assertEquals("32.0M", text(offline.getWindow().getDecorView(), R.id.current_size));

		// The last argument is the row id handed to the item listener; the 340 used below is the
		// same id later looked up as a cityID.
		hot.performItemClick(guangzhou, 2, 257);
		assertEquals("正在下载", text(guangzhou, R.id.map_size));
		// Advances the paused main looper three seconds so delayed work runs; a freshly bound row
		// is then read rather than the clicked view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("已下载", text(hot.getAdapter().getView(2, null, hot), R.id.map_size));
		hot.performItemClick(guangzhou, 2, 257);
		assertEquals("离线地图已下载", ShadowToast.getTextOfLatestToast());

		View shenzhen = hot.getAdapter().getView(3, null, hot);
		hot.performItemClick(shenzhen, 3, 340);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		((TextView) offline.findViewById(R.id.cityid)).setText("340");
		ViewGroup controls = (ViewGroup) offline.findViewById(R.id.cityid).getParent();
		// Children 1 and 2 of the cityid field's parent act as pause and remove here, so their
		// order in the layout decides which is which.
		controls.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Still 25 after three more seconds, so progress must have stopped with the click on child
		// 1.
		assertEquals(25, ratio(offline, 340));
		controls.getChildAt(2).performClick();
		assertNull(find(offline, 340));

		// Reopened, the screen keeps 广州市 as downloaded; the closed one no longer locates.
		screen.pause().stop().destroy();
		OfflineActivity again = Robolectric.buildActivity(OfflineActivity.class).setup().get();
		hot = (ListView) again.findViewById(R.id.hotcitylist);
		assertEquals("已下载", text(hot.getAdapter().getView(2, null, hot), R.id.map_size));
		LocalityGeocoder.locality = "成都市";
		fix = new Location(fix);
		// A copy of the first fix stamped with the current elapsed realtime, so the two fixes
		// differ in time.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) again.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("杭州市", text(offline.getWindow().getDecorView(), R.id.current_name));
		// 成都市 has no offline map: tapping the current-city row does nothing.
		assertEquals("成都市", text(again.getWindow().getDecorView(), R.id.current_name));
		// No assertion follows: the test only requires that this click throws nothing.
		again.findViewById(R.id.current_item).performClick();
	}

	static int ratio(OfflineActivity offline, int cityId) {
		// Throws NullPointerException when find gives null.
		return find(offline, cityId).ratio;
	}

	static MKOLUpdateElement find(OfflineActivity offline, int cityId) {
		// Returns the first element with that cityID, or null when none matches.
		for (MKOLUpdateElement e : offline.localMapList) {
			if (e.cityID == cityId) {
				return e;
			}
		}
		return null;
	}
}
