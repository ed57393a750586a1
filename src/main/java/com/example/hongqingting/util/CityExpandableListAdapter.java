package com.example.hongqingting.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.example.hongqingting.OfflineActivity;
import com.example.hongqingting.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The hot-city list of OfflineActivity: each city with its map size, or 已下载 once downloaded.
 */
public class CityExpandableListAdapter extends BaseAdapter {
	private OfflineActivity context;
	private ArrayList<MKOLSearchRecord> records;
	private HashMap<String, Boolean> downloaded;

	public CityExpandableListAdapter(Context context, ArrayList<MKOLSearchRecord> records,
			HashMap<String, Boolean> downloaded) {
		this.context = (OfflineActivity) context;
		this.records = records;
		this.downloaded = downloaded;
	}

	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return records.get(position).cityID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.offline_city_item, parent, false);
		}
		MKOLSearchRecord record = records.get(position);
		((TextView) convertView.findViewById(R.id.city_name)).setText(record.cityName);
		((TextView) convertView.findViewById(R.id.map_size)).setText(Boolean.TRUE.equals(downloaded
				.get(record.cityName)) ? "已下载" : context.formatDataSize(record.dataSize));
		return convertView;
	}
}
