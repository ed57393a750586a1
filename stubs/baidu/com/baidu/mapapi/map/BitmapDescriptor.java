// Stand-in for the Baidu map SDK (map renderer), written from the app's callers.
// It draws nothing; it only keeps the state the app hands it, so tests can read it.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
