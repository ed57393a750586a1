/*
 * Lets the user download Baidu offline city maps, either for the city the device is currently in
 * or from a list of hot cities. onCreate sets up the offline map engine and builds the hot-city
 * list. It also fills downloaded, keyed by city name, from the maps already stored, then starts
 * periodic location. Each location fix shows the city and looks it up with search; a tap on the
 * located city or on a hot city calls start. The engine reports progress through
 * onGetOfflineMapState, which calls updateView to sort stored maps by progress and mark finished
 * cities in downloaded.
 */
package com.example.hongqingting;

import android.app.Activity;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.example.hongqingting.util.CityExpandableListAdapter;
import com.example.hongqingting.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class OfflineActivity extends Activity implements MKOfflineMapListener {

	// UI相关
	private EditText cityNameView;
	private TextView cidView;
	private TextView stateView;

	private MKOfflineMap mOffline = null;
	/**
	 * Keyed by city name; true once that city's map is fully stored. The same map instance is
	 * passed to the hot-city adapter's constructor.
	 */
	private HashMap<String, Boolean> downloaded = new HashMap<String, Boolean>();
	/**
	 * Rebuilt on each updateView: stored maps whose ratio is not 100 go here, the rest go to
	 * loadedList.
	 */
	private ArrayList<MKOLUpdateElement> loadingList = new ArrayList<MKOLUpdateElement>();
	private ArrayList<MKOLUpdateElement> loadedList = new ArrayList<MKOLUpdateElement>();

	// 已下载的列表
	public ArrayList<MKOLUpdateElement> localMapList = null;
	// 定位相关
	LocationManager lm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline);
		// 初始化离线地图
		mOffline = new MKOfflineMap();
		// The activity itself is passed as the MKOfflineMapListener, so engine events reach
		// onGetOfflineMapState. initView has to run before location starts, because search and the
		// click handlers read downloaded, and initView fills it.
		mOffline.init(this);
		// 初始化视图
		initView();
		// 定位当前城市
		initCurLocation();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * The location client starts only when the system location service is available. Its options
	 * ask for GPS, bd09ll coordinates, full address data (so a fix carries a city name) and a fix
	 * every 10000 ms.
	 */
	private void initCurLocation() {
		lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		if (lm != null) {
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(new MyLocationListenner());
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setPriority(2); // 设置定位优先级
			option.setAddrType("all");
			option.setScanSpan(10000);
			mLocClient.setLocOption(option);
			mLocClient.start();
		}
	}

	LocationClient mLocClient;

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			String city = location.getCity();
			setCurrentLocation(city);
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Runs on every location fix. It shows the city name, looks the city up with search (which
	 * also writes the size label) and sets a new click listener on the located-city row.
	 * currentRecord is a field, so a tap uses the latest lookup.
	 */
	public void setCurrentLocation(String currentLocation) {
		TextView cityname = (TextView) findViewById(R.id.current_name);
		cityname.setText(currentLocation);

		currentRecord = search(currentLocation);
		RelativeLayout currentItem = (RelativeLayout) findViewById(R.id.current_item);
		currentItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No single offline map matches the located city: nothing to download.
				if (currentRecord == null) {
					return;
				}
				// Reads the flag for the located city; the name must already be a key in downloaded.
				if (downloaded.get(currentRecord.cityName)) {
					Tools.showInfo(Pedometer.instance, "离线地图已下载");
				} else {
					TextView mapSize = (TextView) v
							.findViewById(R.id.current_size);
					// The label keeps this text until a completion event makes updateView write
					// 已下载.
					mapSize.setText("正在下载");
					start(currentRecord.cityID);
				}
			}
		});
	}

	private CityExpandableListAdapter adapter;
	private MKOLSearchRecord currentRecord;

	/**
	 * 初始化视图
	 */
	private void initView() {
		ListView hotCityList = (ListView) findViewById(R.id.hotcitylist);
		cidView = (TextView) findViewById(R.id.cityid);

		ArrayList<Integer> hotCities = new ArrayList<Integer>();
		final ArrayList<MKOLSearchRecord> hotRecords = mOffline.getHotCityList();

		if (hotRecords != null) {
			for (MKOLSearchRecord r : hotRecords) {
				hotCities.add(r.cityID);
			}
		}

		// 更新热门城市
		adapter = new CityExpandableListAdapter(this, hotRecords, downloaded);
		hotCityList.setAdapter(adapter);
		hotCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes hotRecords directly, the same list the adapter was built from.
				if (downloaded.get(hotRecords.get(position).cityName)) {
					Toast.makeText(OfflineActivity.this, "离线地图已下载",
							Toast.LENGTH_LONG).show();
				} else {
					TextView mapSize = (TextView) view
							.findViewById(R.id.map_size);
					mapSize.setText("正在下载");
					start(hotRecords.get(position).cityID);
				}
			}
		});
		adapter.notifyDataSetChanged();

		final ArrayList<MKOLSearchRecord> offlineRecords = mOffline
				.getOfflineCityList();// 获取离线城市列表（包括省份）

		clickMap = new HashMap<String, String>();// 记录当前点击项（0，一级）

		// Maps downloaded before the screen opened count as downloaded.
		localMapList = mOffline.getAllUpdateInfo();
		// Registers each top-level record and its direct children in downloaded so that lookups by
		// name find a key. clickMap starts each top-level name at "0".
		if (offlineRecords != null) {
			for (MKOLSearchRecord r : offlineRecords) {
				downloaded.put(r.cityName, isDownloaded(r.cityName));
				clickMap.put(r.cityName, "0");

				if (r.childCities == null || r.childCities.size() == 0) {
					continue;
				}
				ArrayList<MKOLSearchRecord> childrecord = r.childCities;
				for (MKOLSearchRecord cr : childrecord) {
					downloaded.put(cr.cityName, isDownloaded(cr.cityName));
				}
			}
		}

		LinearLayout loadShowLayout = (LinearLayout) findViewById(R.id.citylist_layout);
		loadShowLayout.setVisibility(View.VISIBLE);
	}

	public HashMap<String, String> clickMap;

	/**
	 * 获取下载情况
	 * 
	 * @param cityName
	 * @return
	 */
	public boolean isDownloaded(String cityName) {
		Boolean flag = false;
		if (localMapList != null) {
			for (int i = 0; i < localMapList.size(); i++) {
				MKOLUpdateElement element = localMapList.get(i);
				if (cityName.equals(element.cityName) && element.ratio == 100) {
					flag = true;
					break;
				} else {
					flag = false;
				}
			}
		}

		return flag;
	}

	/*************************************************** 离线下载控制 ************************************************************************/
	public MKOLSearchRecord search(String city) {
		ArrayList<MKOLSearchRecord> records = mOffline.searchCity(city);
		MKOLSearchRecord record;
		if (records != null && records.size() == 1) {
			TextView current_size = (TextView) findViewById(R.id.current_size);
			if (downloaded.get(records.get(0).cityName)) {
				current_size.setText("已下载");
			} else {
				current_size.setText(formatDataSize(records.get(0).dataSize));
			}
			record = records.get(0);
		} else {
			record = null;
		}

		return record;
	}

	/**
	 * Starts the engine download for that city ID, then refreshes the lists. With a null element,
	 * updateView leaves downloaded and every label unchanged.
	 */
	public void start(int cityid) {
		mOffline.start(cityid);
		updateView(null, false);
	}

	public void stop(View view) {
		// The city ID is parsed from the cityid text view, so its text must be a decimal integer
		// or parseInt throws.
		int cityid = Integer.parseInt(cidView.getText().toString());
		mOffline.pause(cityid);
		updateView(null, false);
	}

	public void remove(View view) {
		int cityid = Integer.parseInt(cidView.getText().toString());
		mOffline.remove(cityid);
		updateView(null, false);
	}

	/**
	 * 更新状态显示
	 */
	public void updateView(MKOLUpdateElement element, boolean flag) {
		localMapList = mOffline.getAllUpdateInfo();
		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
		}

		loadingList.clear();
		loadedList.clear();
		for (MKOLUpdateElement e : localMapList) {
			if (e.ratio != 100) {
				loadingList.add(e);
			} else {
				loadedList.add(e);
			}
		}

		if (element != null) {
			downloaded.put(element.cityName, flag);
			if (currentRecord != null && currentRecord.cityID == element.cityID) {
				TextView current_size = (TextView) this
						.findViewById(R.id.current_size);
				if (flag) {
					current_size.setText("已下载");
				} else {
					current_size.setText(formatDataSize(element.size));
				}
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 格式化数据大小显示
	 * 
	 * @param dataSize
	 *            数据大小
	 * @return 格式化后的数据大小字符串
	 */
	public String formatDataSize(long dataSize) {
		String ret = "";
		if (dataSize < (1024 * 1024)) {
			ret = String.format("%dK", dataSize / 1024);
		} else {
			ret = String.format("%.1fM", dataSize / (1024 * 1024.0));
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		// Frees the offline map engine and stops locating before the activity is torn down.
		mOffline.destroy();
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case 0: {// 城市下载开始、下载中、下载完成、删除等情况时，都会触发该函数
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			if (update != null) {
				if (update.ratio == 100) {
					updateView(update, true);
				} else {
					updateView(null, false);
				}
			}
		}
			break;
		case 6:// 新安装一个离线地图时，会触发该条件
			Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
			break;
		default:
			break;
		}
	}
}
