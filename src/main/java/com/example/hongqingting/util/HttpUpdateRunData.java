/*
 * Uploads the first stored run record to the school server and then marks it locally as qualifying
 * or not. The plan distance and speed range are picked by the stored sex, using the male plan for
 * "男" and the other plan otherwise. Distance, speed and the decrypted route are sent as a
 * gzip-compressed JSON POST. Once the server accepts with r = "1", the record is checked against
 * the plan, and onPostExecute shows either the server-derived message or a connection error.
 */
package com.example.hongqingting.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.example.hongqingting.MainActivity;
import com.example.hongqingting.Pedometer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.lang.StringUtils;

public class HttpUpdateRunData extends AsyncTask<String, Integer, String> {

	private ProgressDialog pd;
	private Context context;
	
	public HttpUpdateRunData(Context context) {

		this.context = context;
	}

	@Override
	protected void onPreExecute() {
	}

	@SuppressWarnings({ "rawtypes", "unused" })
	@Override
	protected String doInBackground(String... params) {
		TeaUtils teaUtils = new TeaUtils();
		InputStream is; 
		String sex = MainActivity.db.serachsex();
		try {
			String mile;
			String minspeed;
			String maxspeed;
			if (sex.equals("男")) {
				mile = MainActivity.db.serachrunplan();
				String planspeed = MainActivity.db.serachrunspeed();
				// The plan speed is stored as "min-max". For "1.5-4", minspeed is "1.5" and
				// maxspeed is "4".
				minspeed = planspeed.split("-")[0];
				maxspeed = planspeed.split("-")[1];
			} else {
				mile = MainActivity.db.serachrunplan2();
				String planspeed = MainActivity.db.serachrunspeed2();
				// Same split as the male branch, only assigned in the opposite order, so the
				// result is identical.
				maxspeed = planspeed.split("-")[1];
				minspeed = planspeed.split("-")[0];
			}
			String result = "";			
			URL url = new URL(MainActivity.db.serachschooladdress() + 
					"Api/webserver/uploadRunData");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");				
			conn.setReadTimeout(5000);
			conn.setConnectTimeout(5000);// 设置连接超时为5秒
			conn.setDoOutput(true);// 设置输出流
			conn.setDoInput(true);
			String times = MainActivity.db.serachruntimes();
			// Only the first record returned is uploaded. Its fields are comma-separated:
			// begintime, endtime, distance, time, eventno.
			String rundata = MainActivity.db.serachrunData().get(0);
			int size = rundata.length();
			if (size<0) {				
				Tools.showInfo(Pedometer.instance, "你还没有跑步记录,快去跑步吧");
				return result;
			} else {
				// Field 2 is scaled by 1000. For example, "3.2" becomes 3200.0.
				Double distance = Double.parseDouble(rundata.split(",")[2])*1000;
				String alltime = rundata.split(",")[3];
				String eventno = rundata.split(",")[4];
				String atttype = MainActivity.db.serachatttype(eventno);
				String schoolno = MainActivity.db.serachschoolno();
				String begintime = rundata.split(",")[0];
				String endtime = rundata.split(",")[1];
				// With distance 3200.0 and time "1600", Speed is 2.0. A time of "0" gives Infinity
				// under double division, which is above any maxspeed.
				Double Speed = distance/Double.parseDouble(alltime);
				String location =  MainActivity.db.serachrunway(begintime, endtime);
				// The route is decrypted only when present. Otherwise the blank or "null" value is
				// sent as it stands.
				if(StringUtils.isNotBlank(location) && !location.equals("null")) {
					location = teaUtils.decryptByTea(location.getBytes("ISO-8859-1"));
				}
				// studentno and uid come from serachruntimes(), which is expected to be
				// "studentno,uid". Begin and end times are repeated from the run record.
				String json = "{'begintime':'" + rundata.split(",")[0]+  "','endtime':'" + rundata.split(",")[1] 
						+ "','uid':'" + times.split(",")[1] + "','schoolno':'" + schoolno + "','distance':'"
						+ distance + "','speed':'" + Speed + "','studentno':'" + times.split(",")[0] 
						+ "','atttype':'" + atttype + "','eventno':'" + eventno + "','location':'" 
						+ location + "','usetime':'" + alltime + "'}";
				conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Charset", "UTF-8");
				conn.connect();// 执行连接
				OutputStream os = conn.getOutputStream();// 获取输出流
				// the request body is sent gzip-compressed
				ByteArrayOutputStream bos = new ByteArrayOutputStream(json.length());		
				// The gzip stream must be closed before toByteArray() so that its trailer is
				// included in the body.
				GZIPOutputStream zipos = new GZIPOutputStream(bos);
				zipos.write(json.getBytes());
				zipos.close();
				os.write(bos.toByteArray());
				os.flush();
				os.close();
				int stateCode = conn.getResponseCode();// 获取返回码
				if (stateCode == HttpURLConnection.HTTP_OK) {
					is = conn.getInputStream();// 获取返回输入流
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						baos.write(buffer, 0, len);
					}
					is.close();
					baos.close();
					result = new String(baos.toByteArray());
					if (result.equals("error")) {
						Tools.showInfo(Pedometer.instance, "信息有误,查询失败");
						return result;
					} else {
						@SuppressWarnings("rawtypes")
						Map maps = (Map) JSON.parse(result);
						result = (String) maps.get("r");
						if (result.equals("1")) {
							result = (String) maps.get("m");
							// These "m" values count as a failed check-in. The result becomes "",
							// but the local marking below still runs because "r" was "1".
							if(StringUtils.isBlank(result) ||result.equals("null") ||
									result.equals("-1") ||result.equals("-100")
									 ||result.equals("-2")) {
								result = "";
							} else {
								result = "打卡成功,请稍后查询有效次数";
								}
							// The record fails if its distance is below the plan value, or its
							// speed is outside [minspeed, maxspeed]. With mile "3000" and range
							// "1.5-4", the 3200 / 2.0 example passes and is marked by
							// updateRundataStatus.
							if (distance<Double.parseDouble(mile) 
									|| Speed>Double.parseDouble(maxspeed) 
									|| Speed<Double.parseDouble(minspeed)) {
								// The failing record is flagged locally, and the server-derived
								// result is still returned so the dialog reports it.
								MainActivity.db.updateRundataUnUse(begintime, endtime);
								Tools.showInfo(Pedometer.instance, "您有不达标的记录哦");
								return result;
							} else {								
								MainActivity.db.updateRundataStatus(begintime, endtime);
							}
							return result;
						} else {
							return "";
						}
					}
				} else {
					return "";
				}
				}
		} catch (Exception e) {
			// Any exception, including a missing plan, a bad split or a JSON cast error, yields
			// "". onPostExecute shows that as a connection failure.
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
		// A non-empty result is shown as the dialog text, which is either "error" or the success
		// message. An empty result means the upload or server check failed.
		if (!result.equals("")) {
			AlertDialog.Builder b;
			b = new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage(result)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			b.show();
		} else {
			Tools.showInfo(Pedometer.instance, "链接失败...请检查是否连接在校园网");
		}
	}

	@Override
	protected void onCancelled() {
		System.out.println("cancle");

	}


}
