// Stand-in for the Baidu map SDK (offline-map download server), written from the app's callers.
// It downloads nothing; progress is simulated over a small static city table.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
	private static final int STEP_RATIO = 25;
	private static final long STEP_MS = 500;
	private static final int[] HOT_CITY_IDS = { 131, 289, 257, 340, 179 };

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** One element per started city, in the order they were first started; kept for the process, as maps on a device. */
	private static final Map<Integer, MKOLUpdateElement> elements = new LinkedHashMap<Integer, MKOLUpdateElement>();
	/** The pending step of each city that is downloading now. */
	private final Map<Integer, Runnable> steps = new HashMap<Integer, Runnable>();
	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	public ArrayList<MKOLSearchRecord> getHotCityList() {
		ArrayList<MKOLSearchRecord> hot = new ArrayList<MKOLSearchRecord>();
		for (int id : HOT_CITY_IDS) {
			hot.add(find(id));
		}
		return hot;
	}

	/** Provinces with their cities, and municipalities as records without children. */
	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		list.add(city(131, "北京市", 47185920L));
		list.add(city(289, "上海市", 43515904L));
		list.add(province(1001, "广东省", city(257, "广州市", 39845888L),
				city(340, "深圳市", 36700160L)));
		list.add(province(1002, "浙江省", city(179, "杭州市", 33554432L),
				city(180, "宁波市", 24117248L)));
		list.add(province(1003, "江苏省", city(315, "南京市", 30408704L),
				city(224, "苏州市", 28311552L)));
		return list;
	}

	/** Provinces and cities whose name equals the given one; null when none. */
	public ArrayList<MKOLSearchRecord> searchCity(String name) {
		ArrayList<MKOLSearchRecord> found = new ArrayList<MKOLSearchRecord>();
		for (MKOLSearchRecord r : getOfflineCityList()) {
			if (r.cityName.equals(name)) {
				found.add(r);
			}
			if (r.childCities != null) {
				for (MKOLSearchRecord c : r.childCities) {
					if (c.cityName.equals(name)) {
						found.add(c);
					}
				}
			}
		}
		return found.isEmpty() ? null : found;
	}

	/**
	 * Starts or resumes a download: the ratio grows by 25 every 500 ms on the main looper, and
	 * the listener hears onGetOfflineMapState(0, cityID) after each step, up to 100. Returns
	 * false for an unknown id or a finished city.
	 */
	public boolean start(final int cityID) {
		MKOLSearchRecord record = find(cityID);
		if (record == null) {
			return false;
		}
		MKOLUpdateElement element = elements.get(cityID);
		if (element == null) {
			element = new MKOLUpdateElement();
			element.cityID = cityID;
			element.cityName = record.cityName;
			element.size = record.dataSize;
			elements.put(cityID, element);
		}
		if (element.ratio >= 100) {
			return false;
		}
		if (steps.containsKey(cityID)) {
			return true;
		}
		final MKOLUpdateElement e = element;
		Runnable step = new Runnable() {
			@Override
			public void run() {
				e.ratio = Math.min(100, e.ratio + STEP_RATIO);
				if (e.ratio < 100) {
					handler.postDelayed(this, STEP_MS);
				} else {
					steps.remove(cityID);
				}
				if (listener != null) {
					listener.onGetOfflineMapState(0, cityID);
				}
			}
		};
		steps.put(cityID, step);
		handler.postDelayed(step, STEP_MS);
		return true;
	}

	/** Stops stepping; the element stays. */
	public boolean pause(int cityID) {
		stopSteps(cityID);
		return elements.containsKey(cityID);
	}

	/** Stops stepping and drops the element. */
	public boolean remove(int cityID) {
		stopSteps(cityID);
		return elements.remove(cityID) != null;
	}

	/** The elements of every started city (live objects), or null when none. */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return elements.isEmpty() ? null : new ArrayList<MKOLUpdateElement>(elements.values());
	}

	/** The element of the city, or null when it was never started (or was removed). */
	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return elements.get(cityID);
	}

	/** Stops all stepping. */
	public void destroy() {
		for (Runnable step : steps.values()) {
			handler.removeCallbacks(step);
		}
		steps.clear();
	}

	private void stopSteps(int cityID) {
		Runnable step = steps.remove(cityID);
		if (step != null) {
			handler.removeCallbacks(step);
		}
	}

	/** A fresh record for the province or city with this id, or null. */
	private MKOLSearchRecord find(int cityID) {
		for (MKOLSearchRecord r : getOfflineCityList()) {
			if (r.cityID == cityID) {
				return r;
			}
			if (r.childCities != null) {
				for (MKOLSearchRecord c : r.childCities) {
					if (c.cityID == cityID) {
						return c;
					}
				}
			}
		}
		return null;
	}

	private static MKOLSearchRecord city(int id, String name, long dataSize) {
		MKOLSearchRecord r = new MKOLSearchRecord();
		r.cityID = id;
		r.cityName = name;
		r.dataSize = dataSize;
		return r;
	}

	private static MKOLSearchRecord province(int id, String name, MKOLSearchRecord... cities) {
		MKOLSearchRecord r = city(id, name, 0L);
		r.childCities = new ArrayList<MKOLSearchRecord>();
		for (MKOLSearchRecord c : cities) {
			r.childCities.add(c);
			r.dataSize += c.dataSize;
		}
		return r;
	}
}
