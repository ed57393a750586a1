// Stand-in for the Baidu map SDK (map renderer), written from the app's callers.
// It draws nothing; it only keeps the state the app hands it, so tests can read it.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus mapStatus;

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		// Nothing is drawn, so there is no location layer to switch.
	}

	/**
	 * Takes effect at once; Baidu's SDK animates there over time.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
	}

	/** The status set by the last animateMapStatus, or null before any. */
	public MapStatus getMapStatus() {
		return mapStatus;
	}

	/** Keeps a snapshot of the options as they are now. */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.build();
		overlays.add(overlay);
		return overlay;
	}

	/** The overlays added so far, in order. */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}
}
