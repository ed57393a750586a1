package com.example.hongqingting.util;

import android.content.Context;

/**
 * The plan download of HttpDownloadPlan, run silently on each resume: no dialogs, no toast.
 */
public class HttpAutoDowPlan extends HttpDownloadPlan {

	public HttpAutoDowPlan(Context context) {
		super(context);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(String result) {
	}
}
