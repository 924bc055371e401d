/*
 * Lets the user pick a place on a map and returns its coordinates, name and address to the caller.
 * onCreate starts the map SDK and finds the views, then initLocation sets up a one-shot location
 * request through LocationMapController and checks the location permission; once granted,
 * requestCurrentLocation finds the device. A located point, the end of a map drag, or a result
 * from the search screen each lead to searchNearby, which reverse-geocodes the point and fills the
 * list through SearchCallback, tagged with list type 200, 201 or 202. The fields currentPoi,
 * selectedPoi and poiAdapter are shared by the handlers and the callback; clearing them makes the
 * next result rebuild the list and pick a default selection. The send button returns selectedPoi
 * with RESULT_OK.
 */
package com.baidu.hi.location.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.location.LocationMapController;
import app.location.LocationMapOperations;

import app.location.ui.PoiListAdapter;

import app.permission.PermissionCallback;
import app.permission.PermissionUtil;

import app.util.MapNavigationHelper;

import com.baidu.hi.baiduhilocationlib.R;
import com.baidu.hi.utils.LogUtil;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import com.baidu.hi.utils.NetworkUtil2;
import util.ToastUtil;

import java.util.List;

/**
 * 地图位置选择
 */
public class LocationMapActivity extends BaseActivity implements PermissionCallback {
    public static final String TAG = "LocationMap";
    public static final int LOCATION_PERMISSION_CODE = 2;
    /**
     * Request code for LocationSearchActivity; onActivityResult reads that screen's result only
     * when it comes back with this code.
     */
    public static final int LOCATION_SEARCH_RESULT = 1;

    public MapView mapView;

    public Button myLocationButton;
    /**
     * 请求逆地理编码中
     */
    public LinearLayout loadingLayout;
    public TextView errorMsgView;
    public ListView resultListView;
    public Button backButton;
    public Button sendButton;

    public RelativeLayout searchLayout;

    // 当前位置
    public PoiInfo currentPoi;
    // 选中位置
    public PoiInfo selectedPoi;
    /**
     * City of the last located point, sent to the search screen as "my_location_city"; it stays
     * empty until a location succeeds.
     */
    public String city = "";
    /**
     * While null, the next geocode result builds a new adapter and attaches it to the list;
     * otherwise the existing adapter is refilled.
     */
    public PoiListAdapter poiAdapter;
    public LocationMapOperations locationPresenter;
    public Context context;

    /**
     * Cleared when a list item is tapped, so the camera move that follows neither wipes the
     * selection nor starts a new nearby search; onMapMoveEnd sets it back to true after each move.
     */
    public boolean autoLocate = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure here is only logged; the layout is still inflated and the rest of setup is
        // still tried.
        try {
            SDKInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            LogUtil.e("BDMapSDKInit", "LocationMapActivity", e);
        }
        setContentView(R.layout.activity_location_map);
        // findViews must run before initLocation, because initLocation passes mapView.getMap() to
        // the controller.
        findViews();
        // If initLocation throws before locationPresenter is assigned, the null checks in later
        // methods skip all location work; if it throws, bindListeners is also skipped and no
        // buttons respond.
        try {
            initLocation();
            bindListeners();
        } catch (Exception e) {
            LogUtil.e("BDMapSDKInit", "LocationMapActivity", e);
        }
    }

    /**
     * 流程如下：
     * <ol>
     *     <li>创建定位配置</li>
     *     <li>检查定位权限，授权后定位当前位置</li>
     *     <li>拖动地图结束，请求地图中心附近位置信息</li>
     *     <li>请求附近位置信息</li>
     * </ol>
     */
    public final void initLocation() throws Exception {
        context = this;
        // 创建定位Map控制类
        locationPresenter = new LocationMapController(this, mapView.getMap());
        // 定位配置
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 坐标系为百度经纬度
        option.setCoorType("bd09ll");
        // 只定位一次
        option.setScanSpan(0);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationPoiList(true);
        locationPresenter.setLocationOption(option);
        // 配置默认的我的位置样式
        MyLocationConfiguration config = new MyLocationConfiguration(
            MyLocationConfiguration.LocationMode.NORMAL, false, null);
        // 自定义图标传null
        locationPresenter.setLocationConfiguration(config);
        // 检查定位权限
        PermissionUtil.PermissionRequestImpl.of(LocationMapActivity.this)
            .location()
            .setCallback(this)
            .setMainThread(false)
            .check2();
    }

    /**
     * 获取各个控件
     */
    public final void findViews() {
        mapView =  (MapView) findViewById(R.id.lib_bd_mapview);
        // 隐藏地图中的缩放按钮
        mapView.showZoomControls(false);
        // 默认隐藏比例尺
        mapView.showScaleControl(false);
        // 修改logo的位置
        mapView.setLogoPosition(LogoPosition.logoPostionRightBottom);
        myLocationButton = (Button) findViewById(R.id.lib_bt_my_location);
        loadingLayout = (LinearLayout) findViewById(R.id.lib_address_loading_layout);
        errorMsgView = (TextView) findViewById(R.id.lib_address_error_msg);
        resultListView = (ListView) findViewById(R.id.lib_address_listview);
        backButton = (Button) findViewById(R.id.lib_back_btn);
        TextView titleText = (TextView) findViewById(R.id.lib_title_text);
        titleText.setText(getString(R.string.operation_send_location));
        sendButton = (Button) findViewById(R.id.lib_forward_btn);
        sendButton.setText(getString(R.string.send));
        searchLayout = (RelativeLayout) findViewById(R.id.lib_search_layout);
    }

    /**
     * 绑定各个控件的监听事件
     */
    public final void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs a selection, either the located point, the first nearby result, a
                // tapped item or a search result; without one, only a failure toast appears and
                // the screen stays open.
                if (selectedPoi != null) {
                    Intent data = new Intent();
                    Bundle bundle = new Bundle();
                    // The caller reads these four keys: latitude, longitude, name and address.
                    bundle.putDouble("latitude", selectedPoi.location.latitude);
                    bundle.putDouble("longitude", selectedPoi.location.longitude);
                    bundle.putString("name", selectedPoi.name);
                    bundle.putString("address", selectedPoi.address);
                    data.putExtras(bundle);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    Toast.makeText(context, R.string.chat_send_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });

        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the adapter and selection makes the coming geocode result build a fresh
                // list; onLocationSuccess then selects the located point.
                poiAdapter = null;
                selectedPoi = null;
                requestCurrentLocation();
            }
        });

        locationPresenter.setMapStatusListener(new LocationMapOperations.MapStatusCallback() {
            @Override
            public void onMapStatusChange(LatLng latLng) {
            }

            @Override
            public void onMapMoveStart() {
                // Only a move the user starts clears state and shows loading; a move caused by a
                // list tap leaves the list and selection as they are.
                if (autoLocate) {
                    showLoading();
                    currentPoi = null;
                    selectedPoi = null;
                    poiAdapter = null;
                }
            }

            @Override
            public void onMapMoveEnd(LatLng latLng) {
                if (latLng != null && autoLocate) {
                    // Type 201 marks a list built from the map centre after a drag, as opposed to
                    // 200 for the device location and 202 for a search result.
                    searchNearby(latLng, 201);
                }
                autoLocate = true;
            }
        });

        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (poiAdapter != null) {
                    PoiInfo poi = (PoiInfo)poiAdapter.getItem(position);
                    // Set before animateTo so that the move callbacks skip the reset and the
                    // search for this move only.
                    autoLocate = false;
                    if (locationPresenter != null) {
                        locationPresenter.animateTo(poi.location);
                    }
                    selectedPoi = poi;
                    // The anchor is currentPoi, which is null after a drag or a search, because
                    // those paths clear it.
                    poiAdapter.setAnchorPoi(currentPoi);
                    poiAdapter.setSelectedPoi(selectedPoi);
                    poiAdapter.notifyDataSetChanged();
                }
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before the search screen opens so that a returned result rebuilds the
                // list around the chosen place.
                currentPoi = null;
                selectedPoi = null;
                poiAdapter = null;
                Intent intent = new Intent(context, LocationSearchActivity.class);
                intent.putExtra("my_location_city", city);
                startActivityForResult(intent, LOCATION_SEARCH_RESULT);
            }
        });
    }

    /**
     * 获取位置搜索结果
     * @param requestCode  requestCode
     * @param resultCode  resultCode
     * @param data 返回的数据结构
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case LOCATION_SEARCH_RESULT:
                // A missing extra falls back to -1, which fails the >= 0 check below, so nothing
                // on the map or list changes.
                double latitude = data.getDoubleExtra("latitude", -1);
                double longitude = data.getDoubleExtra("longitude", -1);
                String name = data.getStringExtra("name");
                String addr = data.getStringExtra("addr");
                LogUtil.d(TAG, "search result: " + name + " | " + addr);
                if (latitude >= 0 && longitude >= 0) {
                    LatLng searchLocation = new LatLng(latitude, longitude);
                    if (locationPresenter != null) {
                        locationPresenter.setMapCenter(searchLocation);
                    }
                    PoiInfo pos = new PoiInfo();
                    pos.name = name;
                    pos.address = addr;
                    pos.location = searchLocation;
                    // Set before searchNearby so the callback keeps this place as the selection
                    // instead of taking the first nearby result, and adds it to the list.
                    selectedPoi = pos;
                    searchNearby(searchLocation, 202);
                }
                break;
        }
    }

    /**
     * 退出时注销定位监听
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map view and stops location updates when the screen goes away.
        mapView.onDestroy();
        if (locationPresenter != null) {
            locationPresenter.unregisterLocationListener();
        }
    }

    /**
     * 暂停地图
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 定位许可
     * @param requestCode requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override
    public void onPermissionGranted(int requestCode, List<String> permissions, Object[] grantResults) {
        // The checks run in order: if location services are off, only a toast appears; if there is
        // no network, an error text appears; only when both pass does the screen show loading and
        // start locating.
        if (!MapNavigationHelper.getInstance()
                .isLocationEnabled(context)) {
            ToastUtil.showToast(context,
                    getString(R.string.face_to_face_create_no_open_gps));
            return;
        }
        if (!NetworkUtil2.isNetworkAvailable(context)) {
            showErrorMessage(getString(R.string.location_network_error));
            return;
        }
        showLoading();
        if (locationPresenter == null) {
            return;
        }
        // onResume also registers the listener when the presenter exists; here it is registered
        // before locating so the first fix is received.
        locationPresenter.registerLocationListener();
        requestCurrentLocation();
    }

    /**
     * Denial does nothing, so the screen keeps whatever views it showed.
     */
    @Override
    public void onPermissionDenied(int requestCode, List<String> permissions, Object[] grantResults, boolean[] selectStates) {

    }

    /**
     * 进入地图界面时，进行对应定位
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if (locationPresenter != null) {
            locationPresenter.registerLocationListener();
        }
    }

    /**
     * 请求当前位置。
     * 用户同意授权后自动请求当前位置。
     * 点击定位按钮时请求当前位置
     */
    public void requestCurrentLocation() {
        // The presenter is null only if initLocation failed, so the request is quietly skipped.
        if (locationPresenter == null) {
            return;
        }

        locationPresenter.startLocating(new LocationMapOperations.LocationCallback() {
            @Override
            public void onLocationSuccess(PoiInfo poiInfo) {
                // A fix makes the device point both the anchor and the selection, updates the
                // anchor on an existing list, and then lists nearby places with type 200.
                currentPoi = poiInfo;
                city = poiInfo.city;
                selectedPoi = poiInfo;
                if (poiAdapter != null) {
                    poiAdapter.setAnchorPoi(poiInfo);
                }
                searchNearby(currentPoi.location, 200);
            }

            @Override
            public void onLocationFailed() {
                String text = getString(R.string.location_loading_error);
                String retryText = getString(R.string.location_loading_error_retry);
                // The span runs from text.length() to the end, so only the retry words are
                // tappable; with 10 characters of text and 2 of retry text it covers indexes 10 to
                // 12.
                SpannableString message = new SpannableString(text + retryText);
                message.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(context.getResources().getColor(R.color.C_7));
                        ds.setUnderlineText(false);
                    }
                    @Override
                    public void onClick(View widget) {
                        // Tapping the retry words runs the same location request again with a new
                        // callback.
                        requestCurrentLocation();
                    }
                }, text.length(), message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                showErrorText(message);
                // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan,
                // and retry would not respond.
                errorMsgView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });
    }

    /**
     * 显示逆地址获取结果的列表
     */
    public void showResultList() {
        loadingLayout.setVisibility(View.GONE);
        errorMsgView.setVisibility(View.GONE);
        resultListView.setVisibility(View.VISIBLE);
    }

    /**
     * 以内容文本的形式显示错误的提示信息
     *
     * @param message 去要写入的提示信息
     */
    public void showErrorText(SpannableString message) {
        loadingLayout.setVisibility(View.GONE);
        resultListView.setVisibility(View.GONE);
        errorMsgView.setVisibility(View.VISIBLE);
        errorMsgView.setText(message);
    }


    /**
     * 以内容文本的形式显示错误的提示信息
     *
     * @param msgId 要写入的提示信息
     */
    public void showErrorMessage(String msgId) {
        loadingLayout.setVisibility(View.GONE);
        resultListView.setVisibility(View.GONE);
        errorMsgView.setVisibility(View.VISIBLE);
        errorMsgView.setText(msgId);
    }

    /**
     * 显示加载中的界面
     */
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        errorMsgView.setVisibility(View.GONE);
        resultListView.setVisibility(View.GONE);
    }

    /**
     * 根据地图中心位置获取附近的位置信息
     * @param location 地图中心位置的经纬度
     * @param type 请求类型，列表使用的样式
     */
    public void searchNearby(LatLng location, final int type) {
        // The network check comes first, so with no network the error text replaces the list and
        // no request is sent.
        if (!NetworkUtil2.isNetworkAvailable(context)) {
            showErrorMessage(getString(R.string.location_network_error));
            return;
        }
        if (locationPresenter == null) {
            return;
        }
        // Each request gets its own SearchCallback holding the type and location, so a retry
        // repeats exactly the same search.
        locationPresenter.reverseGeocode(location, type,
                new SearchCallback(this, type, location));
    }

    /**
     * Receives reverse-geocode results for one request and writes them into the activity's shared
     * fields and views; it keeps the request's list type and location for retries.
     */
    final static class SearchCallback implements LocationMapOperations.GeoCodeCallback {
        private final LocationMapActivity activity;
        private final int listType;
        private final LatLng searchLocation;

        SearchCallback(LocationMapActivity activity, int listType, LatLng searchLocation) {
            this.activity = activity;
            this.listType = listType;
            this.searchLocation = searchLocation;
        }

        /**
         * 获取到附近位置列表时调用
         *
         * @param poiInfos 附件的位置数据设置过去
         */
        @Override
        public void onGeoCodeResult(List<PoiInfo> poiInfos) {
            // The list becomes visible before the null check, so a null result leaves the previous
            // contents showing.
            activity.showResultList();
            if (poiInfos == null) {
                return;
            }
            // When no selection is left, as after a drag, the first nearby place becomes the
            // selection.
            if (activity.selectedPoi == null) {
                activity.selectedPoi = poiInfos.get(0);
            }
            if (activity.poiAdapter == null) {
                // A new adapter takes currentPoi as the anchor and the request's list type, and
                // the selection is added to it before it is attached to the list.
                activity.poiAdapter = new PoiListAdapter(activity.context, poiInfos, activity.currentPoi, listType);
                activity.poiAdapter.addPoi(activity.selectedPoi);
                activity.resultListView.setAdapter(activity.poiAdapter);
            } else {
                // Reusing the adapter updates the type and data, then jumps and scrolls back to
                // the top so the new results are seen from the start.
                activity.poiAdapter.setListType(listType);
                activity.poiAdapter.setPoiList(poiInfos);
                activity.poiAdapter.addPoi(activity.selectedPoi);
                activity.resultListView.setSelection(0);
                activity.resultListView.smoothScrollToPosition(0);
            }
            activity.poiAdapter.notifyDataSetChanged();
        }

        @Override
        public void onGeoCodeFailed() {

            String text = activity.getString(R.string.location_loading_error);
            String retryText = activity.getString(R.string.location_loading_error_retry);
            SpannableString message = new SpannableString(text + retryText);
            // As in onLocationFailed, only the retry part is clickable, but here a tap repeats the
            // nearby search instead of the location request.
            message.setSpan(new RetrySpan(this), text.length(), message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            activity.showErrorText(message);
            activity.errorMsgView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        @Override
        public void onNoAddressFound() {
            activity.showErrorMessage(activity.getString(R.string.location_search_no_result));
        }

        /**
         * Static class that reaches the activity only through the callback it holds, and reuses
         * that callback's location and list type.
         */
        final static class RetrySpan extends ClickableSpan {
            private final SearchCallback callback;
            RetrySpan(SearchCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onClick(View widget) {
                // Loading is shown first because searchNearby only changes the views itself when
                // there is no network.
                callback.activity.showLoading();
                callback.activity.searchNearby(callback.searchLocation, callback.listType);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The retry words use colour C_7 without an underline, the same style as the retry
                // link in onLocationFailed.
                ds.setColor(callback.activity.context.getResources().getColor(R.color.C_7));
                ds.setUnderlineText(false);
            }
        }
    }

    /**
     * 销毁前操作
     */
    @Override
    public void finish() {
        // Only delegates to Activity.finish; any result set by the send button is delivered as it
        // was set.
        super.finish();
    }

}
