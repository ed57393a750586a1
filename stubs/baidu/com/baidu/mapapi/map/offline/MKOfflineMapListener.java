// Stand-in for the Baidu map SDK (offline-map download server), written from the app's callers.
// It downloads nothing; progress is simulated over a small static city table.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
