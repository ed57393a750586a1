/*
 * Opens a web page in the Tencent X5 WebView with JavaScript enabled, passing the user's
 * coordinates from SportFragment as query parameters. If either coordinate is zero, a fixed
 * default pair is sent instead.
 */
package com.example.hongqingting;

import android.os.Bundle;

import com.example.hongqingting.util.BaseActivity;
import com.example.hongqingting.util.ExceptionUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class TaoBaoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.chat);
			WebView chatView = (WebView) findViewById(R.id.chatWebView);
			chatView.getSettings().setJavaScriptEnabled(true);
			chatView.setWebChromeClient(new WebChromeClient());
			chatView.setWebViewClient(new WebViewClient());
			// Both coordinates must be non-zero. A zero in either one means no position has been
			// stored yet, so the fixed fallback is used.
			if (0 != SportFragment.lat && 0 != SportFragment.lon) {
				chatView.loadUrl("http://e.healthweather.cn/p/run"
						+ "?lat="+SportFragment.lat+"&lon="+SportFragment.lon);
			} else {
				chatView.loadUrl("http://e.healthweather.cn/p/run"
						+ "?lat=39.95933&lon=116.29845");
			}
		} catch (Exception e) {
			ExceptionUtil.handleException(e);
		}
	}
}
