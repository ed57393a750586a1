// Stand-in for the Baidu map SDK (offline-map download server), written from the app's callers.
// It downloads nothing; progress is simulated over a small static city table.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
	public int cityID;
	public String cityName;
	/** Download progress, 0..100. */
	public int ratio;
	/** Bytes. */
	public long size;
}
