package com.example.hongqingting.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.hongqingting.R;

/**
 * One row of the run list (layout runlist).
 */
public class MyViewHolder extends RecyclerView.ViewHolder {
	public TextView time;
	public TextView distance;
	public TextView total_time;
	public TextView status;

	public MyViewHolder(View itemView) {
		super(itemView);
		time = (TextView) itemView.findViewById(R.id.time);
		distance = (TextView) itemView.findViewById(R.id.distance);
		total_time = (TextView) itemView.findViewById(R.id.total_time);
		status = (TextView) itemView.findViewById(R.id.status);
	}
}
