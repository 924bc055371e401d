/*
 * Base for QR-scan screens. onCreate applies the plugin's transition and keep-screen-on, lets the
 * subclass set its layout through requestContentView, then finds the navigation bar and bottom
 * layout in it and builds a QrScanViewHelper around them. Orientation is applied on create and
 * again on any configuration change that keeps the orientation, tracked in oldOrientation.
 */
package com.baidu.hi;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import qrscan.PluginInvoker2;

import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.PadCheckUtils;

import statusbar.StatusBarHelper;

/**
 * 二维码加载类
 */
public abstract class BaseScanActivity extends FragmentActivity {
    public QrScanViewHelper controller;
    public Activity activity;
    public int oldOrientation;
    public View bottomLayout;
    public RelativeLayout naviBar;

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A change that keeps the orientation is treated as a resize, so the PadCheckUtils
        // orientation is applied again; oldOrientation is updated either way.
        if (oldOrientation == newConfig.orientation) {
            PadCheckUtils.applyOrientation(this);
        }
        oldOrientation = newConfig.orientation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = this;
        overridePendingTransition(PluginInvoker2.enterAnim, PluginInvoker2.exitAnim);
        // 保持亮屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // initCustomCapture looks up its views by id right after this call, so they have to come
        // from the layout the subclass sets here.
        requestContentView();
        initCustomCapture();
        PadCheckUtils.applyOrientation(this);
        oldOrientation = getResources().getConfiguration().orientation;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the status bar takes the plugin's color once the content exists.
        StatusBarHelper.setStatusBarColor((Activity) getActivity(), this.getResources().getColor(com.baidu.hi.qr.R.color.plugin_qr_status_color), 0);
    }

    public abstract void requestContentView();

    private void initCustomCapture() {
        naviBar = (RelativeLayout) getActivity().findViewById(com.baidu.hi.qr.R.id.navibar_layout);
        bottomLayout = getActivity().findViewById(com.baidu.hi.qr.R.id.capture_bottom_layout);
        controller = new QrScanViewHelper(this, bottomLayout, naviBar);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtil.wrapContextWithSavedLocale(newBase));
    }
}
