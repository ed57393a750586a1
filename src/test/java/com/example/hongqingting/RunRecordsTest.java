/*
 * Exercises the run-record list reached from the main screen. It covers row text and colours for
 * each run state, the upload button greyed when nothing is pending, and what an upload leaves in
 * server and in MainActivity.db. It also checks whether tapping a row opens a route map or only a
 * toast. Runs are added and their states changed before openList, because each openList builds a
 * new list activity from the freshly started intent. Results that arrive after a click are awaited
 * with waitFor rather than by idling once.
 */
package com.example.hongqingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.example.hongqingting.bean.RunDataItem;
import com.example.hongqingting.util.CONSTANT;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RunRecordsTest extends AppTest {

	static RunListActivity openList(Pedometer pedometer) {
		pedometer.findViewById(R.id.btn_run_list).performClick();
		// Each call builds a new RunListActivity; an earlier one is left as it was.
		return Robolectric.buildActivity(RunListActivity.class, shadowOf(pedometer).getNextStartedActivity())
				.setup().get();
	}

	static TextView cell(RunListActivity list, int row, int id) {
		// Reads laid-out children, so row is a child index, which matches the list position only
		// while every row fits on screen, as with the three runs used here.
		return (TextView) ((RecyclerView) list.findViewById(R.id.ListView)).getChildAt(row).findViewById(id);
	}

	@Test
	public void listShowsRunsAndGreysUploadWhenNothingToUpload() throws Exception {
		Pedometer pedometer = start();
		TextView upload = (TextView) openList(pedometer).findViewById(R.id.textupload);
		// Grey while no run has been added yet.
		assertEquals(Color.GRAY, upload.getCurrentTextColor());
		upload.performClick();
		assertEquals("您没有需要上传的数据,请完成跑步之后再来", waitForToast());

		addRun(1700000000, 3725, "2.5", null);
		addRun(1700100000, 600, "1.2", null);
		addRun(1700200000, 59, "0.1", null);
		// The second argument is begin plus duration: 1700100000 + 600 = 1700100600.
		MainActivity.db.updateRundataStatus("1700100000", "1700100600");
		// Likewise 1700200000 + 59 = 1700200059.
		MainActivity.db.updateRundataUnUse("1700200000", "1700200059");
		RunListActivity list = openList(pedometer);
		assertNotEquals(Color.GRAY, ((TextView) list.findViewById(R.id.textupload)).getCurrentTextColor());
		// SimpleDateFormat uses the default time zone, so the expected text is computed the same
		// way rather than written out.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1700000000000L)),
				cell(list, 0, R.id.time).getText().toString());
		assertEquals("2.5", cell(list, 0, R.id.distance).getText().toString());
		// 3725 seconds is 1 h, 2 min and 5 s, hence 01:02:05.
		assertEquals("01:02:05", cell(list, 0, R.id.total_time).getText().toString());
		String[] labels = { "未上传", "已上传", "未达标" };
		int[] colors = { Color.RED, Color.GREEN, Color.GRAY };
		// Rows follow insertion order: untouched, marked uploaded, marked unused.
		for (int row = 0; row < 3; row++) {
			assertEquals(labels[row], cell(list, row, R.id.status).getText().toString());
			assertEquals(colors[row], cell(list, row, R.id.status).getCurrentTextColor());
		}
	}

	@Test
	public void uploadMarksRunsByPlanAndSendsPhotos() throws Exception {
		Pedometer pedometer = start();
		bind(pedometer);
		pedometer = start();
		// Holds the test until the plan reads 2000, before any run is added.
		waitFor(() -> "2000".equals(MainActivity.db.serachrunplan()));
		addRun(1600000000, 900, "3.0", "lat:30.1,lon:120.1;lat:30.2,lon:120.2");
		addRun(1600100000, 600, "1.0", null);
		addRun(1600200000, 600, "5.0", null);
		File photo = new File(CONSTANT.IMAGPATH, "run1.jpg");
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		// Any five bytes will do; only their count is checked once the server holds the photo.
		out.write(new byte[] { 1, 2, 3, 0, (byte) 0xff });
		out.close();
		// Taken before the upload, so the new runs are the ones from this index on.
		int stored = server.runs.size();

		openList(pedometer).findViewById(R.id.textupload).performClick();
		// Waits until no run is left pending locally, the photo has arrived, and a dialog is
		// showing.
		waitFor(() -> MainActivity.db.serachRundatatimes() == 0 && server.photos.containsKey("run1.jpg")
				&& ShadowAlertDialog.getLatestAlertDialog() != null);
		List<RunDataItem> runs = MainActivity.db.serachrunAllData();
		assertEquals("1", runs.get(0).getStatus());
		assertEquals("2", runs.get(1).getStatus());
		assertEquals("2", runs.get(2).getStatus());
		assertEquals(stored + 3, server.runs.size());
		// The first run added was sent first, with its route string passed through unchanged.
		assertEquals("lat:30.1,lon:120.1;lat:30.2,lon:120.2", server.runs.get(stored).getString("location"));
		assertEquals("打卡成功,请稍后查询有效次数",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(5, server.photos.get("run1.jpg").length);
		// The photo is deleted after upload, possibly later, so this waits too.
		waitFor(() -> !photo.exists());
	}

	@Test
	public void tapOpensRouteWithMarkersOrItsMessages() throws Exception {
		Pedometer pedometer = start();
		addRun(1700000000, 600, "2.0", "lat:30.1,lon:120.1;lat:30.2,lon:120.3;lat:30.3,lon:120.2");
		addRun(1700100000, 600, "2.0", "lat:30.1,lon:120.1");
		addRun(1700200000, 600, "2.0", null);
		RunListActivity list = openList(pedometer);

		((RecyclerView) list.findViewById(R.id.ListView)).getChildAt(0).performClick();
		RunNoteActivity note = Robolectric.buildActivity(RunNoteActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		BaiduMap map = note.mBaiduMap;
		// Overlays are read in the order added: start marker, end marker, then the route line.
		Marker start = (Marker) map.getOverlays().get(0);
		Marker end = (Marker) map.getOverlays().get(1);
		Polyline line = (Polyline) map.getOverlays().get(2);
		assertEquals(30.1, start.getPosition().latitude, 1e-9);
		assertEquals(R.drawable.img_point_start, start.getIcon().getResourceId());
		assertEquals(30.3, end.getPosition().latitude, 1e-9);
		assertEquals(R.drawable.img_point_end, end.getIcon().getResourceId());
		assertEquals(3, line.getPoints().size());
		assertEquals(3, line.getZIndex());
		// 30.2 is both the middle point's latitude and the mean of the three, so either way of
		// centring passes.
		assertEquals(30.2, map.getMapStatus().target.latitude, 1e-9);

		String[] messages = { "您的路径点位过少,无法显示", "无法显示，请选择更新后的跑步记录" };
		// Row 1 has a single route point and row 2 none; each gets its own toast and no map.
		for (int row = 1; row < 3; row++) {
			((RecyclerView) list.findViewById(R.id.ListView)).getChildAt(row).performClick();
			note = Robolectric.buildActivity(RunNoteActivity.class, shadowOf(list).getNextStartedActivity()).setup()
					.get();
			assertEquals(messages[row - 1], waitForToast());
			assertTrue(note.mBaiduMap == null);
		}
	}

	static String waitForToast() throws Exception {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		// Cleared so the next call waits for a new toast instead of returning this one again.
		ShadowToast.reset();
		return text;
	}
}
