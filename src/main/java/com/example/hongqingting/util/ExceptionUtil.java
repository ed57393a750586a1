package com.example.hongqingting.util;

import android.util.Log;

public class ExceptionUtil {

	public static void handleException(Exception e) {
		Log.e("HongQingTing", e.getMessage(), e);
	}
}
