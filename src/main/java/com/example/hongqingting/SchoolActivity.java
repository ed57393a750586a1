package com.example.hongqingting;

import android.os.Bundle;

import com.example.hongqingting.util.BaseActivity;
import com.example.hongqingting.util.JavaScriptinterface;
import com.tencent.smtt.sdk.WebView;

/**
 * School binding page (assets/school.html) over the JavaScript bridge.
 */
public class SchoolActivity extends BaseActivity {
	/** Whether the phone-state permission let the last binding read the device id. */
	public static boolean readphone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		showPage((WebView) findViewById(R.id.chatWebView), new JavaScriptinterface(this), "school.html");
	}

	/** Shows an asset page with JavaScript on and the bridge added as "android". */
	static void showPage(WebView webView, JavaScriptinterface bridge, String page) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(bridge, "android");
		webView.loadUrl("file:///android_asset/" + page);
	}
}
