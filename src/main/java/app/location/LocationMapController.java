/*
 * Puts Baidu map display, device location, POI keyword search, location share URLs and reverse
 * geocoding behind LocationMapOperations, with every asynchronous result delivered through that
 * interface's callbacks. The context-only constructor creates just the search objects, so map and
 * locating calls there return early; the constructor that takes a BaiduMap also creates a
 * LocationClient and a MapLocationListener. Locating runs registerLocationListener,
 * setLocationOption and startLocating; the listener then centres the map, builds myLocationPoi,
 * notifies the stored callback and stops the client. myLocationPoi is then used by reverseGeocode
 * when height is 200. Each search method installs a fresh result listener on its shared search
 * object before sending the request.
 */
package app.location;

import android.content.Context;

import com.baidu.hi.baiduhilocationlib.R;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.ShareUrlResult;
import com.baidu.mapapi.search.share.ShareUrlSearch;
import com.baidu.mapapi.utils.DistanceUtil;

import app.util.MapNavigationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocationMapController implements LocationMapOperations {
    private static final String TAG = "LocationMap";
    private final Context context;
    private BaiduMap baiduMap;
    /**
     * Null with the context-only constructor; startLocating and setLocationOption then do nothing.
     */
    private LocationClient locationClient = null;
    private final PoiSearch poiSearch;
    private final ShareUrlSearch shareUrlSearch;
    private final GeoCoder geoCoder;
    /**
     * Written by startLocating and read by MapLocationListener when a fix arrives.
     */
    private LocationCallback locationCallback;
    /**
     * Null until the first valid fix; reverseGeocode with height 200 may rename it in place, so
     * the new name sticks for later calls.
     */
    private PoiInfo myLocationPoi;
    /**
     * Non-null only with the BaiduMap constructor, which also creates locationClient, so register
     * and unregister use both together.
     */
    private MapLocationListener locationListener = null;

    public LocationMapController(Context context) {
        this.context = context;
        poiSearch = PoiSearch.newInstance();
        shareUrlSearch = ShareUrlSearch.newInstance();
        geoCoder = GeoCoder.newInstance();
    }

    /**
     * Throws if the LocationClient cannot be built; no listener is registered here.
     */
    public LocationMapController(Context context, BaiduMap baiduMap) throws Exception {
        this.context = context;
        this.baiduMap = baiduMap;
        locationClient = new LocationClient(context.getApplicationContext());
        poiSearch = PoiSearch.newInstance();
        shareUrlSearch = ShareUrlSearch.newInstance();
        geoCoder = GeoCoder.newInstance();
        locationListener = new MapLocationListener();
    }

    @Override
    public void showMyLocation(final LatLng latLng) {
        try {
            if (baiduMap == null) {
                return;
            }

            // The location layer is enabled before the data and map status are set, and stays
            // enabled afterwards.
            baiduMap.setMyLocationEnabled(true);
            MyLocationData locationData = MapNavigationHelper.getInstance().createLocationDataFromLatLng(latLng);
            baiduMap.setMyLocationData(locationData);
            baiduMap.setMapStatus(MapNavigationHelper.getInstance().buildMapStatusUpdate(latLng));
        } catch (Exception e) {
            LogUtil.d(TAG, "", e);
        }
    }

    @Override
    public void requestShareUrl(final LatLng latLng, final String city, final String address, final ShareUrlCallback callback) {
        if (shareUrlSearch == null) {
            callback.onShareUrlFailed();
            return;
        }

        shareUrlSearch.setOnGetShareUrlResultListener(new OnGetShareUrlResultListener() {
            @Override
            public void onGetPoiDetailShareUrlResult(ShareUrlResult result) {
            }

            @Override
            public void onGetLocationShareUrlResult(ShareUrlResult result) {
                // A null result or a blank URL both count as failure, so a caller only ever
                // receives a non-blank URL.
                if (result == null || !StringCheckUtils.isNotBlank(result.getUrl())) {
                    //分享短串获取失败
                    callback.onShareUrlFailed();
                } else {
                    //分享短串获取成功
                    callback.onShareUrlResult(result.getUrl());
                }
            }

            @Override
            public void onGetRouteShareUrlResult(ShareUrlResult result) {
            }
        });
        // If sending the request throws, the exception is only logged and neither callback method
        // is called.
        try {
            shareUrlSearch.requestLocationShareUrl((new LocationShareURLOption())
                    .name(city)
                    .snippet(address)
                    .location(latLng));
        } catch (Exception e) {
            LogUtil.d(TAG, "", e);
        }
    }

    @Override
    public void startLocating(LocationCallback callback) {
        try {
            // Without a client the callback is neither stored nor notified.
            if (locationClient == null) {
                return;
            }
            locationClient.start();
            // The callback is stored after start(); MapLocationListener reads it when the fix is
            // delivered.
            locationCallback = callback;
        } catch (Exception e) {
            LogUtil.d(TAG, "", e);
        }
    }

    @Override
    public void animateTo(final LatLng latLng) {
        try {
            if (baiduMap == null) {
                return;
            }
            baiduMap.animateMapStatus(MapNavigationHelper.getInstance().buildMapStatusUpdate(latLng));
        } catch (Exception e) {
            LogUtil.d(TAG, "", e);
        }
    }

    @Override
    public void reverseGeocode(final LatLng latLng, final int height, final GeoCodeCallback callback) {
        if (geoCoder == null) {
            callback.onGeoCodeFailed();
            return;
        }
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Errors other than NO_ERROR and RESULT_NOT_FOUND go to onGeoCodeFailed;
                // RESULT_NOT_FOUND and an empty POI list both go to onNoAddressFound.
                if (result == null || (result.error != SearchResult.ERRORNO.NO_ERROR &&
                        result.error != SearchResult.ERRORNO.RESULT_NOT_FOUND)) {
                    callback.onGeoCodeFailed();
                    return;
                }

                if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    callback.onNoAddressFound();
                    return;
                }

                if (result.getPoiList() == null || result.getPoiList().isEmpty()) {
                    callback.onNoAddressFound();
                    return;
                }
                List<PoiInfo> tmpPois = result.getPoiList();
                final List<PoiInfo> poiInfos = new ArrayList<>();
                for (PoiInfo poiInfo : tmpPois) {
                    // SDK POIs are edited in place: a blank address takes the name, a blank name
                    // takes the address, and when both are blank neither changes.
                    if (!StringCheckUtils.isNotBlank(poiInfo.address) && StringCheckUtils.isNotBlank(poiInfo.name)) {
                        poiInfo.address = poiInfo.name;
                    } else if (StringCheckUtils.isNotBlank(poiInfo.address) && !StringCheckUtils.isNotBlank(poiInfo.name)) {
                        poiInfo.name = poiInfo.address;
                    }
                    // POIs without a location are dropped (but still logged) because sorting needs
                    // a position.
                    if (poiInfo.location != null) {
                        poiInfos.add(poiInfo);
                    }
                    LogUtil.d(TAG, "geo name: " + poiInfo.name + " addr:" + poiInfo.address);
                }
                if (poiInfos.isEmpty()) {
                    callback.onNoAddressFound();
                    return;
                }
                // Sorted ascending by distance to the queried point; distances 120, 40 and 300
                // become 40, 120, 300, so index 0 is the closest.
                Collections.sort(poiInfos, new Comparator<PoiInfo>() {
                    @Override
                    public int compare(PoiInfo lhs, PoiInfo rhs) {
                        return Double.compare(DistanceUtil.getDistance(lhs.location, latLng), DistanceUtil.getDistance(rhs.location, latLng));
                    }
                });
                ReverseGeoCodeResult.AddressComponent component = result.getAddressDetail();
                PoiInfo closestPoi = poiInfos.get(0);
                // With closest name "A", city "X" and district "Y" the label is "A(XY)"; blank
                // city and district give "A()".
                StringBuilder text = new StringBuilder(closestPoi.name);
                text.append("(");
                if (StringCheckUtils.isNotBlank(component.city)) {
                    text.append(component.city);
                }
                if (StringCheckUtils.isNotBlank(component.district)) {
                    text.append(component.district);
                }
                text.append(")");
                // With height 200 the stored own location is put first, and it takes the label
                // only when the closest POI lies under 1000.0 from it, e.g. 400 renames it and
                // 1500 keeps the old name.
                if (height == 200 && myLocationPoi != null) {
                    double distance = DistanceUtil.getDistance(closestPoi.location, myLocationPoi.location);
                    if (distance < 1000.0) {
                        myLocationPoi.name = text.toString();
                    }
                    poiInfos.add(0, myLocationPoi);
                } else if (height == 201) {
                    PoiInfo tmpLocPoi = new PoiInfo();
                    tmpLocPoi.location = latLng;
                    tmpLocPoi.name = text.toString();
                    tmpLocPoi.address = result.getAddress();
                    poiInfos.add(0, tmpLocPoi);
                }

                callback.onGeoCodeResult(poiInfos);
            }
        });
        // A throwing request is only logged, so the callback is not called.
        try {
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        } catch (Exception e) {
            LogUtil.d(TAG, "", e);
        }
    }

    @Override
    public void setLocationConfiguration(MyLocationConfiguration locationConfiguration) {
        try {
            if (baiduMap == null) {
                return;
            }
            baiduMap.setMyLocationConfiguration(locationConfiguration);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    @Override
    public void setMapStatusListener(final MapStatusCallback callback) {
        // With no map, onMapMoveEnd(null) is called right away and callers must handle the null
        // position.
        if (baiduMap == null) {
            callback.onMapMoveEnd(null);
            return;
        }
        try {
            // Only the single-argument start event and the finish event are forwarded;
            // onMapStatusChange is never called on the callback from here.
            baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {
                    callback.onMapMoveStart();
                }

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {

                }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    // mapStatus.target gives the point at the map centre once movement stops.
                    callback.onMapMoveEnd(mapStatus.target);
                }
            });
        } catch (Exception e) {
            LogUtil.d(TAG, "", e);
        }
    }

    @Override
    public void registerLocationListener() {
        if (null != locationListener) {
            locationClient.registerLocationListener(locationListener);
        }
    }

    @Override
    public void setLocationOption(LocationClientOption option) {
        try {
            if (locationClient == null) {
                return;
            }
            locationClient.setLocOption(option);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    @Override
    public void addCenterMarker(final LatLng center) {
        try {
            if (baiduMap == null) {
                return;
            }
            // zIndex 9 places the centre marker above overlays that use lower values.
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.location_center_marker);
            MarkerOptions centerMarker = new MarkerOptions().
                    position(center).icon(descriptor).visible(true).zIndex(9);
            baiduMap.addOverlay(centerMarker);
        } catch (Exception e) {
            LogUtil.d(TAG, "", e);
        }
    }

    @Override
    public void setMapCenter(LatLng latLng) {
        try {
            if (baiduMap == null) {
                return;
            }
            baiduMap.setMapStatus(MapNavigationHelper.getInstance().buildMapStatusUpdate(latLng));
        } catch (Exception e) {
            LogUtil.d(TAG, "", e);
        }
    }

    @Override
    public void searchPoi(String city, String keyword, int pageNum, final PoiSearchCallback callback) {
        if (poiSearch == null) {
            callback.onSearchError();
            return;
        }

        // The listener filters and normalises the page of results before handing them to the
        // callback.
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                if (result == null) {
                    LogUtil.e(TAG, "搜索失败");
                    callback.onSearchError();
                    return;
                }

                if (result.getAllPoi() == null || result.getAllPoi().isEmpty()) {
                    callback.onNoResult();
                    return;
                }

                List<PoiInfo> tmpPois = result.getAllPoi();
                List<PoiInfo> poiInfos = new ArrayList<>();
                for (PoiInfo poiInfo : tmpPois) {
                    // Bus and subway line entries are skipped, as are POIs without a location,
                    // before names and addresses are filled in.
                    if (poiInfo.type == PoiInfo.POITYPE.BUS_LINE
                            || poiInfo.type == PoiInfo.POITYPE.SUBWAY_LINE) {
                        continue;
                    }
                    if (poiInfo.location == null) {
                        continue;
                    }
                    if (!StringCheckUtils.isNotBlank(poiInfo.address) && StringCheckUtils.isNotBlank(poiInfo.name)) {
                        poiInfo.address = poiInfo.name;
                    } else if (StringCheckUtils.isNotBlank(poiInfo.address) && !StringCheckUtils.isNotBlank(poiInfo.name)) {
                        poiInfo.name = poiInfo.address;
                    }
                    poiInfos.add(poiInfo);
                }
                // The reported total comes from the SDK, not from the filtered list; 10 results
                // with 2 lines skipped give a list of 8 with the SDK's total.
                LogUtil.d(TAG, "poisearch: total:" + result.getTotalPoiNum());
                if (poiInfos.size() > 0) {
                    callback.onSearchResult(poiInfos, result.getTotalPoiNum());
                } else {
                    callback.onNoResult();
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });
        // A blank city is replaced with the fixed default city before the request is sent.
        if (!StringCheckUtils.isNotBlank(city)) {
            city = "北京";
        }
        LogUtil.d(TAG, "city: " + city + " | keyword: " + keyword + " | pagenum: " + pageNum);
        // A throwing request is only logged, leaving the callback unanswered.
        try {
            poiSearch.searchInCity(new PoiCitySearchOption()
                    .city(city)
                    .keyword(keyword)
                    .pageNum(pageNum)
                    .cityLimit(false));
        } catch (Exception e) {
            LogUtil.d(TAG, "", e);
        }
    }

    @Override
    public void unregisterLocationListener() {
        if (null != locationListener) {
            locationClient.unRegisterLocationListener(locationListener);
        }
    }


    /**
     * Accepts the same five codes that GeoLocationClient's receiver treats as success.
     */
    private static boolean isValidLocType(int locType) {
        return locType == GeoLocationClient.LOCATION_TYPE_GPS
                || locType == GeoLocationClient.LOCATION_TYPE_68
                || locType == GeoLocationClient.LOCATION_TYPE_161
                || locType == GeoLocationClient.LOCATION_TYPE_65
                || locType == GeoLocationClient.LOCATION_TYPE_66;
    }

    //监听
    public class MapLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix or any other code goes to onLocationFailed, and no map or POI update
            // happens.
            if (location != null && isValidLocType(location.getLocType())) {
                LogUtil.e(TAG, "LocType:" + location.getLocType());
                LogUtil.d(TAG, "精度: " + location.getRadius());
                baiduMap.setMyLocationEnabled(true);
                MyLocationData locationData = MapNavigationHelper.getInstance().
                        createLocationData(location.getLatitude(), location.getLongitude(), location.getRadius());
                baiduMap.setMyLocationData(locationData);
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                baiduMap.setMapStatus(MapNavigationHelper.getInstance().buildMapStatusUpdate(latLng));
                // A new PoiInfo replaces the previous one on each valid fix; its name comes from a
                // string resource, not from the address.
                myLocationPoi = new PoiInfo();
                myLocationPoi.location = new LatLng(location.getLatitude(), location.getLongitude());
                myLocationPoi.address = location.getAddrStr();
                myLocationPoi.city = location.getCity();
                myLocationPoi.name = context.getString(R.string.location_display_msg);
                LogUtil.d(TAG, "addr: " + myLocationPoi.address + " city: " + myLocationPoi.city);
                locationCallback.onLocationSuccess(myLocationPoi);
            } else {
                locationCallback.onLocationFailed();
            }
            // The client is stopped after every result, success or failure, so each startLocating
            // yields at most one fix.
            locationClient.stop();
        }
    }
}
