/*
 * Covers the screens built on the Tencent WebView and the JavaScriptinterface bridge. It checks
 * the ranking page, the weather URL taken from the last fix or a default, and binding a student
 * through the bridge against server. It also checks the ranking the bridge builds from the runs
 * server holds. SportFragment.lat and lon are static, so the weather test zeroes them before
 * starting.
 */
package com.example.hongqingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;
import com.example.hongqingting.util.JavaScriptinterface;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WebPagesTest extends AppTest {

	static String weatherUrl(Pedometer pedometer) {
		pedometer.findViewById(R.id.btn_weather).performClick();
		// Each call opens a new TaoBaoActivity from the intent the click started.
		TaoBaoActivity weather = Robolectric.buildActivity(TaoBaoActivity.class,
				shadowOf(pedometer).getNextStartedActivity()).setup().get();
		return ((WebView) weather.findViewById(R.id.chatWebView)).getUrl();
	}

	@Test
	public void weatherLoadsAtLastFixOrDefault() throws Exception {
		// Zeroed so no fix from another test leaks in; with no fix the URL carries the default
		// coordinates.
		SportFragment.lat = 0;
		SportFragment.lon = 0;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Pedometer pedometer = start();
		pedometer.findViewById(R.id.btn_main_fragment_discover).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("file:///android_asset/phb.html",
				((WebView) pedometer.findViewById(R.id.phbWebView)).getUrl());
		assertEquals("http://e.healthweather.cn/p/run?lat=39.95933&lon=116.29845", weatherUrl(pedometer));

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.5);
		fix.setLongitude(121.25);
		shadowOf((LocationManager) pedometer.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		// The fix's values appear as Java prints the doubles, 31.5 and 121.25.
		assertEquals("http://e.healthweather.cn/p/run?lat=31.5&lon=121.25", weatherUrl(pedometer));
	}

	@Test
	public void bindingThroughTheBridge() throws Exception {
		Pedometer pedometer = start();
		// With no school bound, start leads to a started activity, which waitFor waits for.
		waitFor(() -> shadowOf(pedometer).peekNextStartedActivity() != null);
		SchoolActivity school = Robolectric.buildActivity(SchoolActivity.class,
				shadowOf(pedometer).getNextStartedActivity()).setup().get();
		assertEquals("file:///android_asset/school.html", ((WebView) school.findViewById(R.id.chatWebView)).getUrl());
		JavaScriptinterface bridge = new JavaScriptinterface(school);
		// Options are joined by ';', the first being school 1001.
		assertTrue(bridge.getschoolno().startsWith("<option value='1001'>红蜻蜓大学</option>;"));
		// The argument joins school number, student number and a third field; a wrong third field
		// gives failed.
		assertEquals("failed", bridge.check("1001,2020001,wrong"));
		String reply = bridge.check("1001,2020001,123456");
		assertEquals("name:张三,sex:男,class:计科1班,inschool:2020", reply);

		// Without READ_PHONE_STATE the bind is refused: a toast, readphone stays false, and no
		// school number is stored.
		bridge.finish(reply + ",1001,2020001,红蜻蜓大学");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请赋予权限之后退出重试", RunRecordsTest.waitForToast());
		assertFalse(SchoolActivity.readphone);
		assertEquals("", MainActivity.db.serachschoolno());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Granted, but the device gives no id.
		bridge.finish(reply + ",1001,2020001,红蜻蜓大学");
		// Same refusal when the permission is granted but the device reports no id.
		assertEquals("请赋予权限之后退出重试", RunRecordsTest.waitForToast());
		assertEquals("", MainActivity.db.serachschoolno());
		shadowOf((TelephonyManager) school.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000002");
		bridge.finish(reply + ",1001,2020001,红蜻蜓大学");
		assertEquals("绑定成功", RunRecordsTest.waitForToast());
		assertTrue(SchoolActivity.readphone);
		assertEquals("http://runapp.example:20786/", MainActivity.db.serachschooladdress());
		// The stored uid begins with the device id set just above.
		assertTrue(MainActivity.db.serachuid().startsWith("860000000000002"));
		assertEquals("男", MainActivity.db.serachsex());
	}

	@Test
	public void rankingOfStoredRuns() throws Exception {
		Pedometer pedometer = start();
		bind(pedometer);
		// Seconds, matching the begintime strings that run stores.
		long now = System.currentTimeMillis() / 1000;
		server.runs.add(run("2020002", now - 3600, "5000.0"));
		server.runs.add(run("2020001", now - 7200, "3000.0"));
		// Forty days back lies outside the 7 in "school,7", so only the 5000 and 3000 m runs
		// count, shown as kilometres to two places, longest first.
		server.runs.add(run("2020001", now - 40 * 86400, "9000.0"));
		JavaScriptinterface bridge = new JavaScriptinterface(pedometer);
		assertEquals("李四:5.00;张三:3.00|2", bridge.phb("school,7"));

		MainActivity.db.insertUUID("not-bound", "2020001");
		// With this uid stored, the same call gives error.
		assertEquals("error", bridge.phb("school,7"));
	}

	/**
	 * All values are strings, begintime in seconds and distance in metres.
	 */
	static JSONObject run(String studentno, long begintime, String metres) {
		JSONObject run = new JSONObject();
		run.put("studentno", studentno);
		run.put("begintime", String.valueOf(begintime));
		run.put("distance", metres);
		return run;
	}
}
