package com.example.hongqingting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.example.hongqingting.util.CONSTANT;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

public class HttpTasksTest extends AppTest {

	@Test
	public void planDownloadShowsDialogsAndStoresPlan() throws Exception {
		Pedometer pedometer = start();
		bind(pedometer);
		pedometer.findViewById(R.id.btn_download_plan).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertEquals("跑步计划已下载,您现在可以开始跑步啦",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("2000", MainActivity.db.serachrunplan());
		assertEquals("1.5-5", MainActivity.db.serachrunspeed2());

		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		try {
			pedometer.findViewById(R.id.btn_download_plan).performClick();
			waitFor(() -> "下载失败，请确认连接到校园网内".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("http.proxyPort", proxyPort);
		}
	}

	@Test
	public void planIsDownloadedSilentlyOnResume() throws Exception {
		bind(start());
		start();
		waitFor(() -> "2000".equals(MainActivity.db.serachrunplan()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void loginCheckSendsUnboundOrRejectedUserToBinding() throws Exception {
		Pedometer pedometer = start();
		waitFor(() -> SchoolActivity.class.getName().equals(nextStarted(pedometer)));

		bind(pedometer);
		MainActivity.db.insertUUID("860000000000001stale", "2020001");
		Pedometer again = start();
		waitFor(() -> SchoolActivity.class.getName().equals(nextStarted(again)));
		assertEquals("登录已失效,请重新绑定学校", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateDownloadsNewerApkOnly() throws Exception {
		bind(start());
		File apk = new File(CONSTANT.UDTPATH + CONSTANT.UDTMAIN);
		apk.delete();
		Pedometer pedometer = start();
		Thread.sleep(1500);
		assertTrue(!apk.exists());

		server.apkVersion = 2;
		pedometer = start();
		Intent install = null;
		for (int i = 0; i < 200 && install == null; i++) {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			install = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
			Thread.sleep(50);
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(server.apk, Files.readAllBytes(apk.toPath()));
	}

	private static String nextStarted(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
	}
}
