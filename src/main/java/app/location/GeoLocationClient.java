/*
 * Requests one-shot, high-accuracy location fixes from the Baidu location SDK through a single
 * shared client and forwards each result to a caller-supplied callback. startLocation creates the
 * SDK and client on first use (or after stopLocation), stores the callback, applies the options
 * and starts the client. The inner receiver, registered on every new client, sorts each reported
 * fix into success or failure by its loc type code. stopLocation stops, unregisters and drops the
 * client, so the next start builds a new one. startLocation and stopLocation are synchronized on
 * the instance, but the receiver reads the stored callback without that lock.
 */
package app.location;

import android.content.Context;

import com.baidu.hi.utils.LogUtil;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class GeoLocationClient {
    /**
     * Loc type codes compared with BDLocation.getLocType(); LocationReceiver and
     * LocationMapController.isValidLocType treat only 61, 65, 66, 68 and 161 as success.
     */
    public static final int LOCATION_TYPE_GPS = 61;
    public static final int LOCATION_TYPE_62 = 62;
    public static final int LOCATION_TYPE_63 = 63;
    public static final int LOCATION_TYPE_65 = 65;
    public static final int LOCATION_TYPE_66 = 66;
    public static final int LOCATION_TYPE_67 = 67;
    public static final int LOCATION_TYPE_68 = 68;
    public static final int LOCATION_TYPE_161 = 161;
    public static final int LOCATION_TYPE_162 = 162;
    public static final int LOCATION_TYPE_167 = 167;
    private static final String TAG = "MLocationClient";

    /**
     * Null until the first startLocation and again after stopLocation; each null-to-set transition
     * creates a fresh LocationClient.
     */
    private LocationClient locationClient;
    /**
     * One listener instance lives as long as this object and is registered on each client that
     * gets created.
     */
    private LocationReceiver locationListener = new LocationReceiver();
    /**
     * Overwritten by every startLocation that finds a client, so a fix is reported to whichever
     * callback was set last.
     */
    private BaiduLocationManager.LocationCallback callback;

    public static GeoLocationClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public synchronized void startLocation(Context context, BaiduLocationManager.LocationCallback geoLocationCallback) {
        LogUtil.w(TAG, "----- getLocation -----");
        if (locationClient == null) {
            // The SDK is initialised before the client is constructed, and only when a new client
            // is needed.
            BaiduLocationManager.initSdk(context.getApplicationContext());
            // A failing constructor is logged and leaves locationClient null, which the next check
            // turns into onFailLocation(-1).
            try {
                locationClient = new LocationClient(context.getApplicationContext());
                locationClient.registerLocationListener(locationListener);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }

        if (locationClient == null) {
            // -1 is set by this class, not by the SDK, and goes to the parameter because the
            // stored callback has not been replaced yet.
            geoLocationCallback.onFailLocation(-1);
            LogUtil.w(TAG, "locationClient is null");
            return;
        }
        this.callback = geoLocationCallback;
        LocationClientOption locationOption = new LocationClientOption();
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式，高精度
        locationOption.setCoorType("bd09ll");//设置返回的定位结果坐标系
        locationOption.setScanSpan(0);//0 即仅定位一次
        locationOption.setLocationNotify(false);//设置是否当GPS有效时按照1S/1次频率输出GPS结果
        locationOption.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位进程
        locationOption.SetIgnoreCacheException(false);
        locationOption.setOpenGnss(true);//设置是否使用gps
        locationOption.setTimeOut(10000);
        // Options are rebuilt and applied on every call, including when an existing client is
        // reused.
        locationClient.setLocOption(locationOption);
        locationClient.start();
        LogUtil.w(TAG, "----- start -----");
    }

    public synchronized void stopLocation() {
        if (locationClient != null) {
            LogUtil.w(TAG, "----- stop -----");
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
            // Clearing the field makes the next startLocation initialise the SDK and register the
            // listener again.
            locationClient = null;
        }
    }

    /**
     * 地理定位结果监听，将BDLocation对象交给回调
     */
    public class LocationReceiver extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {

            // True before any startLocation has stored a callback; the fix is then only logged.
            if (callback == null) {
                LogUtil.w(TAG, "geoLocationCallback is null");
                return;
            }
            if (location == null) {
                // A null fix gets the same -1 code used when the client cannot be created.
                callback.onFailLocation(-1);
                return;
            }
            if (location.getLocType() == LOCATION_TYPE_GPS
                    || location.getLocType() == LOCATION_TYPE_68
                    || location.getLocType() == LOCATION_TYPE_161
                    || location.getLocType() == LOCATION_TYPE_65
                    || location.getLocType() == LOCATION_TYPE_66) {
                LogUtil.w(TAG, "onSuccessLocation:" + location.getLatitude() + ", " + location.getLongitude());
                callback.onSuccessLocation(location);
            } else {
                LogUtil.w(TAG, "onFailLocation:" + location.getLocType());
                callback.onFailLocation(location.getLocType());
            }
        }
    }

    /**
     * The instance is created when SingletonHolder is first touched by getInstance, and JVM class
     * initialisation makes that creation happen once.
     */
    private static final class SingletonHolder {
        private static final GeoLocationClient INSTANCE = new GeoLocationClient();
    }
}
