/*
 * Wraps one Baidu LocationClient, which the first getInstance call creates and starts with
 * periodic high-accuracy BD09ll requests that include address data and GPS. Each fix reaches the
 * inner listener, which passes longitude, latitude and province to the single LocationLinstener
 * set by setLocationLinstener. stop() halts the client, and start() registers the inner listener
 * and restarts the client.
 */
package com.velnoza.rushschool.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Singleton wrapper around the Baidu LocationClient.
 */
public class LocationHelper {
	private LocationClient locationClient;
	private BDLocationListener bdLocationListener;
	private LocationLinstener locationLinstener;
	private static LocationHelper helper;
	/**
	 * Because this is static, the context from the first getInstance call, or from the latest init
	 * call, stays held. init replaces only this field and does not rebuild the client.
	 */
	static Context context;
	/**
	 * 设置位置回调
	 * 
	 */
	public void setLocationLinstener(LocationLinstener locationLinstener) {
		this.locationLinstener = locationLinstener;
	}

	/**
	 * Latitude and longitude callback listening
	 */
	public interface LocationLinstener {
		/**
		 * Longitude comes before latitude, matching the order in which MyBDLocationListener passes
		 * them.
		 */
		void locationLinstener(double longitude, double lantitude,
				String province);
	}

	private LocationHelper(Context context1) {
		 context= context1;
		locationClient = new LocationClient(context);
		setLocationOption();
		bdLocationListener = new MyBDLocationListener();
		locationClient.registerLocationListener(bdLocationListener);
		locationClient.start();
	}

	public static LocationHelper getInstance(Context context) {

		// Later calls return the running helper and ignore their context.
		if (helper == null) {
			helper = new LocationHelper(context);
		}

		return helper;
	}

	public void init(Context context1) {
		 context = context1;
	}

	public void start() {
		locationClient.registerLocationListener(bdLocationListener);
		locationClient.start();
	}

	public void stop() {
		// The listener is unregistered here; start() registers it again.
		if (locationLinstener != null) {
			// The inner listener is unregistered only when a LocationLinstener is set; otherwise
			// it stays registered while the client stops.
			locationClient.unRegisterLocationListener(bdLocationListener);
		}

		if (locationClient != null) {
			locationClient.stop();
		}

	}

	// location request parameter class
	private void setLocationOption() {
		LocationClientOption locationOption = new LocationClientOption();
		locationOption.setCoorType("BD09ll"); // coordinate system to choose.
												// Gcj02 to obtain domestic map
												// coordinates
		locationOption
				.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // set
																					// high
																					// accuracy
																					// mode

		locationOption.setScanSpan(6000);
		locationOption.setIsNeedAddress(true);
		locationOption.setOpenGps(true);
		locationClient.setLocOption(locationOption);
	}

	private class MyBDLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (locationLinstener != null) {
				// Fixes with a null province are dropped, so no callback fires for them.
				if (location.getProvince() != null) {
			
					locationLinstener.locationLinstener(location.getLongitude(), location.getLatitude(), location.getProvince());
				}
			}

		}
	}

}
