/*
 * Gets a coarse device position from the network provider and publishes it in static fields shared
 * with LocationUpdateListener. findLocation stops any earlier request, then either uses a cached
 * fix no older than five minutes or registers a listener that fills the fields on its next update
 * and stops itself. Callers read locationStatus and the coordinates afterwards; -1 means no result
 * yet.
 */
package asia.proxure.keepdata.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.Date;

/**
 * 位置情報を取得するクラス
 */
public class LocationFinder {

	/**
	 * Static, so every instance shares one status; each constructor call resets it to -1.
	 */
	public static int						locationStatus = -1;	// 測位状況（0=正常、1＝失敗、2＝非サービス）
	public static double 					latitude = 0;		// 緯度
	public static double 					longitude = 0;		// 経度

	private Context							context = null;
	private LocationManager					locationManager;
	private LocationListener				locationListener;

	public LocationFinder(Context context) {
		this.context = context;
		locationStatus = -1; 		// 初期化
	}
	
	/**
	 * Package-private so the listener can end updates; calling it again once stopped does nothing.
	 */
	final void stopUpdates() {
		if (locationManager != null) {
			if (locationListener != null) {
				locationManager.removeUpdates(locationListener);
				locationListener = null;
			}
			locationManager = null;	
		}
	}
	
	public void findLocation() {
		stopUpdates();	// 測位が開始されていたら終了する
		
		// LocationManagerを取得する
		locationManager = (LocationManager)(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

		// Without a location service the status becomes 2 and no request is made.
		if (locationManager == null) {
			locationStatus = 2;
			return;
		}

		// Criteriaオブジェクトを生成
		Criteria criteria = new Criteria();

		// Accuracyを指定（低精度）
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		// PowerRequirementを指定（低消費電力）
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// ロケーションプロバイダからの高度、方位、速度情報の取得の要不要を指定（不要）
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setAltitudeRequired(false);
		// 条件に合ったロケーションプロバイダの取得
		String condition = locationManager.getBestProvider(criteria, true);
		
		// ネットワークプロバイダでない場合は終了する
		if(!"network".equals(condition)){
			// Only the network provider is accepted; when the best enabled provider is another one
			// or none, the status becomes 1.
			locationStatus = 1;
			
			// 測位終了
			stopUpdates();	// 測位終了
			return;
		}
		
		// キャッシュされたデータを取得する
		Location location = locationManager.getLastKnownLocation(condition);
		
		// Locationデータが無い場合又はデータが5分経過している場合
		if(location == null || new Date().getTime() - location.getTime() > (1000 * 60 * 5)) {
			// LocationListenerを生成
			locationListener = new LocationUpdateListener(this);
			// ロケーション情報の取得周期とLocationListener リスナを指定
			locationManager.requestLocationUpdates(condition, 5000, 0, locationListener);
		} else {
			// 緯度の取得
			latitude = location.getLatitude();
			// 経度の取得
			longitude = location.getLongitude();
			// Reached when the last known fix is at most 300000 ms (5 × 60 × 1000) old; older or
			// missing fixes instead register a listener updating every 5000 ms, and the status
			// stays -1 until it fires.
			AppLog.logError("AppNow","Latitude1 = " + latitude + "\nLongitude1 = " + longitude);
			locationStatus = 0;
		}
	}
}
