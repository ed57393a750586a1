/*
 * Checks the main screen's shell. After start and after each tab click it asserts which bottom tab
 * is selected and which fragment is visible. It also checks the toast on a first back press and
 * the toast for each granted or denied permission request code. Each click or permission result is
 * followed by idling the main looper, so fragment commits and toasts are in place before the
 * assertions.
 */
package com.example.hongqingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShellTest extends AppTest {

	@Test
	public void startOpensSportTabAndTabsSwitch() throws Exception {
		Pedometer pedometer = start();
		View sport = pedometer.findViewById(R.id.btn_main_fragment_sport);
		View discover = pedometer.findViewById(R.id.btn_main_fragment_discover);
		assertTrue(sport.isSelected());
		// fragments holds the sport page at index 0 and discover at index 1.
		assertTrue(pedometer.fragments[0].isVisible());
		assertTrue(pedometer.findViewById(R.id.btn_download_plan).isShown());

		discover.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(sport.isSelected());
		assertTrue(discover.isSelected());
		assertTrue(pedometer.fragments[1].isVisible());
		assertTrue(pedometer.fragments[0].isHidden());
		assertTrue(pedometer.findViewById(R.id.btn_offline).isShown());

		pedometer.findViewById(R.id.btn_main_fragment_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(discover.isSelected());
		assertTrue(pedometer.findViewById(R.id.btn_bind_school).isShown());
	}

	@Test
	public void firstBackPressShowsHint() throws Exception {
		Pedometer pedometer = start();
		// The first press is consumed (true) and only shows a hint; the activity does not finish.
		assertTrue(pedometer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(pedometer.isFinishing());
	}

	@Test
	public void permissionsAreRequestedAndResultsShown() throws Exception {
		Pedometer pedometer = start();
		int[] granted = { PackageManager.PERMISSION_GRANTED };
		int[] denied = { PackageManager.PERMISSION_DENIED };
		// Each row holds a request code, the toast expected when granted, and the toast expected
		// when denied.
		String[][] cases = { { "100", "获取权限成功,请退出重新打开", "定位权限获取失败,您将不能进行跑步" },
				{ "123", "读写权限获取成功", "读写权限获取不成功,可能无法存储必要文件" },
				{ "222", "相机权限获取成功", "相机权限获取不成功,可能无法拍照" } };
		for (String[] c : cases) {
			// Granted then denied for the same code; only the latest toast is compared each time.
			pedometer.onRequestPermissionsResult(Integer.parseInt(c[0]), new String[] { "p" }, granted);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			pedometer.onRequestPermissionsResult(Integer.parseInt(c[0]), new String[] { "p" }, denied);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
	}
}
