/*
 * Receives location updates for a LocationFinder. It writes the first fix into LocationFinder's
 * static fields with status 0, then unregisters through the owner so only one update is taken.
 */
package asia.proxure.keepdata.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * LocationListener の実例
 */
class LocationUpdateListener implements LocationListener{

	/**
	 * The finder whose stopUpdates ends the request after a fix.
	 */
	final LocationFinder owner;
	
	/**
	 * コンストラクタ
	 * 
	 * @param owner  LocationFinderの実例
	 */
	LocationUpdateListener(LocationFinder owner) {
		this.owner = owner;
	}

	@Override
	// ロケーション情報が更新された場合にコールされる
	public void onLocationChanged(Location location) {
		// Locationオブジェクトから緯度、経度を取得
		LocationFinder.latitude = location.getLatitude();
		LocationFinder.longitude= location.getLongitude();
		AppLog.logError("AppNow","Latitude2 = " + LocationFinder.latitude + "\nLongitude2 = " + LocationFinder.longitude);
		LocationFinder.locationStatus = 0;
		
		// 測位終了
		owner.stopUpdates();
	}

	@Override
	// プロバイダが無効になった場合にコールされる
	public void onProviderDisabled(String provider) {}

	@Override
	// プロバイダが有効になった場合にコールされる
	public void onProviderEnabled(String provider) {}

	@Override
	// プロバイダのステータスが変化した場合にコールされる
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Status values follow LocationProvider: 0 out of service, 1 temporarily unavailable, 2
		// available; they are only logged and never change locationStatus.
		switch (status) {
			case 0:
				AppLog.logDebug("AppNow","status = OUT_OF_SERVICE");
				break;
			case 1:
				AppLog.logDebug("AppNow","status = TEMPORARILY_UNAVAILABLE");
				break;
			case 2:
				AppLog.logDebug("AppNow","status = AVAILABLE");
				break;
		}
	}
}
