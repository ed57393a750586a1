// Stand-in for the Baidu map SDK (map renderer), written from the app's callers.
// It draws nothing; it only keeps the state the app hands it, so tests can read it.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	/** Keeps only the id; the image is never loaded. */
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
