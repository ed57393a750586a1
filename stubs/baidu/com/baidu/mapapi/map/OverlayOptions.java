// Stand-in for the Baidu map SDK (map renderer), written from the app's callers.
// It draws nothing; it only keeps the state the app hands it, so tests can read it.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	/** A new overlay holding the options' current values. */
	abstract Overlay build();
}
