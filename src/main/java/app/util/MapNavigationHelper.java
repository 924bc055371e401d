/*
 * Helpers for a location screen built on the Baidu map SDK. They build map status and location
 * data for the SDK, assemble a static map image URL, and list which known navigation apps handle a
 * geo: URI. They also launch a chosen app with a driving route URI filled from one of the
 * templates. openGaodeMap and openTencentMap pass the coordinates through convertCoordinate and
 * fall back to the input when it returns null, while openBaiduMap uses them as given. The shared
 * instance holds no state.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Base64;

import com.baidu.hi.baiduhilocationlib.R;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class MapNavigationHelper {
	public static final String TAG = "LocationMapLogic";
	public static final String LATITUDE_KEY = "latitude";
	public static final String LONGITUDE_KEY = "longitude";
	public static final String NAME_KEY = "name";
	public static final String ADDRESS_KEY = "address";

	/**
	 * 默认精度
	 */
	public static final float DEFAULT_ACCURACY = 40;
	/**
	 * 默认方向
	 */
	public static final int DEFAULT_DIRECTION = 100;
	/**
	 * 默认缩放级别
	 */
	public static final int DEFAULT_ZOOM = 18;

	public static final double DISTANCE_THRESHOLD = 1000.0;

	public static final int REQUEST_CODE_BAIDU_MAP = 200;
	public static final int REQUEST_CODE_GAODE_MAP = 201;
	public static final int REQUEST_CODE_TENCENT_MAP = 202;


	/**
	 * Base64 text. buildStaticMapUrl decodes this and ENCODED_STATIC_MAP_SUFFIX and joins them, in
	 * that order, ahead of STATIC_MAP_PARAMS.
	 */
	public static final String ENCODED_STATIC_MAP_PREFIX = "aHR0cHM6Ly9hcGkubWFwLmJhaWR1LmNvbS9z"
			+ "dGF0aWNpbWFnZS92Mg";
	public static final String ENCODED_STATIC_MAP_SUFFIX = "P2FrPTcxMTY3ZGYzZGViOWZiNWNmM2ZjMDVh"
			+ "YWNkYzkwYTA0";
	// Already XML-escaped: LocationEntity.toMessageXml puts this URL into an attribute as is.
	public static final String STATIC_MAP_PARAMS = "&amp;zoom=18&amp;"
			+ "scale=2&amp;width=344&amp;height=344&amp;center={lng},{lat}";

	//百度地图
	public static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
	/**
	 * fillUrlTemplate fills the {lat}, {lng} and {name} placeholders. Coordinates go in as
	 * String.valueOf of the double, and the name is URI-encoded.
	 */
	public static final String BAIDU_MAP_URI_TEMPLATE =
			"baidumap://map/direction?src=ExampleCorp|ExampleApp&destination=latlng:{lat},{lng}|name:{name}&mode=driving";
	//高德地图
	public static final String GAODE_MAP_PACKAGE = "com.autonavi.minimap";
	/**
	 * Filled with the coordinates returned by convertCoordinate, or the raw input when that
	 * returns null.
	 */
	public static final String GAODE_MAP_URI_TEMPLATE =
            "androidamap://route?sourceApplication=ExampleApp&dlat={lat}&dlon={lng}&dname={name}&dev=0&t=0";
	//腾讯地图
	public static final String TENCENT_MAP_PACKAGE = "com.tencent.map";
	/**
	 * Filled with converted coordinates in the same way as the GAODE template.
	 */
	public static final String TENCENT_MAP_URI_TEMPLATE =
            "qqmap://map/routeplan?type=drive&tocoord={lat},{lng}&to={name}&coord_type=1&referer=ExampleApp";

	public static MapNavigationHelper instance = null;
	
    /**
     * Created lazily on first call; no lock is taken here.
     */
    public static MapNavigationHelper getInstance(){
    	if(null == instance){
    		instance = new MapNavigationHelper();
    	}
    	return instance;
    }

	/**
	 * 转换BD09LL坐标
	 */
	public final LatLng convertCoordinate(LatLng sourceLatLng){
		// Hands the point to the SDK converter tagged as BD09LL and returns its result. The open
		// methods treat a null result as a failed conversion.
		CoordinateConverter converter  = new CoordinateConverter().from(CoordinateConverter.CoordType.BD09LL).coord(sourceLatLng);
		return converter.convert();
	}

	/**
	 * 创建MapStatusUpdate
	 */
	public MapStatusUpdate buildMapStatusUpdate(LatLng latlng) {
		// Centres the map on latlng at zoom DEFAULT_ZOOM (18).
		MapStatus mMapStatus = new MapStatus.Builder()
				.zoom(DEFAULT_ZOOM)
				.target(latlng)
				.build();
		return MapStatusUpdateFactory.newMapStatus(mMapStatus);
	}

	/**
	 * 百度静态地图图片url
	 */
	public String buildStaticMapUrl(double latitude, double longitude) {
		try {
			// Joins the decoded prefix, the decoded suffix and the parameters, with {lng} and
			// {lat} replaced. Longitude comes first in center, so latitude 39.9 and longitude
			// 116.4 yield center=116.4,39.9. new String(byte[]) decodes with the platform default
			// charset.
			return new String(Base64.decode(ENCODED_STATIC_MAP_PREFIX, Base64
					.DEFAULT))
					+ new String(Base64.decode(ENCODED_STATIC_MAP_SUFFIX,
					Base64.DEFAULT))
					+ STATIC_MAP_PARAMS.replace("{lng}", String
					.valueOf(longitude)).replace("{lat}", String
					.valueOf(latitude));
		} catch (Exception e) {
			LogUtil.e(TAG, "", e);
			e.printStackTrace();
		}
		// Reached only when decoding throws, so callers get null rather than a partial URL.
		return null;
	}

	/** 获取geo打开支持的APP列表*/
	public List<String> findMapApps(Context context, LatLng latlng){
		List<String> mapApps = new ArrayList<String>();
		PackageManager pm = context.getPackageManager();

		// Builds a URI such as geo:39.9,116.4, used only to ask which activities handle
		// ACTION_VIEW for it.
		Uri uri =  Uri.parse("geo:"+latlng.latitude+","+latlng.longitude);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		List<ResolveInfo> ris =  pm.queryIntentActivities(i, 0);

		// Only the three known packages are kept, and others are ignored. The BAIDU label is
		// inserted at index 0 so it comes first whatever the query order. The GAODE and TENCENT
		// labels are appended in query order, since add(size, x) appends. One entry is added per
		// matching activity, not per package.
		for (ResolveInfo ri : ris) {
			String packagName = ri.activityInfo.packageName;
			if(StringCheckUtils.isNotBlank(packagName)) {
				if (packagName.equals(BAIDU_MAP_PACKAGE)) {
					mapApps.add(0, context.getString(R.string.location_app_baidu));
				} else if (packagName.equals(GAODE_MAP_PACKAGE)) {
					mapApps.add(context.getString(R.string.location_app_gaode));
				} else if (packagName.equals(TENCENT_MAP_PACKAGE)) {
					mapApps.add(mapApps.size(), context.getString(R.string.location_app_tengxun));
				}
			}
		}
		return mapApps;
	}

	/**
	 * 创建MyLocationData
	 */
	public MyLocationData createLocationData(double latitude, double longitude, float accuracy) {
		// The caller supplies the accuracy; the direction is always DEFAULT_DIRECTION.
		return new MyLocationData.Builder()
				.accuracy(accuracy)
				.direction(DEFAULT_DIRECTION)
				.latitude(latitude)
				.longitude(longitude)
				.build();
	}

	/**
	 *从LatLng创建MyLocationData
	 */
	public MyLocationData createLocationDataFromLatLng(LatLng latLng) {
		// Uses the fixed DEFAULT_ACCURACY of 40 and DEFAULT_DIRECTION of 100.
		return new MyLocationData.Builder()
				.accuracy(DEFAULT_ACCURACY)
				.direction(DEFAULT_DIRECTION)
				.latitude(latLng.latitude)
				.longitude(latLng.longitude)
				.build();
	}

	/**
	 * 定位能力是否开启
	 */
	public boolean isLocationEnabled(Context context){
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

		// 判定GPS是否是打开的
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 判定网络定位是否是打开的
		boolean nwk = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// True when either the GPS or the network provider is enabled, so network-only location
		// still counts as on.
		return gps || nwk;
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is absent. The exception is
	 * logged, packageInfo stays null, and the result is false.
	 */
	public boolean isPackageInstalled(Context context,String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context
					.getPackageManager()
					.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(TAG, "", e);
		}
		return packageInfo != null;
	}

	/**
	 * Coordinates go into the template unconverted. The Intent carries only data and no action.
	 * startActivity throws ActivityNotFoundException when nothing handles the URI, so callers can
	 * check isPackageInstalled first.
	 */
	public void openBaiduMap(Context context, double lat, double lng, String name) {
		String baidu = fillUrlTemplate(BAIDU_MAP_URI_TEMPLATE, lat, lng, name);
		LogUtil.d(TAG, "open baidu: " + baidu);
		// 启动Activity展示Baidu地图,这里启动方式为隐式启动
		Intent intent = new Intent();
		intent.setData(Uri.parse(baidu));
		context.startActivity(intent);
	}

	public void openGaodeMap(Context context, double lat, double lng, String name) {
		// Converted before filling the template. A null conversion result falls back to the
		// original point so the launch still proceeds.
		LatLng gcj02LatLng = convertCoordinate(new LatLng(lat,lng));
        if (gcj02LatLng == null) {
            gcj02LatLng = new LatLng(lat,lng);
        }
		String gaode = fillUrlTemplate(GAODE_MAP_URI_TEMPLATE,
				gcj02LatLng.latitude, gcj02LatLng.longitude, name);
		LogUtil.d(TAG, "open gaode: " + gaode);
		Intent intent = new Intent();
		// Sets ACTION_VIEW through its string value, unlike the other two open methods.
		intent.setAction("android.intent.action.VIEW");
		intent.setData(Uri.parse(gaode));
		context.startActivity(intent);
	}

	public void openTencentMap(Context context, double lat, double lng, String name) {
        // Same conversion and null fallback as openGaodeMap.
        LatLng tct02LatLng = convertCoordinate(new LatLng(lat,lng));
        if (tct02LatLng == null) {
            tct02LatLng = new LatLng(lat,lng);
        }
		String tencent = fillUrlTemplate(TENCENT_MAP_URI_TEMPLATE,
				tct02LatLng.latitude, tct02LatLng.longitude, name);
		LogUtil.d(TAG, "open tengxun: " + tencent);
		Intent intent = new Intent();
		intent.setData(Uri.parse(tencent));
		context.startActivity(intent);
	}

	//填充Intent uri模板
	public String fillUrlTemplate(String template, double latitude, double longitude, String name){
		try {
			// Placeholders are replaced in order lat, lng, name. A name of "A B" becomes "A%20B".
			// On Android, Uri.encode(null) returns null and String.replace then throws
			// NullPointerException, so a null name ends in the catch.
			return template.replace("{lat}", String.valueOf(latitude))
					.replace("{lng}", String.valueOf(longitude))
					.replace("{name}", Uri.encode(name));
		} catch (Exception e) {
			LogUtil.e(TAG, "", e);
		}
        // An empty string is returned after a failure, which then goes to Uri.parse and
        // startActivity in the open methods.
        return "";
    }
}
