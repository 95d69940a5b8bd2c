package dorsatia.main.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import tools.model.SettingData;

/**
 * 定位：开启后监听系统定位服务，每次定位结果以"经度,纬度"写入SettingData.GpsPosition
 */
public class GetLocation implements LocationListener {

	private LocationManager locationManager;
	// 两次定位之间的最短间隔（毫秒）
	private int minTime;

	public GetLocation(Activity activity, int minTime) {
		// The application context is used so the manager does not hold on to the activity.
		this.locationManager = (LocationManager) activity.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		this.minTime = minTime;
	}

	public void enableMyLocation() {
		if (locationManager == null) {
			return;
		}
		// Every enabled provider reports into the same listener, and the latest fix from either
		// one wins.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (locationManager.isProviderEnabled(provider)) {
				// A minimum distance of 0 means updates are limited by time only. Callbacks arrive
				// on the main looper.
				locationManager.requestLocationUpdates(provider, minTime, 0, this, Looper.getMainLooper());
			}
		}
	}

	public void disableMyLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	public void destroyLocation() {
		disableMyLocation();
		// After this, enableMyLocation does nothing; a new instance is needed to listen again.
		locationManager = null;
	}

	public void onLocationChanged(Location location) {
		if (location != null) {
			// Longitude comes first, e.g. 116.452457,39.908227.
			SettingData.GpsPosition = location.getLongitude() + "," + location.getLatitude();
		}
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
