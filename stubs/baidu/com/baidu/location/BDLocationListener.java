// Stand-in for the Baidu location SDK (location device), written from the app's callers.
// It has no positioning engine of its own: fixes come from Android's LocationManager.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
