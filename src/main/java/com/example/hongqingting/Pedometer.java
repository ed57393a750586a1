/*
 * Serves as the main screen: three tab fragments (sport, discover, me) are switched by three
 * buttons, and the activity exposes itself through the static instance. onCreate requests
 * location, storage and camera permissions and starts an UpdateThread when the database holds a
 * user id. It then adds the first fragment and binds the buttons. Each onResume starts background
 * tasks that fetch the exercise plan and check the login. Back must be pressed twice within 2000
 * ms to quit.
 */
package com.example.hongqingting;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.hongqingting.util.BaseToActivity;
import com.example.hongqingting.util.HttpAutoDowPlan;
import com.example.hongqingting.util.HttpCheckLogin;
import com.example.hongqingting.util.Tools;
import com.example.hongqingting.util.UpdateThread;

public class Pedometer extends BaseToActivity {
	/**
	 * Set in onCreate before any permission check, because those helpers and the resume tasks pass
	 * instance as the activity.
	 */
	public static Pedometer instance;
	/**
	 * Indexes 0 to 2 match btnArray and the values of clickBtnIndex.
	 */
	Fragment[] fragments = new Fragment[3];
	Button[] btnArray = new Button[3];
	/**
	 * Index of the visible fragment. It starts at 0 to match the sport fragment added in onCreate.
	 */
	int currentShowFragmentIndex = 0;
	int clickBtnIndex; // 被点击的菜单项

	// 点击两次退出
	private long mExitTime;

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a press counts; auto-repeats while the key is held fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		// 自动下载运动计划
		HttpAutoDowPlan dowPlan = new HttpAutoDowPlan(instance);
		// Both tasks receive instance, so onCreate must already have set it. They start on every
		// resume, including returns from other screens.
		dowPlan.execute();
		// 检查是否已经登录
		HttpCheckLogin check = new HttpCheckLogin(instance);
		check.execute();
		super.onResume();
	}

	// 双击事件
	private void exit() {
		// Example: a second press 1500 ms after the first quits the process; a press at 2500 ms
		// shows the toast again and restarts the window.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		// 检查是否需要更新
		String uid = MainActivity.db.serachuid();
		checkState();
		checkReadWrite();
		checkCamera();
		// An empty uid means no user is stored, so no update thread starts.
		if (!uid.equals("")) {
			UpdateThread update = new UpdateThread();
			update.start();
		}
		try {
			setContentView(R.layout.main_fragment);
			// 分别实例化三个Fragment
			SportFragment sportFragment = new SportFragment();
			DiscoverFragment discoverFragment = new DiscoverFragment();
			MeFragment meFragment = new MeFragment();
			fragments[0] = sportFragment;
			fragments[1] = discoverFragment;
			fragments[2] = meFragment;
			// 初始显示第一个fragment
			FragmentManager fManager = getSupportFragmentManager();
			FragmentTransaction fTransaction = fManager.beginTransaction();
			// Only the first fragment is added here; the others are added on their first tab
			// click.
			fTransaction.add(R.id.fragment_container, sportFragment);
			fTransaction.show(sportFragment);
			fTransaction.commit();
			btnArray[0] = (Button) findViewById(R.id.btn_main_fragment_sport);
			btnArray[1] = (Button) findViewById(R.id.btn_main_fragment_discover);
			btnArray[2] = (Button) findViewById(R.id.btn_main_fragment_me);
			// 绑定监听事件
			MyListener myListener = new MyListener();
			for (Button btn : btnArray) {
				btn.setOnClickListener(myListener);
			}
			btnArray[currentShowFragmentIndex].setSelected(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkReadWrite(){ 
		// Runtime permission requests apply only from API 23 (M); earlier versions grant
		// permissions at install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  
			   int permission = ContextCompat.checkSelfPermission(instance,  
			     Manifest.permission.WRITE_EXTERNAL_STORAGE);  
			   if (permission!=PackageManager.PERMISSION_GRANTED) {
			    ActivityCompat.requestPermissions(instance, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},123);   
			   }  
			  }  
	}
	private void checkCamera(){ 
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			   int permission = ContextCompat.checkSelfPermission(instance,Manifest.permission.CAMERA);
			    if(permission != PackageManager.PERMISSION_GRANTED){
			     ActivityCompat.requestPermissions(instance,new String[]{Manifest.permission.CAMERA},222);
			   }}
	}

	// 检查状态权限
	private void checkState() {
		int permission = ContextCompat.checkSelfPermission(instance, Manifest.permission.ACCESS_COARSE_LOCATION);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			// 没有获取到，申请权限
			ActivityCompat.requestPermissions(instance, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
					100);
		}
	}

	// 权限申请回调
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		// A request made while another one is pending comes back with no results; it is asked
		// again at the next start.
		if (grantResults.length == 0) {
			return;
		}
		// Request codes 100, 123 and 222 come from checkState, checkReadWrite and checkCamera.
		// Only the first result is read, so for 123, which asks for write and read together, the
		// write grant decides the message.
		if (requestCode == 100) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Tools.showInfo(instance, "获取权限成功,请退出重新打开");
			} else {
				// 没有相应的权限，无法进行跑步
				Tools.showInfo(instance, "定位权限获取失败,您将不能进行跑步");
			}
		} else {
			if(requestCode==123){
				if(grantResults[0] == PackageManager.PERMISSION_GRANTED){ 
	                Tools.showInfo(MainActivity.instance, "读写权限获取成功"); 
	            }else{ 
	                Tools.showInfo(MainActivity.instance, "读写权限获取不成功,可能无法存储必要文件"); 
	            } 
			}
			else if (requestCode == 222) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Tools.showInfo(MainActivity.instance, "相机权限获取成功");
				} else {
					Tools.showInfo(MainActivity.instance, "相机权限获取不成功,可能无法拍照");
				} 
			}
			// Only the non-location codes reach the superclass handler.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

	}

	/**
	 * Maps the clicked button to an index, hides the visible fragment, adds the target if it is
	 * not yet added, and shows it. It then moves the selected state between buttons. Clicking the
	 * current tab skips the transaction but still reselects the same button.
	 */
	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				int vid = v.getId();
				switch (vid) {
				case R.id.btn_main_fragment_sport:
					clickBtnIndex = 0;
					break;
				case R.id.btn_main_fragment_discover:
					clickBtnIndex = 1;
					break;
				case R.id.btn_main_fragment_me:
					clickBtnIndex = 2;
					break;
				}
				if (clickBtnIndex != currentShowFragmentIndex) {
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.hide(fragments[currentShowFragmentIndex]); // 隐藏当前的fragment
					Fragment clickFragment = fragments[clickBtnIndex]; // 根据被点击的tab选项卡拿到对应的fragment
					if (!clickFragment.isAdded())// 如果之前没有添加过
						ft.add(R.id.fragment_container, clickFragment); // 往ft中添加fragment

					ft.show(clickFragment); // 显示被点击的fragment
					ft.commit();
				}
				btnArray[currentShowFragmentIndex].setSelected(false);
				// 把当前tab设为选中状态
				btnArray[clickBtnIndex].setSelected(true);
				currentShowFragmentIndex = clickBtnIndex;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
