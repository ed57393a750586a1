package com.example.hongqingting.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

public class Tools {

	/** Shows a message; posted to the main thread, since background tasks call it too. */
	public static void showInfo(final Context context, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** POSTs the JSON gzip-compressed, as the school server takes it, and gives its reply. */
	public static String post(String address, String json) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setRequestMethod("POST");
		conn.setReadTimeout(5000);
		conn.setConnectTimeout(5000);
		conn.setDoOutput(true);
		GZIPOutputStream zipos = new GZIPOutputStream(conn.getOutputStream());
		zipos.write(json.getBytes("UTF-8"));
		zipos.close();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		copy(conn.getInputStream(), baos);
		return baos.toString("UTF-8");
	}

	/** Copies the stream to the end, then closes it. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
	}
}
