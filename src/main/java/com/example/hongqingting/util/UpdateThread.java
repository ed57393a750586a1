package com.example.hongqingting.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.example.hongqingting.MainActivity;
import com.example.hongqingting.Pedometer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Map;

/**
 * Update check: when the school server's newest versionCode is above the app's own, downloads the
 * apk and opens it with the package installer.
 */
public class UpdateThread extends Thread {

	@SuppressWarnings("rawtypes")
	@Override
	public void run() {
		try {
			Context context = Pedometer.instance;
			String address = MainActivity.db.serachschooladdress();
			String times = MainActivity.db.serachruntimes();
			String json = "{'studentno':'" + times.split(",")[0] + "','uid':'" + times.split(",")[1] + "'}";
			Map maps = (Map) JSON.parse(Tools.post(address + "Api/webserver/checkVersion", json));
			int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			if ("1".equals(maps.get("r")) && Integer.parseInt((String) maps.get("m")) > current) {
				File apk = new File(CONSTANT.UDTPATH + CONSTANT.UDTMAIN);
				apk.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(apk);
				Tools.copy(new URL(address + CONSTANT.UDTMAIN).openStream(), out);
				out.close();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			ExceptionUtil.handleException(e);
		}
	}
}
