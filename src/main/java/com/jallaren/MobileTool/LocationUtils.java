package com.jallaren.MobileTool;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.jallaren.control.EventPool;

import java.util.List;
import java.util.Locale;

/**
 * Finds the city the phone is in from its last known location. The answer goes to the listener
 * as "city:district" on the main thread; when no location or address is available (no
 * permission, no provider, no geocoder) the listener is not called.
 */
public class LocationUtils {
	private EventPool.OperateListener cityListener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void setOnGetCityListener(EventPool.OperateListener listener) {
		this.cityListener = listener;
	}

	/**
	 * useGps asks the GPS provider first; otherwise the network provider is asked first. The
	 * other provider is the fallback either way. The lookup runs on a background thread, so a
	 * listener set right after this call still gets the answer.
	 */
	public void getCity(final Context context, final boolean useGps) {
		new Thread() {
			@Override
			public void run() {
				final String city = lookUpCity(context, useGps);
				if (city == null) return;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (cityListener != null) {
							EventPool.OperateManager manager = new EventPool().new OperateManager();
							manager.addOperateListener(cityListener);
							manager.fireOperate(city);
						}
					}
				});
			}
		}.start();
	}

	private static String lookUpCity(Context context, boolean useGps) {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (lm == null) return null;
			String first = useGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
			String second = useGps ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
			Location location = lastKnown(lm, first);
			if (location == null) {
				location = lastKnown(lm, second);
			}
			if (location == null || !Geocoder.isPresent()) return null;
			List<Address> list = new Geocoder(context, Locale.getDefault())
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (list == null || list.isEmpty()) return null;
			Address address = list.get(0);
			String city = address.getLocality();
			if (city == null || city.length() == 0) {
				city = address.getAdminArea();
			}
			String district = address.getSubLocality();
			if (city == null || city.length() == 0) return null;
			if (district == null || district.length() == 0) {
				district = city;
			}
			return city + ":" + district;
		} catch (Exception e) {
			return null;
		}
	}

	private static Location lastKnown(LocationManager lm, String provider) {
		try {
			if (!lm.isProviderEnabled(provider)) return null;
			return lm.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
