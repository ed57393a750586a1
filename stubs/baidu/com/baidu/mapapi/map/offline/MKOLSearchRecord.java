// Stand-in for the Baidu map SDK (offline-map download server), written from the app's callers.
// It downloads nothing; progress is simulated over a small static city table.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	/** Bytes. */
	public long dataSize;
	/** A province's cities; null for a city. */
	public ArrayList<MKOLSearchRecord> childCities;
}
