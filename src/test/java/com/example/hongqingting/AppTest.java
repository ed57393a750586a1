package com.example.hongqingting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.example.hongqingting.util.JavaScriptinterface;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Callable;

import schoolserver.SchoolServer;

/**
 * Runs the app as a phone starts it, with the server stand-in reached through the JVM's proxy
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static SchoolServer server;
	static String proxyPort;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = new SchoolServer();
			proxyPort = String.valueOf(server.start());
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", proxyPort);
		server.apkVersion = 1;
	}

	/** Starts the launcher activity through the manifest's launcher intent and follows it to Pedometer. */
	static Pedometer start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
		return Robolectric.buildActivity(Pedometer.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Binds student 2020001 through the bridge, as school.html does. */
	static void bind(Activity activity) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		JavaScriptinterface bridge = new JavaScriptinterface(activity);
		bridge.finish(bridge.check("1001,2020001,123456") + ",1001,2020001,红蜻蜓大学");
	}

	/** Stores a run as the app keeps it, its route TEA-encrypted; route may be null. */
	static void addRun(long begintime, long seconds, String km, String route) throws Exception {
		ContentValues values = new ContentValues();
		values.put("begintime", String.valueOf(begintime));
		values.put("endtime", String.valueOf(begintime + seconds));
		values.put("distance", km);
		values.put("time", (double) seconds);
		values.put("eventno", "1");
		values.put("status", "0");
		values.put("runway", route == null ? null : new String(encrypt(route.getBytes("UTF-8")), "ISO-8859-1"));
		MainActivity.db.getWritableDatabase().insert("rundata", null, values);
	}

	private static byte[] encrypt(byte[] text) {
		int[] key = { 0x48515431, 0x52554E32, 0x30323621, 0x5445414B };
		ByteBuffer in = ByteBuffer.wrap(Arrays.copyOf(text, (text.length + 7) / 8 * 8));
		ByteBuffer out = ByteBuffer.allocate(in.capacity());
		while (in.hasRemaining()) {
			int v0 = in.getInt();
			int v1 = in.getInt();
			int sum = 0;
			for (int i = 0; i < 32; i++) {
				sum += 0x9E3779B9;
				v0 += ((v1 << 4) + key[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + key[1]);
				v1 += ((v0 << 4) + key[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + key[3]);
			}
			out.putInt(v0).putInt(v1);
		}
		return out.array();
	}

	/** Runs the main thread until the condition holds; background tasks go on meanwhile. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		boolean done = false;
		for (int i = 0; i < 500 && !(done = condition.call()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done);
	}
}
