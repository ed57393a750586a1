package com.example.hongqingting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.hongqingting.util.HttpDownloadPlan;

/**
 * 运动: plan download, run list, and the latest location fix that TaoBaoActivity reads.
 */
public class SportFragment extends Fragment {
	public static double lat;
	public static double lon;
	LocationClient mLocClient;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sport, container, false);
		view.findViewById(R.id.btn_download_plan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new HttpDownloadPlan(getActivity()).execute();
			}
		});
		view.findViewById(R.id.btn_run_list).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), RunListActivity.class));
			}
		});
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				lat = location.getLatitude();
				lon = location.getLongitude();
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(10000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		return view;
	}

	@Override
	public void onDestroyView() {
		mLocClient.stop();
		super.onDestroyView();
	}
}
