/*
 * Bridges a WebView page to native code. The page's script calls the @JavascriptInterface methods,
 * which post form-encoded or gzipped requests to a server and return strings or write results into
 * the database held by MainActivity. getschoolno builds HTML option markup from the school list.
 * finish parses the page's form, stores the student and binds this device by the id from getIMEI.
 * check posts three fields with the third MD5-hashed, and phb fetches ranking data. Every method
 * shares the static context set by the constructor, so it must be set before any call; all toasts
 * and the permission request go through it.
 */
package com.example.hongqingting.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.example.hongqingting.MainActivity;
import com.example.hongqingting.SchoolActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class JavaScriptinterface extends Activity {
	/**
	 * Static, so every instance shares the context passed to the most recent constructor call;
	 * getIMEI casts it to Activity, so it must be one whenever a permission request can happen.
	 */
	static Context context;

	public JavaScriptinterface(Context ctx) {
		this.context = ctx;

	}

	@JavascriptInterface
	public void show(String str) {
		Tools.showInfo(context, str);
	}

	public String EncoderByMd5(String str) throws NoSuchAlgorithmException {

		return MD5Utils.md5(str);

	}

	// 获取学校信息
	@JavascriptInterface
	public String getschoolno() {
		// Any non-200 reply or IOException shows a toast and falls through to return "", so the
		// page gets an empty string on every failure.
		try {
			URL url = new URL(MainActivity.publicNetwork);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();

			// 设置本次连接是否使用缓存
			urlConnection.setUseCaches(false);
			// 设置请求模式为POST
			urlConnection.setRequestMethod("POST");
			// 设置读的超时连接
			urlConnection.setReadTimeout(5000);
			// 设置连接超时
			urlConnection.setConnectTimeout(5000);
			// 设置输出流的状态
			urlConnection.setDoOutput(true);
			// 设置输入流的状态
			urlConnection.setDoInput(true);

			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// 设置是否维持长连接
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			// 设置字符编码
			urlConnection.setRequestProperty("Charset", "UTF-8");
			// 连接服务器
			urlConnection.connect();
			// 打开获取输出流
			DataOutputStream dataOutputStream = new DataOutputStream(
					urlConnection.getOutputStream());
			// The server reads the action and its arguments from one bracketed list in the form
			// field named name; URL-encoding keeps the quotes and brackets intact inside the form
			// body.
			String param = "['getschoolno']";
			param = "name=" + URLEncoder.encode(param, "UTF-8");
			dataOutputStream.writeBytes(param);
			// 写入刷新
			dataOutputStream.flush();
			// 关闭输出流
			dataOutputStream.close();

			// 接口读取成功
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 打开读输入流
				InputStream inputStream = urlConnection.getInputStream();
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				byte[] b = new byte[1024];
				int len;
				// 判断输入流中是否有值
				while ((len = inputStream.read(b)) != -1) {
					byteArrayOutputStream.write(b, 0, len);
				}
				// 关闭输入流
				inputStream.close();
				byteArrayOutputStream.close();
				// 读出请求页面的信息
				String result = new String(byteArrayOutputStream.toByteArray());
				// The literal reply failed marks a server-side error; any other reply is parsed as
				// a JSON array of objects carrying schoolno and schoolname.
				if (result.equals("failed")) {
					Tools.showInfo(context, "无法加载学校信息");
					return "";
				} else {

					String Schools = "";
					List<Object> list = JSONArray.parseArray(result);
					for (Object i : list) {
						// String.valueOf turns a missing key into the text null instead of
						// failing, and htmlEncode escapes quotes and angle brackets before the
						// values go into markup.
						Map maps = (Map) JSON.parse(i.toString());
						String schoolno = (String) maps.get("schoolno");
						String schoolname = (String) maps.get("schoolname");
						// Each option ends with a semicolon, so two schools give <option
						// value='1'>A</option>;<option value='2'>B</option>; and the final
						// substring drops only the last semicolon.
						Schools = Schools + "<option value='"
								+ TextUtils.htmlEncode(String.valueOf(schoolno)) + "'>"
								+ TextUtils.htmlEncode(String.valueOf(schoolname))
								+ "</option>;";
					}

					return Schools.isEmpty() ? Schools : Schools.substring(0, Schools.length() - 1);
				}
			} else {
				Tools.showInfo(context, "不能获取学校信息，请检查网络连接");
			}
		} catch (IOException e) {
			e.printStackTrace();
			Tools.showInfo(context, "不能获取学校信息，请检查网络连接");
		}
		return "";
	}

	@JavascriptInterface
	public void finish(String msg) {
		// The message is indexed by position after splitting on colons and on commas. For
		// name:Li,sex:M,class:C1,in:2018,S01,1001,School this gives studentname Li, sex M,
		// classname C1, inschool 2018, schoolno S01, studentno 1001 and schoolname School. A
		// message with fewer parts throws ArrayIndexOutOfBoundsException.
		String studentname = msg.split(":")[1].split(",")[0];
		String schoolno = msg.split(",")[4];
		String schoolname = msg.split(",")[6];
		String sex = msg.split(":")[2].split(",")[0];
		String studentno = msg.split(",")[5];
		String classname = msg.split(":")[3].split(",")[0];
		String inschool = msg.split(":")[4].split(",")[0];
		String status = "0";
		// 读取手机的IMEI码用于登陆认证
		String machineno = getIMEI();

		// The student row is written before the id is checked, so when no id is available the
		// users are deleted again straight after; status always starts at 0.
		MainActivity.db.insertSchool(studentno, schoolno, schoolname, sex,
				studentname, classname, inschool, status);

		// getIMEI returns an empty string both when it has just requested the permission and when
		// the device reports no id; SchoolActivity.readphone records which branch ran.
		if (machineno.equals("")) {

			Tools.showInfo(context, "请赋予权限之后退出重试");
			// 添加用户失败需要删除数据
			MainActivity.db.deleteUsers();
			SchoolActivity.readphone = false;

		} else {
			SchoolActivity.readphone = true;
			try {
				URL url = new URL(MainActivity.publicNetwork);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();

				// 设置本次连接是否使用缓存
				urlConnection.setUseCaches(false);
				// 设置请求模式为POST
				urlConnection.setRequestMethod("POST");
				// 设置读的超时连接
				urlConnection.setReadTimeout(5000);
				// 设置连接超时
				urlConnection.setConnectTimeout(5000);
				// 设置输出流的状态
				urlConnection.setDoOutput(true);
				// 设置输入流的状态
				urlConnection.setDoInput(true);

				urlConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				// 设置是否维持长连接
				urlConnection.setRequestProperty("Connection", "Keep-Alive");
				// 设置字符编码
				urlConnection.setRequestProperty("Charset", "UTF-8");
				// 连接服务器
				urlConnection.connect();
				// 打开获取输出流
				DataOutputStream dataOutputStream = new DataOutputStream(
						urlConnection.getOutputStream());
				// A successful reply is comma-separated with the address at index 1 and an id at
				// index 2, so ok,addr,abc stores addr and the device id concatenated with abc for
				// this student.
				String param = "['bangdingschool','" + schoolno + "','"
						+ studentno + "','"
						+ machineno + "']";
				param = "name=" + URLEncoder.encode(param, "UTF-8");
				dataOutputStream.writeBytes(param);
				// 写入刷新
				dataOutputStream.flush();
				// 关闭输出流
				dataOutputStream.close();

				// 接口读取成功
				if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// 打开读输入流
					InputStream inputStream = urlConnection.getInputStream();
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					byte[] b = new byte[1024];
					int len;
					// 判断输入流中是否有值
					while ((len = inputStream.read(b)) != -1) {
						byteArrayOutputStream.write(b, 0, len);
					}
					// 关闭输入流
					inputStream.close();
					byteArrayOutputStream.close();

					// 读出请求页面的信息
					String result = new String(
							byteArrayOutputStream.toByteArray());
					if (result.equals("failed")) {
						Tools.showInfo(context, "绑定失败，请退出重新绑定");

					} else {
						// 保存绑定地址
						String Address = result.split(",")[1];
						String uuid = result.split(",")[2];
						MainActivity.db.insertAddress(Address, studentno);
						// 将本机设备号跟绑定id存起来

						MainActivity.db.insertUUID(machineno + uuid, studentno);

						Tools.showInfo(context, "绑定成功");

					}
				} else {
					Tools.showInfo(context, "链接失败...请检查网络是否畅通");
				}

			} catch (IOException e) {
				e.printStackTrace();
				Tools.showInfo(context, "链接失败...请检查网络是否畅通");
			}

		}

	}

	/**
	 * Reads the device id only when READ_PHONE_STATE is already granted. Otherwise it starts a
	 * request with code 111 and returns an empty string at once, because the request completes
	 * asynchronously; the caller must try again after the user answers.
	 */
	private String getIMEI() {

		// 获取读取手机状态权限
		int permission = ContextCompat.checkSelfPermission(
				context, Manifest.permission.READ_PHONE_STATE);
		// 判断权限是否是已经授权
		String deviceId = "";
		if (permission != PackageManager.PERMISSION_GRANTED) {
			// 如果没有被授权，就申请权限
			ActivityCompat.requestPermissions((Activity) context,
					new String[] { Manifest.permission.READ_PHONE_STATE }, 111);

		} else {
			// 已经授权
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			deviceId = telephonyManager.getDeviceId();
			// A device without telephony gives no id.
			if (deviceId == null) {
				deviceId = "";
			}

		}
		return deviceId;

	}

	// 申请权限结果，被拒绝时关闭页面
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// grantResults[0] is the result for the single permission requested. The no-argument
		// finish() on denial is Activity.finish, not the page-facing finish(String).
		if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(this, "权限申请成功", Toast.LENGTH_SHORT).show();

		} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
			Toast.makeText(this, "权限申请失败，用户拒绝权限", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	// 登陆认证
	@JavascriptInterface
	public String check(String msg) throws NoSuchAlgorithmException {
		// This network-error text is the default, so the page receives it unchanged after a
		// non-200 reply or an IOException.
		String result = "链接失败...请检查网络是否畅通";
		try {
			URL url = new URL(MainActivity.publicNetwork);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();

			// 设置本次连接是否使用缓存
			urlConnection.setUseCaches(false);
			// 设置请求模式为POST
			urlConnection.setRequestMethod("POST");
			// 设置读的超时连接
			urlConnection.setReadTimeout(5000);
			// 设置连接超时
			urlConnection.setConnectTimeout(5000);
			// 设置输出流的状态
			urlConnection.setDoOutput(true);
			// 设置输入流的状态
			urlConnection.setDoInput(true);

			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// 设置是否维持长连接
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			// 设置字符编码
			urlConnection.setRequestProperty("Charset", "UTF-8");
			// 连接服务器
			urlConnection.connect();
			// 打开获取输出流
			DataOutputStream dataOutputStream = new DataOutputStream(
					urlConnection.getOutputStream());
			// MD5加密
			String param = "['bangding','" + msg.split(",")[0] + "','"
					+ msg.split(",")[1] + "','"
					+ EncoderByMd5(msg.split(",")[2]) + "']";
			// msg needs at least three comma-separated fields. For a,b,p the list sent is
			// ['bangding','a','b', MD5 of p], and the reply body is returned to the page
			// unchanged.
			param = "name=" + URLEncoder.encode(param, "UTF-8");
			dataOutputStream.writeBytes(param);
			// 写入刷新
			dataOutputStream.flush();
			// 关闭输出流
			dataOutputStream.close();
			// 接口读取成功
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 打开读输入流
				InputStream inputStream = urlConnection.getInputStream();
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				byte[] b = new byte[1024];
				int len;
				// 判断输入流是否有值
				while ((len = inputStream.read(b)) != -1) {
					byteArrayOutputStream.write(b, 0, len);
				}
				// 关闭输入流
				inputStream.close();
				byteArrayOutputStream.close();
				// 读取页面的返回数据
				result = new String(byteArrayOutputStream.toByteArray());
			} else {
				Tools.showInfo(context, "链接失败...请检查网络是否畅通");
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@JavascriptInterface
	public String phb(String msg) throws NoSuchAlgorithmException {
		String result = "链接失败...请检查网络是否畅通";
		try {
			// Unlike the other methods, this one posts to a fixed endpoint rather than
			// MainActivity.publicNetwork. Its body is a JSON-like string, gzip-compressed, not a
			// form field.
			URL url = new URL("http://runapp.example:20786/Api/webserver/phb");
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();

			// 设置本次连接是否使用缓存
			urlConnection.setUseCaches(false);
			// 设置请求模式为POST
			urlConnection.setRequestMethod("POST");
			// 设置读的超时连接
			urlConnection.setReadTimeout(5000);
			// 设置连接超时
			urlConnection.setConnectTimeout(5000);
			// 设置输出流的状态
			urlConnection.setDoOutput(true);
			// 设置输入流的状态
			urlConnection.setDoInput(true);
			// 获取学号
			String times = MainActivity.db.serachruntimes();
			// The two range fields come from msg as x,y. The string from serachruntimes is split
			// so that index 0 is the student number and index 1 the uid.
			String param = "{'phfanwei':'" + msg.split(",")[0]
					+ "','sjfanwei':'" + msg.split(",")[1] + "','uid':'"
					+ times.split(",")[1] + "','studentno':'" + times.split(",")[0]
					+ "'}";
			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// 设置是否维持长连接
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			// 设置字符编码
			urlConnection.setRequestProperty("Charset", "UTF-8");
			// 连接服务器
			urlConnection.connect();
			// 打开获取输出流
			OutputStream dataOutputStream = urlConnection.getOutputStream();

			// 创建一个字节数组输出流
			ByteArrayOutputStream bos = new ByteArrayOutputStream(
					param.length());
			// 使用GZIPOutputStream包装一下，才能对写入的数据进行压缩
			GZIPOutputStream gos = new GZIPOutputStream(bos);
			// getBytes uses the platform default charset, while the reply is decoded explicitly as
			// UTF-8.
			gos.write(param.getBytes());
			gos.close();// 一定要关闭，否则写入的不完整，服务器端无法解析
			// 添加到请求里面
			dataOutputStream.write(bos.toByteArray());
			// 写入刷新
			dataOutputStream.flush();
			// 关闭输出流
			dataOutputStream.close();
			// 接口读取成功
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 打开读输入流
				InputStream inputStream = urlConnection.getInputStream();
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				byte[] b = new byte[1024];
				int len;
				// 判断输入流是否有值
				while ((len = inputStream.read(b)) != -1) {
					byteArrayOutputStream.write(b, 0, len);
				}
				// 关闭输入流
				inputStream.close();
				byteArrayOutputStream.close();
				// 读取页面的返回数据
				result = new String(byteArrayOutputStream.toByteArray(), "utf-8");
				System.out.println(result);
				// 对返回的字符串数据进行json解析
				Map maps = (Map) JSON.parse(result);
				// 判断是否接口请求失败了
				result = (String) maps.get("r");
				// A reply of {"r":"1","m":"1","result":"R","myresult":"M"} returns R|M. An m of -1
				// returns error, any other m is returned as is, and an r other than 1 returns an
				// empty string.
				if (result.equals("1")) {
					result = (String) maps.get("m");
					if (result.equals("1")) {
						// result与myresult字段以|拼接返回
						result = (String) maps.get("result");
						result = result + "|" + maps.get("myresult");
					} else if (result.equals("-1")) {
						result = "error";
					}

				} else {
					result = "";
				}

			} else {
				Tools.showInfo(context, "链接失败...请检查网络是否畅通");
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
