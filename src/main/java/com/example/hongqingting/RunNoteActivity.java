/*
 * Shows a recorded run as a route on a Baidu map. The run is found from the begin and end times
 * passed in the intent. The stored route string is decrypted with TEA and parsed into points, and
 * the map is centred on the average of those points. A red polyline is drawn with start and end
 * markers. A separate path can start live location through MyBdlocationListener, which moves the
 * map to each reported fix.
 */
package com.example.hongqingting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.example.hongqingting.util.BaseActivity;
import com.example.hongqingting.util.TeaUtils;
import com.example.hongqingting.util.Tools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class RunNoteActivity extends BaseActivity {

	/**
	 * Map centre, computed as the arithmetic mean of every parsed route point.
	 */
	private LatLng target;
	/**
	 * Route points in stored order, so index 0 is the start marker and the last index is the end
	 * marker.
	 */
	ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
	LocationClient locationClient;
	MapView mMapView;
	BaiduMap mBaiduMap;
	/**
	 * Running sum of longitudes, used only to compute the average for target.
	 */
	private double lonSum;
	private double latSum;
	private Polyline mPolyline;
	TeaUtils teaUtils = new TeaUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.runnote_sport);
		Intent intent = getIntent();
		String begintime = intent.getStringExtra("begintime");
		String endtime = intent.getStringExtra("endtime");
		String runway = MainActivity.db.serachrunway(begintime, endtime);
		try {
			// Treats both a blank value and the literal text "null" as a record with no route, and
			// shows the message in the else branch instead.
			if (StringUtils.isNotBlank(runway) && !runway.equals("null")) {
				// ISO-8859-1 maps each char 0-255 to exactly one byte, so the stored string turns
				// back into the raw ciphertext bytes the TEA routine expects.
				runway = teaUtils.decryptByTea(runway.getBytes("ISO-8859-1"));
				// each point is stored as "lat:<value>,lon:<value>", points separated by ';'
				String[] points = runway.split(";");
				for (String string : points) {
					// For a point "lat:39.9,lon:116.3", split(",")[0] gives "lat:39.9" and
					// split(":")[1] gives "39.9". A malformed point throws a runtime exception,
					// which the catch below does not handle.
					double latitude = Double.parseDouble(string.split(",")[0]
							.split(":")[1]);
					double longitude = Double.parseDouble(string.split(",")[1]
							.split(":")[1]);
					LatLng currentLocation = new LatLng(latitude, longitude);
					latLngs.add(currentLocation);
					latSum = latSum + currentLocation.latitude;
					lonSum = lonSum + currentLocation.longitude;
				}
				// With two points at latitudes 39.9 and 40.1, latSum is 80.0 and the centre
				// latitude is 40.0.
				target = new LatLng(latSum / latLngs.size(), lonSum
						/ latLngs.size());
				// Every parsed point is added to latLngs, so this equals latLngs.size() and
				// pointCount - 1 is the last point.
				int pointCount = points.length;
				// One point cannot form a line, so at least two are required before the map is
				// touched.
				if (pointCount > 1) {
					LatLng start = latLngs.get(0);
					LatLng end = latLngs.get(pointCount - 1);
					// The map view and mBaiduMap are only assigned on this branch.
					mMapView = (MapView) findViewById(R.id.mapView);
					mBaiduMap = mMapView.getMap();
					mBaiduMap.setMyLocationEnabled(true);
					MapStatus.Builder builder = new MapStatus.Builder();
					builder.target(target).zoom(14f);
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory
							.newMapStatus(builder.build()));
					PolylineOptions option = new PolylineOptions().width(13)
							.color(0xaaff0000).points(latLngs);
					MarkerOptions markerOptions = new MarkerOptions();
					markerOptions.position(start);
					BitmapDescriptor d = BitmapDescriptorFactory
							.fromResource(R.drawable.img_point_start);
					markerOptions.icon(d);
					mBaiduMap.addOverlay(markerOptions);
					// The same options object is reused for the end marker after the start marker
					// has been added.
					markerOptions.position(end);
					d = BitmapDescriptorFactory
							.fromResource(R.drawable.img_point_end);
					markerOptions.icon(d);
					mBaiduMap.addOverlay(markerOptions);
					// The polyline gets z-index 3 when it is added.
					mBaiduMap.addOverlay(option).setZIndex(3);
				} else {
					Tools.showInfo(Pedometer.instance, "您的路径点位过少,无法显示");
				}
			} else {
				Tools.showInfo(Pedometer.instance, "无法显示，请选择更新后的跑步记录");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts continuous location in the bd09ll coordinate system, with GPS, address and device
	 * direction enabled. Results arrive in MyBdlocationListener.
	 */
	private void locway() {
		MyBdlocationListener myBdlocationListener = new MyBdlocationListener();
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(myBdlocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@SuppressWarnings("unused")
	private void coordinateConvert() {
		CoordinateConverter converter = new CoordinateConverter();
		double latSum = 0, lonSum = 0;
		target = new LatLng(latSum / latLngs.size(), lonSum / latLngs.size());
	}

	class MyBdlocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bDLocation) {
			double lon = bDLocation.getLongitude();
			double lat = bDLocation.getLatitude();
			Log.i("定位", "经度=" + lon + ",纬度=" + lat);
			// Double.MIN_VALUE is taken as the marker for a failed fix. The message is shown, but
			// the code still goes on to move the map.
			if (lat == Double.MIN_VALUE) {
				Tools.showInfo(Pedometer.instance, "定位失败,请开启定位权限");
			}
			LatLng currentLocation = new LatLng(lat, lon);
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
					.newLatLngZoom(currentLocation, 17f);
			mBaiduMap.animateMapStatus(mapStatusUpdate);
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(currentLocation);
			BitmapDescriptor d = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_marka);
			markerOptions.icon(d);
		}

	}
}
