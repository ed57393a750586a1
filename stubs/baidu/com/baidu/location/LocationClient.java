// Stand-in for the Baidu location SDK (location device), written from the app's callers.
// It has no positioning engine of its own: fixes come from Android's LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private LocationManager lm;
	/** The listener that start() registered with lm, which stop() removes. */
	private LocationListener updates;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return;
		}
		final int scanSpan = option == null ? 0 : option.scanSpan;
		updates = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (scanSpan < 1000) {
					// No scan span: one fix only.
					lm.removeUpdates(this);
				}
				deliver(location);
			}
		};
		try {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, scanSpan, 0f,
					updates, Looper.getMainLooper());
		} catch (SecurityException e) {
			// No location permission: no fixes, as on a device.
		}
	}

	public void stop() {
		if (updates != null) {
			lm.removeUpdates(updates);
		}
	}

	private void deliver(Location location) {
		String city = null;
		try {
			// The city comes from Android's Geocoder for every fix, whereas Baidu's SDK fills in
			// an address only when the option asks for one.
			List<Address> addresses = new Geocoder(context).getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				city = addresses.get(0).getLocality();
			}
		} catch (IOException e) {
			// No address for this fix.
		}
		BDLocation bdLocation = new BDLocation(location.getLatitude(),
				location.getLongitude(), city);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(bdLocation);
		}
	}
}
