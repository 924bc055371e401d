/*
 * Screen that shows a location received in the launching Intent's extras on a map, with its name
 * and address, and offers to open it in an installed map app. onCreate initialises the map SDK,
 * views, locator and listeners, then asks for location permission. A grant starts a one-shot
 * locate whose success stores the device position and centres and marks the received point. The
 * locator, click handlers and lifecycle methods share the coordinate, name and app-list fields.
 */
package com.baidu.hi.location.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.location.LocationMapController;
import app.location.LocationMapOperations;

import app.permission.PermissionCallback;
import app.permission.PermissionUtil;

import app.util.DialogHelper;
import app.util.MapNavigationHelper;

import com.baidu.hi.baiduhilocationlib.R;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationDetailActivity extends BaseActivity implements PermissionCallback {
    public Button sendButton;
    public Button myLocationButton;
    public Button msgLocationButton;
    public Button backButton;
    public TextView nameText;
    public TextView addrText;
    public LocationMapOperations locator;
    public MapView mapView;
    /**
     * Received coordinates; 0 when the extra is missing.
     */
    public double latitude, longitude;
    public String name, address;
    /**
     * Display names of map apps found by updateAppButton; empty until the first resume.
     */
    public List<String> appList = new ArrayList<>();
    /**
     * This activity, set at the start of initLocation.
     */
    public Context context;
    /**
     * Device position from the last successful locate; stays null until then.
     */
    public LatLng myLatlng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the map SDK is set up before the layout's MapView is
        // inflated; a failure is only logged.
        try {
            SDKInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            LogUtil.e("BDMapSDKInit", "LocationDetailActivity", e);
        }
        setContentView(R.layout.activity_location_detail);
        initViews();

        // A throw anywhere in initLocation also skips initListeners, and locator stays null if the
        // throw comes before it is assigned; the lifecycle methods check for that null.
        try {
            initLocation();
            initListeners();
        } catch (Exception e) {
            LogUtil.e("BDMapSDKInit", "LocationDetailActivity", e);
        }
    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        mapView = (MapView) findViewById(R.id.lib_detail_bd_mapview);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        mapView.setLogoPosition(LogoPosition.logoPostionRightBottom);

        nameText = (TextView) findViewById(R.id.lib_tv_detail_name);
        addrText = (TextView) findViewById(R.id.lib_tv_detail_addr);
        sendButton = (Button) findViewById(R.id.lib_bt_send);
        myLocationButton = (Button) findViewById(R.id.lib_bt_my_location);
        msgLocationButton = (Button) findViewById(R.id.lib_bt_msg_location);
        backButton = findViewById(R.id.lib_back_btn);

        TextView titleText = findViewById(R.id.lib_title_text);
        titleText.setText(getString(R.string.location_detail));

        Button forwordBtn = findViewById(R.id.lib_forward_btn);
        forwordBtn.setVisibility(View.GONE);
    }

    public final void initLocation() throws Exception {
        context = LocationDetailActivity.this;

        locator = new LocationMapController(this, mapView.getMap());

        // 设置定位
        LocationClientOption lop = new LocationClientOption();
        lop.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        lop.setCoorType("bd09ll");
        // A scan span of 0 asks for a single fix rather than periodic updates.
        lop.setScanSpan(0);
        lop.setOpenGps(true);
        // 返回定位结果地址类型
        lop.setIsNeedAddress(true);
        // 地点recommend信息
        lop.setIsNeedLocationPoiList(true);

        locator.setLocationOption(lop);
        // 定位图层模式
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, false, null);
        locator.setLocationConfiguration(config);

        // A blank or missing name shows the generic placeholder text; a blank address leaves the
        // layout's text unchanged.
        name = getIntent().getStringExtra("name");
        if (StringCheckUtils.isNotBlank(name)) {
            nameText.setText(name);
        } else {
            nameText.setText(context.getString(R.string.location_display_msg));
        }
        address = getIntent().getStringExtra("address");
        if (StringCheckUtils.isNotBlank(address)) {
            addrText.setText(address);
        }
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        // The result arrives through onPermissionGranted or onPermissionDenied, as this activity
        // is the callback.
        PermissionUtil.PermissionRequestImpl.of(this).location()
                .setCallback(this).setMainThread(true).check2();
    }

    /**
     * 初始化事件监听
     */
    public final void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Copies the current app names into the array the list dialog needs; its positions
                // match appList's indices.
                String[] apps = new String[appList.size()];
                for (int i = 0; i < appList.size(); i++) {
                    apps[i] = appList.get(i);
                }
                DialogHelper.getInstance().buildListDialog(context, "", apps,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                                // The label prefers the name and falls back to the address only
                                // when the name is blank; e.g. name "" and address "X" gives "X",
                                // while both blank passes the name as is.
                                String newAddress = name;
                                if (StringCheckUtils.isNotBlank(address) && !StringCheckUtils.isNotBlank(newAddress)) {
                                    newAddress = address;
                                }
                                // The chosen entry is matched by its text against the localized
                                // app names; an entry equal to none of the three does nothing.
                                if (appList.get(position).equals(getString(R.string.location_app_baidu))) {
                                    MapNavigationHelper.getInstance().openBaiduMap(context, latitude, longitude, newAddress);

                                } else if (appList.get(position).equals(getString(R.string.location_app_gaode))) {
                                    MapNavigationHelper.getInstance().openGaodeMap(context, latitude, longitude, newAddress);

                                } else if (appList.get(position).equals(getString(R.string.location_app_tengxun))) {
                                    MapNavigationHelper.getInstance().openTencentMap(context, latitude, longitude, newAddress);

                                }
                            }
                        }, true);
            }
        });

        myLocationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Does nothing until a locate has succeeded and set myLatlng.
                if (myLatlng != null && locator != null) {
                    locator.setMapCenter(myLatlng);
                }
            }
        });

        msgLocationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only positive coordinates recentre, so the default 0 from a missing extra is
                // ignored.
                if (latitude > 0 && longitude > 0 && locator != null) {
                    locator.setMapCenter(new LatLng(latitude, longitude));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume rather than once, which also sets the send button's
        // visibility before the map resumes.
        updateAppButton();
        mapView.onResume();
        // Listener registration is paired with the unregister in onPause.
        if (locator != null) {
            locator.registerLocationListener();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        if (locator != null) {
            locator.unregisterLocationListener();
        }
    }

    public final void updateAppButton() {
        // Replaces the list outright; the dialog callback reads appList at selection time, so it
        // uses whichever list is current then.
        appList = MapNavigationHelper.getInstance().findMapApps(context, new LatLng(latitude, longitude));
        if (appList.isEmpty()) {
            sendButton.setVisibility(View.GONE);
        } else {
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    public final void registerLocationCallback() {
        if (locator == null) {
            return;
        }
        // On success only the device position is stored; the map is centred and marked on the
        // received coordinates, not on the device. Failure leaves the map as it is.
        locator.startLocating(new LocationMapOperations.LocationCallback() {

            @Override
            public void onLocationSuccess(PoiInfo poiInfo) {
                if (poiInfo != null) {
                    myLatlng = poiInfo.location;
                }
                LatLng latLng = new LatLng(latitude, longitude);
                locator.setMapCenter(latLng);
                locator.addCenterMarker(latLng);
            }

            @Override
            public void onLocationFailed() {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to PermissionUtil, which in turn calls this activity's
        // PermissionCallback methods.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> permissions, Object[] value) {
        // Shows the location-off toast both when location services are disabled and when locator
        // is null.
        if (locator != null && MapNavigationHelper.getInstance().isLocationEnabled(this.context)) {
            locator.registerLocationListener();
            registerLocationCallback();
        } else {
            ToastUtil.show(this.context, getString(R.string.face_to_face_create_no_open_gps));
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> permissions, Object[] value, boolean[] isDisable) {/* do nothing */}
}
