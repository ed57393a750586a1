/*
 * Downloads the running plan in the background and stores it in the local database. onPreExecute
 * shows a spinner that cannot be cancelled. doInBackground posts a gzip-compressed JSON body with
 * the student number and uid, parses the reply and replaces the stored plan. onPostExecute closes
 * the spinner and reports success for any non-empty result. Every failure path, including
 * exceptions, yields "".
 */
package com.example.hongqingting.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.hongqingting.MainActivity;
import com.example.hongqingting.Pedometer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Takes no parameters. The result string is "1" when the plan was stored, "error" when the server
 * replied so, and "" otherwise.
 */
public class HttpDownloadPlan extends AsyncTask<String, Integer, String> {

	private ProgressDialog pd;
	private Context context;

	public HttpDownloadPlan(Context context) {

		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("下载计划中...");
		pd.setCancelable(false);// 设置是否可以通过点击Back键取消
		pd.show();
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			String result = "";
			// The stored school address is concatenated directly, so it must already end with a
			// path separator for this URL to form correctly.
			URL url = new URL(MainActivity.db.serachschooladdress() + 
					"Api/webserver/downloadRunParam");
			
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setReadTimeout(5000);
			conn.setConnectTimeout(5000);// 设置连接超时为5秒
			conn.setDoOutput(true);// 设置输出流
			conn.setDoInput(true);
			String times = MainActivity.db.serachruntimes();
			// serachruntimes() is expected to return "studentno,uid". A value without a comma
			// throws here, and the outer catch turns that into "".
			String stuno = times.split(",")[0];
			String uid = times.split(",")[1];
			String json = "{'studentno':'" + stuno + "','uid':'" + uid + "'}";
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// 设置请求方式为表单提交
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.connect();// 执行连接
			OutputStream os = conn.getOutputStream();// 获取输出流
			// the request body is sent gzip-compressed
			ByteArrayOutputStream bos = new ByteArrayOutputStream(json.length());		
			// Closing the gzip stream writes its trailer into bos. Reading toByteArray() before
			// close would send a truncated body.
			GZIPOutputStream zipos = new GZIPOutputStream(bos);
			zipos.write(json.getBytes());
			zipos.close();
			os.write(bos.toByteArray());

			os.flush();
			os.close();

			// Blocks until the server answers or the 5-second read timeout expires. A timeout
			// throws and ends in "".
			int stateCode = conn.getResponseCode();// 获取返回码
			if (stateCode == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();// 获取返回输入流
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				is.close();
				baos.close();
				// Decodes the body with the platform default charset.
				result = new String(baos.toByteArray());
				
				if (result.equals("error")) {
					Tools.showInfo(Pedometer.instance, "信息有误,查询失败");
					return result;
				} else {				
					@SuppressWarnings("rawtypes")
					Map maps = (Map) JSON.parse(result);
					// "r" is the status field: "1" means success and anything else returns "".
					result = (String) maps.get("r");
					if (result.equals("1")) {
						JSONArray mData =(JSONArray) maps.get("m");
						// Only the first plan in array "m" is used.
						JSONObject plan = mData.getJSONObject(0);
						// The old plan is deleted before the insert. If the insert then fails, no
						// plan remains stored and "" is returned.
						MainActivity.db.deletePlan();
						boolean inserted=MainActivity.db.insertPlan((String) plan.get("malespeed"), 
								(String) plan.get("maxtimesperday"), 
								(String) plan.get("femalespeed"), 
								(String) plan.get("malemiles"), 
								(String) plan.get("femalemiles"), 
								(String) plan.get("eventno"),
								(String) plan.get("atttype"));
						if (!inserted) {
							return "";
						} else if (inserted) {
							return "1";
						}
						return "";
					} else {
						return "";
					}
				}
			} else {
				// For a non-200 reply, result is still its initial "", so the caller sees a
				// failure.
				Tools.showInfo(Pedometer.instance, "链接失败...请检查是否连接在校园网");
			}
			return result;
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		pd.setProgress(progress[0]);
	}

	@SuppressWarnings("unused")
	@Override
	protected void onPostExecute(String result) {
		System.out.println("result: " + result);
		// An empty result is the only failure signal. The spinner is dismissed on both branches.
		if (!result.equals("")) {			
			pd.dismiss();
			AlertDialog.Builder b;
			b = new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage("跑步计划已下载,您现在可以开始跑步啦")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			b.show();
		} else {
			pd.dismiss();
			Toast.makeText(context, "下载失败，请确认连接到校园网内", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCancelled() {
		System.out.println("cancle");

	}
}
