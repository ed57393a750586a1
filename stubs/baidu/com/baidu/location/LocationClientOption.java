// Stand-in for the Baidu location SDK (location device), written from the app's callers.
// It has no positioning engine of its own: fixes come from Android's LocationManager.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	// The only option LocationClient reads: the interval between fixes in ms (below 1000: one fix).
	int scanSpan;

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	// The options below change nothing here: fixes always come from the GPS provider.
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setPriority(int priority) {
	}

	public void setAddrType(String addrType) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}
}
