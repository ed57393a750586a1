package com.example.hongqingting.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.example.hongqingting.MainActivity;
import com.example.hongqingting.SchoolActivity;

import java.util.Map;

/**
 * Login check on each resume: an unbound user, or one whose binding the school server no longer
 * accepts, is sent to SchoolActivity. A failed connection changes nothing.
 */
public class HttpCheckLogin extends AsyncTask<String, Integer, String> {

	private Context context;

	public HttpCheckLogin(Context context) {
		this.context = context;
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected String doInBackground(String... params) {
		if (MainActivity.db.serachuid().equals("")) {
			return "unbound";
		}
		try {
			String times = MainActivity.db.serachruntimes();
			String json = "{'studentno':'" + times.split(",")[0] + "','uid':'" + times.split(",")[1] + "'}";
			Map maps = (Map) JSON.parse(Tools.post(MainActivity.db.serachschooladdress()
					+ "Api/webserver/checkLogin", json));
			return (String) maps.get("r");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (result.equals("0")) {
			Tools.showInfo(context, "登录已失效,请重新绑定学校");
		}
		if (result.equals("unbound") || result.equals("0")) {
			context.startActivity(new Intent(context, SchoolActivity.class));
		}
	}
}
