// Stand-in for the Baidu map SDK (map renderer), written from the app's callers.
// It draws nothing; the app builds this data and hands it nowhere, so nothing is kept.
package com.baidu.mapapi.map;

public class MyLocationData {

	public static class Builder {

		public Builder accuracy(float accuracy) {
			return this;
		}

		public Builder direction(float direction) {
			return this;
		}

		public Builder latitude(double latitude) {
			return this;
		}

		public Builder longitude(double longitude) {
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData();
		}
	}
}
