package com.example.hongqingting;

import android.content.Intent;
import android.os.Bundle;

import com.example.hongqingting.util.BaseActivity;
import com.example.hongqingting.util.DBHelper;

/**
 * Launcher: opens the local database and the main screen.
 */
public class MainActivity extends BaseActivity {
	public static MainActivity instance;
	public static DBHelper db;
	/** 绑定服务器, beside the ranking URL in JavaScriptinterface.phb */
	public static String publicNetwork = "http://runapp.example:20786/Api/public";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		db = new DBHelper(getApplicationContext());
		startActivity(new Intent(this, Pedometer.class));
		finish();
	}
}
