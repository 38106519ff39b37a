/*
 * Watches the GPS and network providers and turns every fix into one call to
 * LocationListener.setXY. startLocation registers for updates and replays the newest cached fix.
 * Every fix goes through setLocation, which reverse-geocodes on a thread of its own and then posts
 * the callback through a main-looper Handler. stopLocation removes the same platform listener
 * object that was registered, which is why that listener is held in a field.
 */
package com.brivono.calvirel_location_baidu;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Locates the device with the GPS and network providers (the last known position first, if
 * any), looks up province and city with the Geocoder on a worker thread and reports each fix to
 * the listener on the UI thread until stopLocation (a fix already being looked up is still
 * reported).
 */
public class LocationHelp {
	private Context context;
	private LocationListener listener;
	private LocationManager locationManager;
	/**
	 * Bound to the main looper, so setXY runs on the UI thread whichever worker thread did the
	 * lookup.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private android.location.LocationListener locationListener = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			setLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationHelp(Context context, LocationListener listener) {
		this.context = context;
		this.listener = listener;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void startLocation() {
		List<String> providers = locationManager.getAllProviders();
		Location last = null;
		// GPS is tried before network, and only providers the device reports are used. Each one
		// gets a 5000 ms minimum interval, no minimum distance, and callbacks on the main looper.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (providers.contains(provider)) {
				locationManager.requestLocationUpdates(provider, 5000, 0, locationListener, Looper.getMainLooper());
				Location location = locationManager.getLastKnownLocation(provider);
				// Keeps the newer cached fix by timestamp. For example, a network fix with time
				// 2000 wins over a GPS fix with time 1500.
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
			}
		}
		// With no cached fix, the listener hears nothing until the first live update arrives.
		if (last != null) {
			setLocation(last);
		}
	}

	public void stopLocation() {
		locationManager.removeUpdates(locationListener);
	}

	private void setLocation(final Location location) {
		// A new thread is started for each fix, because Geocoder lookups block on the network.
		// Fixes every 5 seconds from two providers can leave several lookups running at once, and
		// their callbacks come in the order the lookups finish.
		new Thread() {
			@Override
			public void run() {
				String province = "";
				String city = "";
				try {
					List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(),
							location.getLongitude(), 1);
					if (list != null && list.size() > 0) {
						Address address = list.get(0);
						if (address.getAdminArea() != null) {
							province = address.getAdminArea();
						}
						if (address.getLocality() != null) {
							city = address.getLocality();
						}
					}
				} catch (Exception e) {
					// Any geocoding failure leaves province and city as "", and the callback is
					// still sent with the coordinates.
					e.printStackTrace();
				}
				// Copied into final locals because the anonymous Runnable can only capture final
				// values.
				final String p = province;
				final String c = city;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.setXY(location.getLongitude(), location.getLatitude(), p, c);
					}
				});
			}
		}.start();
	}
}
