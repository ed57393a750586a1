// Stand-in for the Baidu map SDK (map renderer), written from the app's callers.
// It draws nothing; it only keeps the state the app hands it, so tests can read it.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
