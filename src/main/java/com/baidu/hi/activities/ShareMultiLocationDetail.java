/*
 * Shows one shared location in a dialog-style screen. The name, address and coordinates from the
 * intent are handed to a LocationDetailFragment placed in the show_location_framelayout container.
 * The Baidu map SDK is initialized first with the application context, and permission results are
 * passed on to PermissionUtil.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.permission.PermissionUtil;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.location.activity.LocationDetailFragment;
import com.baidu.hi.utils.LogUtil;
import com.baidu.mapapi.SDKInitializer;

public class ShareMultiLocationDetail extends DialogActivity {
    private LinearLayout back;

    @Override
    public void initParam(Context context) {
        String name = getIntent().getStringExtra("name");
        String address = getIntent().getStringExtra("address");
        // Missing coordinates default to 0.0, so the fragment then receives a latitude and
        // longitude of zero.
        double latitude = getIntent().getDoubleExtra("latitude", 0.0);
        double longitude = getIntent().getDoubleExtra("longitude", 0.0);
        //初始化百度地图
        try {
            // A failure here is only logged, so the fragment below is still added.
            SDKInitializer.initialize(HiApplication.context);
        } catch (Exception e) {
            LogUtil.e("BDMapSDKInit", "ShareMultiLocationDetail", e);
        }
        Fragment fragment = new LocationDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("address", address);
        bundle.putDouble("latitude", latitude);
        bundle.putDouble("longitude", longitude);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container, so a repeated call leaves only
        // one.
        transaction.replace(R.ViewIds.show_location_framelayout, fragment);
        transaction.commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_multi_dialog_location_detail;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initListener(Context context) {
        back.setOnClickListener((View v) -> onBackPressed());
    }

    @Override
    public void initView(Context context) {
        back = findViewById(R.ViewIds.back);
    }

    @Override
    public void onBackPressed() {
        // Uses the default back handling rather than calling finish directly.
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Routes each result to PermissionUtil without handling it here.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
