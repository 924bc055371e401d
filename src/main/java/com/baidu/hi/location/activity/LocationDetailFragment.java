/*
 * Fragment version of the location detail screen: it reads the name, address and coordinates from
 * its arguments and shows them on a map, with buttons to recentre and to open an installed map
 * app. onCreateView binds the views, then sets up the locator and listeners. Unlike the activity
 * it requests no runtime permission and starts locating at once if location services are on. It
 * hides the layout's navigation bar, and lifecycle callbacks drive the MapView and the location
 * listener.
 */
package com.baidu.hi.location.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.location.LocationMapController;
import app.location.LocationMapOperations;

import app.util.DialogHelper;
import app.util.MapNavigationHelper;

import com.baidu.hi.baiduhilocationlib.R;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationDetailFragment extends Fragment {
    public Button sendButton;
    public Button myLocationButton;
    public Button msgLocationButton;
    public TextView nameText;
    public TextView addrText;
    public LocationMapOperations locator;
    public MapView mapView;
    /**
     * Coordinates from the arguments; 0 when the bundle or key is missing.
     */
    public double latitude, longitude;
    public String name, address;
    /**
     * Map app names from updateAppButton; empty until the first resume.
     */
    public List<String> appList = new ArrayList<>();
    public Context context;
    public LatLng myLatlng;
    /**
     * Navigation bar from the shared layout, hidden here so there is no back or title bar.
     */
    public RelativeLayout layoutRoot;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_location_detail, container, false);

        initView(view);

        // A throw in initParam skips initListener, leaving the buttons without handlers; it is
        // only logged.
        try {
            initParam();
            initListener();
        } catch (Exception e) {
            LogUtil.e("BDMapSDKInit", "LocationDetailFragment", e);
        }

        return view;
    }

    /**
     * 初始化相关参数
     */
    public final void initParam() throws Exception {
        // Taken from getActivity() during onCreateView; onResume later relies on it being set.
        context = getActivity();

        locator = new LocationMapController(getActivity(), mapView.getMap());

        // 设置定位
        LocationClientOption lop = new LocationClientOption();
        lop.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        lop.setCoorType("bd09ll");
        // A scan span of 0 asks for one fix, not repeated updates.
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

        // With no arguments the name, address and coordinates are never set, so the coordinates
        // stay 0 and the labels keep the layout's text.
        Bundle bundle = getArguments();
        if (bundle != null) {
            name = bundle.getString("name");
            if (StringCheckUtils.isNotBlank(name)) {
                nameText.setText(name);
            } else {
                nameText.setText(context.getString(R.string.location_display_msg));
            }
            address = bundle.getString("address");
            if (StringCheckUtils.isNotBlank(address)) {
                addrText.setText(address);
            }
            latitude = bundle.getDouble("latitude", 0);
            longitude = bundle.getDouble("longitude", 0);
        }

        // Only checks that location services are on; no runtime permission is requested here,
        // unlike the activity.
        if (MapNavigationHelper.getInstance().isLocationEnabled(context)) {
            locator.registerLocationListener();
            registerLocationCallback();
        } else {
            ToastUtil.show(context, getString(R.string.face_to_face_create_no_open_gps));
        }
    }

    /**
     * 初始化控件
     */
    public final void initView(View view) {
        layoutRoot = (RelativeLayout) view.findViewById(R.id.lib_detail_navibar_layout);
        layoutRoot.setVisibility(View.GONE);

        mapView = (MapView) view.findViewById(R.id.lib_detail_bd_mapview);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        mapView.setLogoPosition(LogoPosition.logoPostionRightBottom);

        nameText = (TextView) view.findViewById(R.id.lib_tv_detail_name);
        addrText = (TextView) view.findViewById(R.id.lib_tv_detail_addr);
        sendButton = (Button) view.findViewById(R.id.lib_bt_send);
        myLocationButton = (Button) view.findViewById(R.id.lib_bt_my_location);
        msgLocationButton = (Button) view.findViewById(R.id.lib_bt_msg_location);
    }

    /**
     * 初始化事件监听
     */
    public final void initListener() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String[] apps = new String[appList.size()];
                for (int i = 0; i < appList.size(); i++) {
                    apps[i] = appList.get(i);
                }
                DialogHelper.getInstance().buildListDialog(context, "", apps,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                                // Name first; the address is used only when the name is blank and
                                // the address is not, e.g. name null and address "X" gives "X".
                                String newAddress = name;
                                if (StringCheckUtils.isNotBlank(address) && !StringCheckUtils.isNotBlank(newAddress)) {
                                    newAddress = address;
                                }
                                // Matches the chosen text against the localized app names; text
                                // matching none of them does nothing.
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
                // myLatlng is only set after a successful locate, so earlier clicks do nothing.
                if (myLatlng != null && locator != null) {
                    locator.setMapCenter(myLatlng);
                }
            }
        });

        msgLocationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A missing coordinate defaults to 0 and fails this check, so nothing happens.
                if (latitude > 0 && longitude > 0 && locator != null) {
                    locator.setMapCenter(new LatLng(latitude, longitude));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView is released in onDestroy rather than onDestroyView.
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after onCreateView has set context, so the send button shows only
        // while at least one map app is found.
        updateAppButton();
        mapView.onResume();
        // locator is null if initParam threw before creating it.
        if (null != locator) {
            locator.registerLocationListener();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        if (null != locator) {
            locator.unregisterLocationListener();
        }
    }

    public final void updateAppButton() {
        // The new list replaces the old one; the item callback reads appList when an entry is
        // picked.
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
        // On success only myLatlng takes the device position; the map centres and marks the
        // argument coordinates, even when they are 0. Failure is ignored.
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

}
