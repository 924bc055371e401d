package app.location;

import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * 操作地图相关
 */

public interface LocationMapOperations {
    /**
     * 移动到指定位置
     *
     * @param latLng
     */
    void animateTo(LatLng latLng);

    /**
     * 逆地址解析
     *
     * @param latLng
     * @param height 模式：200 优先显示我的位置，201 优先显示解析的位置
     */
    void reverseGeocode(LatLng latLng, int height, GeoCodeCallback callback);

    /**
     * 设置我的位置配置
     *
     * @param locationConfiguration
     */
    void setLocationConfiguration(MyLocationConfiguration locationConfiguration);

    /**
     * 设置地图拖动模式监听器
     *
     * @param callback
     */
    void setMapStatusListener(MapStatusCallback callback);

    /**
     * 设置我的位置
     *
     * @param latLng
     */
    void showMyLocation(LatLng latLng);

    /**
     * 请求分享链接
     *
     * @param latLng
     * @param city
     * @param address
     * @param callback
     */
    void requestShareUrl(LatLng latLng, String city, String address, ShareUrlCallback callback);

    /**
     * 开始定位
     *
     * @param callback
     */
    void startLocating(LocationCallback callback);

    /**
     * 注册定位监听
     */
    void registerLocationListener();

    /**
     * 设置定位参数
     *
     * @param option
     */
    void setLocationOption(LocationClientOption option);

    /**
     * 添加地图中心标记
     */
    void addCenterMarker(LatLng latLng);

    /**
     * 设置地图中点位置
     *
     * @param latLng
     */
    void setMapCenter(LatLng latLng);

    /**
     * POI搜索
     *
     * @param city
     * @param keyword
     * @param pageNum
     * @param callback
     */
    void searchPoi(String city, String keyword, int pageNum, PoiSearchCallback callback);

    /**
     * 注销定位监听
     */
    void unregisterLocationListener();

    /**
     * 分享短串取得回调
     */
    interface ShareUrlCallback {
        /**
         * 成功取得
         *
         * @param url
         */
        void onShareUrlResult(String url);

        /**
         * 取得失败
         */
        void onShareUrlFailed();
    }

    /**
     * POI搜索回调
     */
    interface PoiSearchCallback {
        /**
         * 搜索成功
         *
         * @param poiInfoList
         * @param totalNum
         */
        void onSearchResult(List<PoiInfo> poiInfoList, int totalNum);

        /**
         * 没有搜到结果
         */
        void onNoResult();

        /**
         * 搜索出错
         */
        void onSearchError();
    }

    /**
     * 地图拖动模式监听的回调方法
     */
    interface MapStatusCallback {
        /**
         * 地图状态变化
         *
         * @param latLng
         */
        void onMapStatusChange(LatLng latLng);

        /**
         * 地图开始拖动
         */
        void onMapMoveStart();

        /**
         * 地图拖动结束
         *
         * @param latLng
         */
        void onMapMoveEnd(LatLng latLng);
    }

    /**
     * 开始定位的回调
     */
    interface LocationCallback {
        /**
         * 定位成功
         *
         * @param poiInfo
         */
        void onLocationSuccess(PoiInfo poiInfo);

        /**
         * 定位失败
         */
        void onLocationFailed();
    }

    /**
     * 逆地址解析回调
     */
    interface GeoCodeCallback {
        /**
         * 解析成功
         *
         * @param poiInfos poi列表
         */
        void onGeoCodeResult(List<PoiInfo> poiInfos);

        /**
         * 解析失败
         */
        void onGeoCodeFailed();

        /**
         * 没有地址信息
         */
        void onNoAddressFound();
    }

}
