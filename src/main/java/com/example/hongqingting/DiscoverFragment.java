package com.example.hongqingting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.hongqingting.util.JavaScriptinterface;
import com.tencent.smtt.sdk.WebView;

/**
 * 发现: the ranking page, run weather and offline maps.
 */
public class DiscoverFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_discover, container, false);
		WebView phbView = (WebView) view.findViewById(R.id.phbWebView);
		SchoolActivity.showPage(phbView, new JavaScriptinterface(getActivity()), "phb.html");
		view.findViewById(R.id.btn_weather).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), TaoBaoActivity.class));
			}
		});
		view.findViewById(R.id.btn_offline).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), OfflineActivity.class));
			}
		});
		return view;
	}
}
