/*
 * Lists stored runs from the local database in a vertical RecyclerView and lets the user upload
 * them. Tapping a run opens RunNoteActivity with the run's begin and end times. The upload label
 * is disabled when no runs are counted; otherwise it starts one HttpUpdateRunData task per counted
 * run and one Upload task per file in the image folder. Each Upload task posts to the school
 * address plus a fixed path.
 */
package com.example.hongqingting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.hongqingting.bean.RunDataItem;
import com.example.hongqingting.util.BaseActivity;
import com.example.hongqingting.util.CONSTANT;
import com.example.hongqingting.util.HttpUpdateRunData;
import com.example.hongqingting.util.SimpAdapter;
import com.example.hongqingting.util.Tools;
import com.example.hongqingting.util.Upload;

import java.io.File;
import java.util.List;

public class RunListActivity extends BaseActivity {

	private RecyclerView recyclerView;
	private Context context;
	private SimpAdapter adapter;
	public List<RunDataItem> runs = null;
	private RecyclerView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_runlist_item);
		// 没有跑步数据时禁用右上角的上传
		TextView upload = (TextView) findViewById(R.id.textupload);
		int times = MainActivity.db.serachRundatatimes();
		if (times == 0) {
			upload.setEnabled(false);
			upload.setTextColor(Color.GRAY);
		}
		View backButton = findViewById(R.id.header_ib_imagebutton);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both calls start asynchronous tasks and return at once, so each press starts
				// another full set.
				upload();
				uploadPhoto();

			}
		});

		initData();
		// Must come before setAdapter, because it binds recyclerView, which is null until then.
		initView();
		runs = getData();
		adapter = new SimpAdapter(this, runs);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new SimpAdapter.OnItemClickListener() {
			public void onClick(String begintime, String endtime) {

				Intent intent = new Intent(Pedometer.instance, RunNoteActivity.class);

				intent.putExtra("begintime", begintime);
				intent.putExtra("endtime", endtime);

				startActivity(intent);

			}
		});

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);

	}

	// 获取並上传图片
	protected void uploadPhoto() {
		// Creates the image folder if it is missing, so a fresh folder leads to an empty listing
		// and an early return.
		File imgDir = new File(CONSTANT.IMAGPATH);
		if (imgDir != null && !imgDir.exists()) {
			imgDir.mkdirs();
		}
		File[] files = imgDir.listFiles();
		if (files == null || files.length <= 0) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			String url = files[i].getPath();
			File file = new File(url);
			// 获取学校地址
			String schoolAddress = MainActivity.db.serachschooladdress();

			// Each file gets its own task, and the school address is read again for every file.
			Upload uploadphoto = new Upload(file);
			uploadphoto.execute(schoolAddress + "Api/webserver/uploadPhoto");
		}
	}

	private void initView() {
		recyclerView = (RecyclerView) findViewById(R.id.ListView);
	}

	private void initData() {

	}

	/**
	 * Database errors are printed and give null, which is then handed to the adapter.
	 */
	private List<RunDataItem> getData() {
		List<RunDataItem> list = null;
		try {
			list = MainActivity.db.serachrunAllData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	protected void upload() {
		try {
			int times = MainActivity.db.serachRundatatimes();
			if (times == 0) {
				Tools.showInfo(Pedometer.instance, "您没有需要上传的数据,请完成跑步之后再来");
			} else {
				Tools.showInfo(Pedometer.instance, "正在上传数据,请不要重复点击");
				// Example: times 3 starts three HttpUpdateRunData tasks, none of which receives an
				// argument here.
				for (int i = 0; i < times; i++) {
					HttpUpdateRunData upload = new HttpUpdateRunData(Pedometer.instance);
					upload.execute();
				}
			}
		} catch (Exception e) {
			// Any exception in this block is reported to the user as a missing exercise plan.
			Tools.showInfo(Pedometer.instance, "您还没有下载运动计划");
		}

	}

}
