/*
 * Wraps one Baidu LocationClient behind a lazily created shared instance that passes location
 * results on to callbacks. Callers set up the SDK and the client (initSdk, initLocationClient),
 * choose an option set (high accuracy or battery saving), register a callback, and then start the
 * client or, if it is already running, ask it for a fresh fix. The SDK hands each result to
 * LocationReceiver, which sorts it by type code into success or failure. The result then goes out
 * under mLock to two callback sets: persistent registrants, and temporary ones that are cleared
 * after each delivery. Static activity hooks pause, resume or tear down the client, except while
 * background locating is flagged and the host still reports a locating task.
 */
package app.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.baidu.hi.baiduhilocationlib.R;
import com.baidu.hi.utils.LogUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BaiduLocationManager {

    public static final String LOG_TAG = "BaiduLBSManager";
    /**
     * Set when foreground-notification locating has been switched on. The activity hooks check it
     * to keep the client running, and stopBackgroundLocation and onActivityDestroy reset it.
     */
    public static boolean IS_BACKGROUND_LOCATING = false;

    @SuppressLint("StaticFieldLeak")
    public static volatile BaiduLocationManager INSTANCE = null;

    /**
     * Context from the first initLocationClient call. fillLocationData and
     * getLocationTypeDescription need it for string resources, and releaseLocationClient clears
     * it.
     */
    public Context mContext;
    public LocationClient mLocationClient = null;
    /**
     * The one listener registered on every client built by initLocationClient and removed again in
     * releaseLocationClient.
     */
    public final LocationReceiver mLocationReceiver = new LocationReceiver();

    /**
     * Result type codes as returned by BDLocation.getLocType(). Only 61, 65, 66, 68 and 161 count
     * as successful fixes; every other code is a failure.
     */
    public static final int TYPE_GPS = 61;
    public static final int TYPE_REQUEST_INVALID = 62;
    public static final int TYPE_NETWORK_INVALID = 63;
    public static final int TYPE_LOCATE_CACHED = 65;
    public static final int TYPE_OFFLINE = 66;
    public static final int TYPE_OFFLINE_FAIL = 67;
    public static final int TYPE_OFFLINE_NETWORK_DISCONNECTED = 68;
    public static final int TYPE_CELL = 161;
    /**
     * Inclusive range 162–167, treated as a single server failure. The receiver reports every code
     * in it as TYPE_SERVER_ERROR_MIN.
     */
    public static final int TYPE_SERVER_ERROR_MIN = 162;
    public static final int TYPE_SERVER_ERROR_MAX = 167;

    /**
     * Snapshot of the last successful fix, written by fillLocationData and read by the getters
     * below. Failures never touch it, and release does not clear it, so it keeps the previous
     * values.
     */
    public int mLocType;
    public double mLatitude;
    public double mLongitude;
    public float mLocationDirection;
    /**
     * Multi-line localized summary built by fillLocationData. It stays null until a fix arrives
     * while mContext is set.
     */
    public String mLocationInfo = null;
    public String mProvince = null;
    public String mCity = null;
    public String mDistrict = null;
    public String mAddress = null;

    /**
     * Most recent successful location, which requestLocation can replay. releaseLocationClient
     * clears it.
     */
    public static BDLocation LastLocation;

    /**
     * Persistent callbacks. They are notified on every success and kept, but any failure drops all
     * of them.
     */
    public final Set<LocationCallback> mRegistrants = Collections.synchronizedSet(new HashSet<>());
    /**
     * One-shot callbacks. Each is notified once on the next success or failure, and then the set
     * is cleared.
     */
    public final Set<LocationCallback> mRegistrantsTemporary = Collections.synchronizedSet(new HashSet<>());

    /**
     * Every register, unregister and notify path holds this lock, so neither set can change while
     * a notify loop is iterating over it.
     */
    public final Object mLock = new Object();

    public static BaiduLocationManager getInstance() {
        if (INSTANCE == null) {
            synchronized (BaiduLocationManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BaiduLocationManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Initialises the map SDK only if it is not initialised yet, using the application context.
     * Any Throwable is logged and not rethrown, so callers are not told of the failure.
     */
    public static void initSdk(Context context) {
        if (!SDKInitializer.isInitialized()) {
            try {
                SDKInitializer.initialize(context.getApplicationContext());
                LogUtil.w(LOG_TAG, "initLBSSDK :: done");
            } catch (Throwable throwable) {
                LogUtil.w(LOG_TAG, "", throwable);
            }
        }
    }

    /**
     * Tears down the shared manager unless background locating is on and the host still has a
     * locating task; in that case the client is left running. Otherwise it switches off foreground
     * mode if it was on, releases the client and drops INSTANCE.
     */
    public static void onActivityDestroy(app.location.LocationCallback locationHost) {
        LogUtil.d(LOG_TAG, "LBS::onDestroy:" + INSTANCE);
        if (IS_BACKGROUND_LOCATING && locationHost.hasLocatingEappTask()) {
            LogUtil.w(LOG_TAG, "LBS::onDestroy remain background location");
            return;
        }
        if (IS_BACKGROUND_LOCATING && INSTANCE != null && INSTANCE.mLocationClient != null) {
            INSTANCE.mLocationClient.disableLocInForeground(true);
        }
        IS_BACKGROUND_LOCATING = false;
        if (INSTANCE != null) {
            INSTANCE.releaseLocationClient();
            INSTANCE = null;
        }
    }

    /**
     * Stops the client on pause, with the same background exception as onActivityDestroy. The
     * client and its callbacks are kept, so onActivityResume can start it again.
     */
    public static void onActivityPause(app.location.LocationCallback locationHost) {
        LogUtil.d(LOG_TAG, "LBS::onPause:" + INSTANCE);
        if (IS_BACKGROUND_LOCATING && locationHost.hasLocatingEappTask()) {
            LogUtil.w(LOG_TAG, "LBS::onPause remain background location");
            return;
        }
        if (INSTANCE != null) {
            INSTANCE.pauseLocation();
        }
    }

    /**
     * Restarts a paused client. It does nothing once onActivityDestroy has dropped the instance.
     */
    public static void onActivityResume() {
        LogUtil.d(LOG_TAG, "LBS::onResume:" + INSTANCE);
        if (INSTANCE != null) {
            INSTANCE.resumeLocation();
        }
    }

    /**
     * Reports the failure to each callback in both sets and then empties both, so persistent
     * registrants must register again after any failure. Example: a type 63 result calls
     * onFailLocation(63) on each callback, and the log then shows 0|0.
     */
    public void notifyRegistrantsFailed(int type) {
        LogUtil.d(LOG_TAG, "LBS::notifyRegistrantsFailed " + type);
        synchronized (mLock) {
            for (LocationCallback locationCallback : mRegistrants) {
                locationCallback.onFailLocation(type);
            }
            mRegistrants.clear();
            for (LocationCallback locationCallback : mRegistrantsTemporary) {
                locationCallback.onFailLocation(type);
            }
            mRegistrantsTemporary.clear();
        }
        LogUtil.d(LOG_TAG, "LBS::notifyRegistrantsFailed " + mRegistrants.size() + "|" + mRegistrantsTemporary.size());
    }

    public void notifyRegistrantsSuccessed(int type, BDLocation location) {
        LogUtil.w(LOG_TAG, "LBS::notifyRegistrantsSuccessed " + type + " Longitude: " + location.getLongitude() + " Latitude: " + location.getLatitude());
        // Only the five success codes get past this check. Any other code returns silently without
        // calling callbacks or updating LastLocation.
        if (type != TYPE_GPS && type != TYPE_LOCATE_CACHED && type != TYPE_OFFLINE && type != TYPE_OFFLINE_NETWORK_DISCONNECTED && type != TYPE_CELL) {
            return;
        }
        synchronized (mLock) {
            for (LocationCallback locationCallback : mRegistrants) {
                locationCallback.onSuccessLocation(location);
            }
            for (LocationCallback locationCallback : mRegistrantsTemporary) {
                locationCallback.onSuccessLocation(location);
            }
            // Only the one-shot set is cleared; persistent registrants stay registered for later
            // fixes.
            mRegistrantsTemporary.clear();
        }
        // Stored after the callbacks have run, so a callback that calls requestLocation still
        // replays the previous location.
        LastLocation = location;
        LogUtil.w(LOG_TAG, "LBS::notifyRegistrantsSuccessed " + mRegistrants.size() + "|" + mRegistrantsTemporary.size());
    }

    public void pauseLocation() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * Asks the client for a new fix and returns the client's code, or -1 when there is no client.
     * If the client answers 6 and a previous fix is stored, that fix is delivered at once through
     * notifyRegistrantsSuccessed with its own type code. That happens only if the stored code is
     * one of the success codes.
     */
    public final int requestLocation() {
        if (mLocationClient == null) {
            LogUtil.e(LOG_TAG, "LBS::requestLocation mLocationClient is null.");
            return -1;
        }
        int requestLocation = mLocationClient.requestLocation();
        if (requestLocation == 6 && LastLocation != null) {
            notifyRegistrantsSuccessed(LastLocation.getLocType(), LastLocation);
        }
        LogUtil.w(LOG_TAG, "requestLocation -> " + requestLocation);
        return requestLocation;
    }

    /**
     * Starts the client only when it is not already running. Any exception, including one from a
     * missing client, is logged and swallowed.
     */
    public final void startLocationClient() {
        try {
            LogUtil.d(LOG_TAG, "LBS::start");
            if (!mLocationClient.isStarted()) {
                mLocationClient.start();
            }
        } catch (Exception ex) {
            LogUtil.e(LOG_TAG, "", ex);
        }
    }

    /**
     * High-accuracy options are applied only when asked for; otherwise the client keeps whatever
     * options it was last given.
     */
    public void startLocation(boolean isHiAccurate) {
        if (isHiAccurate) {
            applyHighAccuracyOption();
        }
        startLocationClient();
    }

    /**
     * 后台获取位置
     */
    public <T extends Activity> void startBackgroundLocation(Context context, LocationCallback callback, LocationNotificationProvider provider) {
        // If SDK or client setup fails, the callback gets code 0 and nothing else happens.
        try {
            initSdk(context);
            initLocationClient(context);
        } catch (Exception e) {
            LogUtil.e("BDMapSDKInit", "BaiduLBSManager", e);
            callback.onFailLocation(0);
            return;
        }

        // Foreground mode is switched on only on the first call. Later calls just apply the
        // options again and queue another one-shot callback. The provider's notification is passed
        // in for the foreground service.
        if (!IS_BACKGROUND_LOCATING) {
            IS_BACKGROUND_LOCATING = true;
            mLocationClient.enableLocInForeground(1001, provider.getLocationNotification());
            LogUtil.w(LOG_TAG, "startBackgroundGeoLocation sdkInt->" + Build.VERSION.SDK_INT);
        }
        // Battery-saving options replace any high-accuracy options set earlier, including by
        // getGeoLocation.
        applyBatterySavingOption();
        registerForLocationChangedTemporary(callback);

        try {
            // A running client gets a fresh request; an idle client is started, and its first fix
            // reaches the queued callback.
            if (isLocating()) {
                requestLocation();
            } else {
                startLocationClient();
            }
        } catch (Exception e) {
            LogUtil.e("BDMapSDKInit", "BaiduLBSManager", e);
            callback.onFailLocation(0);
            return;
        }
    }

    /**
     * Needs an initialised client, since there is no null check. Unlike the high-accuracy set, it
     * keeps the locating process alive on stop and uses Battery_Saving mode. Both sets use bd09ll
     * coordinates, address lookup, GPS, scan span 0 and a 10000 ms timeout.
     */
    public final void applyBatterySavingOption() {
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setCoorType("bd09ll"); //设置返回的定位结果坐标系
        locationClientOption.SetIgnoreCacheException(false);
        locationClientOption.setIgnoreKillProcess(true); //设置是否在stop的时候杀死定位进程
        locationClientOption.setIsNeedAddress(true); //设置是否需要地址信息
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        locationClientOption.setLocationNotify(false);
        locationClientOption.setOpenGps(true); //设置是否使用gps
        locationClientOption.setScanSpan(0); //设置发起定位请求的间隔
        locationClientOption.setTimeOut(10000); //设置定位超时时间
        mLocationClient.setLocOption(locationClientOption);
    }

    /**
     * 获取一次性位置信息
     */
    public void getGeoLocation(Context context, LocationCallback locationCallback) {
        // Without a callback there is nothing to report to, so no setup is done.
        if (locationCallback == null) {
            LogUtil.e(LOG_TAG, "getGeoLocation :: callback is null");
            return;
        }
        // An exception from SDK or client setup reaches the callback as code 0.
        // startLocationClient swallows its own exceptions instead.
        try {
            initSdk(context);
            initLocationClient(context);
            applyHighAccuracyOption();
            registerForLocationChangedTemporary(locationCallback);
            if (isLocating()) {
                requestLocation();
            } else {
                startLocationClient();
            }
        } catch (Exception e) {
            LogUtil.e("BDMapSDKInit", "BaiduLBSManager", e);
            locationCallback.onFailLocation(0);
            return;
        }
    }

    public final void applyHighAccuracyOption() {
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setCoorType("bd09ll"); //设置返回的定位结果坐标系
        locationClientOption.SetIgnoreCacheException(false);
        locationClientOption.setIgnoreKillProcess(false); //设置是否在stop的时候杀死定位进程
        locationClientOption.setIsNeedAddress(true); //设置是否需要地址信息
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //设置定位模式
        locationClientOption.setLocationNotify(false);
        locationClientOption.setOpenGps(true); //设置是否使用gps
        locationClientOption.setScanSpan(0); //设置发起定位请求的间隔
        locationClientOption.setTimeOut(10000); //设置定位超时时间
        // Unlike applyBatterySavingOption, this skips silently when no client exists, as when
        // startLocation runs before initLocationClient.
        if (mLocationClient != null) {
            mLocationClient.setLocOption(locationClientOption);
        }
    }

    /**
     * 停止位置信息刷新
     */
    public void stopLocation() {
        // Stops the client but keeps it and its listener, unlike releaseLocationClient. A null
        // client ends in the catch and is only logged.
        try {
            LogUtil.d(LOG_TAG, "LBS::stop");
            mLocationClient.stop();
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "", e);
        }
    }

    /**
     * 停止后台定位并释放定位客户端
     */
    public void stopBackgroundLocation() {
        // The flag is cleared even when there is no client. With a client, foreground mode is
        // switched off and the client is fully released, which also drops LastLocation.
        IS_BACKGROUND_LOCATING = false;
        if (mLocationClient != null) {
            mLocationClient.disableLocInForeground(true);
            releaseLocationClient();
        }
    }

    public void unregisterForLocationChanged(LocationCallback locationCallback) {
        LogUtil.w(LOG_TAG, "LBS::unregisterForLocationChanged");
        synchronized (mLock) {
            // Only the persistent set is changed. A callback also queued as temporary still gets
            // its next result.
            mRegistrants.remove(locationCallback);
        }
    }

    /**
     * Detaches the receiver and stops the client if it is running. Clearing mLocationClient lets
     * the next initLocationClient build a new client. The callback sets and snapshot fields are
     * left as they are.
     */
    public final void releaseLocationClient() {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mLocationReceiver);
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
            mLocationClient = null;
            mContext = null;
            LastLocation = null;
        }
    }

    /**
     * Copies the fix into the snapshot fields and then builds mLocationInfo from localized labels.
     * Without mContext, only the fields are updated. Speed and satellite count are added only for
     * GPS fixes (61). The last line reads the SDK version from mLocationClient.
     */
    public void fillLocationData(BDLocation bdLocation) {
        mLocType = bdLocation.getLocType();
        mLatitude = bdLocation.getLatitude();
        mLongitude = bdLocation.getLongitude();
        mProvince = bdLocation.getProvince();
        mCity = bdLocation.getCity();
        mDistrict = bdLocation.getDistrict();
        mAddress = bdLocation.getAddrStr();
        mLocationDirection = bdLocation.getDirection();
        if (mContext == null) {
            LogUtil.e(LOG_TAG, "mContext is null");
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(mContext.getString(R.string.location_time)).append(bdLocation.getTime()).append("\n");
        sb.append(mContext.getString(R.string.location_type)).append(getLocationTypeDescription(mLocType)).append("\n");
        sb.append(mContext.getString(R.string.latitude)).append(mLatitude).append("\n");
        sb.append(mContext.getString(R.string.lontitude)).append(mLongitude).append("\n");
        sb.append(mContext.getString(R.string.radius_location)).append(bdLocation.getRadius());
        if (bdLocation.getLocType() == TYPE_GPS) {
            sb.append("\n");
            sb.append(mContext.getString(R.string.speed)).append(bdLocation.getSpeed()).append("\n");
            sb.append(mContext.getString(R.string.satellite_number)).append(bdLocation.getSatelliteNumber());
        }
        sb.append("\n");
        sb.append(mContext.getString(R.string.province)).append(mProvince).append("\n");
        sb.append(mContext.getString(R.string.city)).append(mCity).append("\n");
        sb.append(mContext.getString(R.string.district)).append(mDistrict).append("\n");
        sb.append(mContext.getString(R.string.address)).append(mAddress).append("\n");
        sb.append(mContext.getString(R.string.cell_changed)).append(bdLocation.isCellChangeFlag() ? mContext.getString(R.string.yes) : mContext.getString(R.string.no)).append("\n");
        sb.append(mContext.getString(R.string.baidu_sdk_version)).append(mLocationClient.getVersion());
        mLocationInfo = sb.toString();
        LogUtil.d(LOG_TAG, "LBS::fillLocationData = " + sb);
    }

    /**
     * Only the first call has an effect. Contexts passed later are ignored until
     * releaseLocationClient clears the client.
     */
    public final void initLocationClient(Context context) throws Exception {
        if (mLocationClient == null) { //仅初始化一次
            LogUtil.w(LOG_TAG, "LBS::init");
            mContext = context;
            mLocationClient = new LocationClient(context);
            mLocationClient.registerLocationListener(mLocationReceiver);
        }
    }

    public final String getLocationTypeDescription(int locType) {
        //将定位结果类型码转换为可读描述，162-167 均视为服务端定位失败
        String locationTypeDescription;
        // Needs mContext. Example: 165 is not a listed case, so it falls to default, where 162 ≤
        // 165 ≤ 167 gives server_error; 70 gives unkown_error.
        switch (locType) {
            case TYPE_GPS:
                locationTypeDescription = mContext.getString(R.string.get_gps_location);
                break;
            case TYPE_REQUEST_INVALID:
                locationTypeDescription = mContext.getString(R.string.request_data_invaild);
                break;
            case TYPE_NETWORK_INVALID:
                locationTypeDescription = mContext.getString(R.string.network_invaild);
                break;
            case TYPE_CELL:
                locationTypeDescription = mContext.getString(R.string.get_cell_location);
                break;
            case TYPE_LOCATE_CACHED:
                locationTypeDescription = mContext.getString(R.string.cached_location);
                break;
            case TYPE_OFFLINE:
                locationTypeDescription = mContext.getString(R.string.offline_location);
                break;
            case TYPE_OFFLINE_FAIL:
                locationTypeDescription = mContext.getString(R.string.offline_location_fail);
                break;
            case TYPE_OFFLINE_NETWORK_DISCONNECTED:
                locationTypeDescription = mContext.getString(R.string.network_disconnected_offline_location);
                break;
            default:
                if (locType >= TYPE_SERVER_ERROR_MIN && locType <= TYPE_SERVER_ERROR_MAX) {
                    locationTypeDescription = mContext.getString(R.string.server_error);
                } else {
                    locationTypeDescription = mContext.getString(R.string.unkown_error);
                }
                break;
        }
        return locationTypeDescription;
    }

    /**
     * Adds a one-shot callback. The set holds equal callbacks only once, so adding the same object
     * twice before a result still gives a single call.
     */
    public final void registerForLocationChangedTemporary(LocationCallback locationCallback) {
        LogUtil.w(LOG_TAG, "LBS::registerForLocationChangedTemporary");
        synchronized (mLock) {
            mRegistrantsTemporary.add(locationCallback);
        }
    }

    public void resumeLocation() {
        if (mLocationClient != null) {
            // Calls start with no isStarted check, unlike startLocationClient.
            mLocationClient.start();
        }
    }

    public String getAddress() {
        return mAddress;
    }

    public String getCity() {
        return mCity;
    }

    public float getDirection() {
        return mLocationDirection;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public String getLocationInfo() {
        return mLocationInfo;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getProvince() {
        return mProvince;
    }

    public boolean isLocating() {
        // True only when a client exists and reports itself started. getGeoLocation and
        // startBackgroundLocation use it to choose between requestLocation and
        // startLocationClient.
        return mLocationClient != null && mLocationClient.isStarted();
    }

    public void registerForLocationChanged(LocationCallback locationCallback) {
        LogUtil.d(LOG_TAG, "LBS::registerForLocationChanged");
        synchronized (mLock) {
            mRegistrants.add(locationCallback);
        }
    }

    public void setLocOption(LocationClientOption locationClientOption) {
        // No null check, so calling this before initLocationClient throws NullPointerException;
        // the same holds for unregisterLocationListener.
        mLocationClient.setLocOption(locationClientOption);
    }

    public void unregisterLocationListener(BDLocationListener bdLocationListener) {
        mLocationClient.unRegisterLocationListener(bdLocationListener);
    }

    /**
     * Handles each SDK result. The five success codes update the snapshot and notify success;
     * every other code notifies failure without touching the snapshot.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null result is only logged; neither callback set is notified or cleared.
            if (bdLocation == null) {
                LogUtil.e(LOG_TAG, "LBS::onReceiveLocation location is null.");
                return;
            }
            LogUtil.d(LOG_TAG, "LBS::onReceiveLocation BDLocation = " + bdLocation);
            int locType = bdLocation.getLocType();
            LogUtil.w(LOG_TAG, "LBS::onReceiveLocation type: " + locType + ", locationId: " + bdLocation.getLocationID());
            switch (locType) {
                case TYPE_GPS:
                    fillLocationData(bdLocation);
                    notifyRegistrantsSuccessed(TYPE_GPS, bdLocation);
                    break;
                case TYPE_LOCATE_CACHED:
                    fillLocationData(bdLocation);
                    notifyRegistrantsSuccessed(TYPE_LOCATE_CACHED, bdLocation);
                    break;
                case TYPE_OFFLINE:
                    fillLocationData(bdLocation);
                    notifyRegistrantsSuccessed(TYPE_OFFLINE, bdLocation);
                    break;
                case TYPE_OFFLINE_NETWORK_DISCONNECTED:
                    fillLocationData(bdLocation);
                    notifyRegistrantsSuccessed(TYPE_OFFLINE_NETWORK_DISCONNECTED, bdLocation);
                    break;
                case TYPE_CELL:
                    fillLocationData(bdLocation);
                    notifyRegistrantsSuccessed(TYPE_CELL, bdLocation);
                    break;
                case TYPE_REQUEST_INVALID:
                    notifyRegistrantsFailed(TYPE_REQUEST_INVALID);
                    break;
                case TYPE_NETWORK_INVALID:
                    notifyRegistrantsFailed(TYPE_NETWORK_INVALID);
                    break;
                case TYPE_OFFLINE_FAIL:
                    notifyRegistrantsFailed(TYPE_OFFLINE_FAIL);
                    break;
                default:
                    // Server errors 162–167 all reach callbacks as 162, and any other unlisted
                    // code is passed on unchanged. Example: 167 becomes onFailLocation(162), and
                    // 70 becomes onFailLocation(70).
                    if (locType >= TYPE_SERVER_ERROR_MIN && locType <= TYPE_SERVER_ERROR_MAX) {
                        notifyRegistrantsFailed(TYPE_SERVER_ERROR_MIN);
                    } else {
                        notifyRegistrantsFailed(locType);
                    }
                    break;
            }
        }
    }

    /**
     * Receives results from both callback sets. Success gets the SDK location; failure gets a type
     * code, or 0 for setup errors.
     */
    public interface LocationCallback {

        void onFailLocation(int resultCode);

        void onSuccessLocation(BDLocation location);
    }
}
