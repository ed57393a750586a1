package com.example.hongqingting.bean;

/**
 * One stored run as the run list shows it.
 */
public class RunDataItem {
	private String begintime;
	private String endtime;
	private String distance;
	private Double time;
	private String status;

	public RunDataItem(String begintime, String endtime, String distance, Double time, String status) {
		this.begintime = begintime;
		this.endtime = endtime;
		this.distance = distance;
		this.time = time;
		this.status = status;
	}

	public String getBegintime() {
		return begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getDistance() {
		return distance;
	}

	public Double getTime() {
		return time;
	}

	public String getStatus() {
		return status;
	}
}
