package com.baidu.hi.flutter.wireless;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.base.FlutterBaseActivity;

import wirelesschannel.WirelessMessageReceiver;

/**
 * 无线投屏的 Flutter 页面: its commands reach WirelessMessageReceiver while it is open.
 */
public class WirelessFlutterActivity extends FlutterBaseActivity {

    public static final String TAG = "WirelessFlutterActivity";

    public final WirelessMessageReceiver wirelessReceiver = new WirelessMessageReceiver();

    @Override
    public String getClassName() {
        return TAG;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Flutter2HostApi.getInstance().registerReceiver(wirelessReceiver);
    }

    @Override
    public void onDestroy() {
        Flutter2HostApi.getInstance().unregisterReceiver(wirelessReceiver);
        super.onDestroy();
    }
}
