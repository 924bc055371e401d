/*
 * Shows one location from intent extras inside a LocationDetailFragment and lets the forward
 * button send the static chatInformation message onward. initParam reads the name, address and
 * coordinates, initializes the map SDK, and then places the fragment in the frame layout.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.permission.PermissionUtil;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.location.activity.LocationDetailFragment;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

public class ShowLocationDetailActivity extends BaseActivity {
    public Context mContext;
    private HiActionBar naviBar;
    /**
     * Static, so its value is shared by every instance. Forward does nothing while it is null.
     */
    public static ChatInformation chatInformation;

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_location_detail;
    }

    @Override
    public Handler initHandler() {
        // This screen posts no messages, so it has no handler.
        return null;
    }

    @Override
    public void initListener(Context context) {
        naviBar.setBackListener(view -> finish());
        naviBar.setForwardListener(view -> {
           if(chatInformation!=null){
               List<ChatInformation> chatInforList=new ArrayList<>();
                chatInforList.add(chatInformation);
                // mContext is this activity, cast to SelectActivity so it can be passed to
                // forwardMessages along with a one-item list.
                ChatLogic.getInstance().forwardMessages((SelectActivity)mContext,chatInforList,false, false, false);
            }
        });
    }

    @Override
    public void initParam(Context arg0) {
        mContext = this;
        String name = getIntent().getStringExtra("name");
        String address = getIntent().getStringExtra("address");
        // A missing latitude or longitude defaults to 0.
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        // If map SDK initialization fails, the error is logged and the fragment is still added.
        try {
            SDKInitializer.initialize(HiApplication.context);
        } catch (Exception e) {
            LogUtil.e("BDMapSDKInit", "ShowLocationDetailActivity", e);
        }

        Fragment locationDetailFragement = new LocationDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("address", address);
        bundle.putDouble("latitude", latitude);
        bundle.putDouble("longitude", longitude);
        locationDetailFragement.setArguments(bundle);
        FragmentManager localFragmentManager = getSupportFragmentManager();
        FragmentTransaction localFragmentTransaction = localFragmentManager
                .beginTransaction();
        // replace leaves only this fragment in the container.
        localFragmentTransaction.replace(R.id.show_location_framelayout,
                locationDetailFragement);
        localFragmentTransaction.commit();
    }

    @Override
    public void initView(Context context) {
        naviBar = (HiActionBar) findViewById(R.id.navibar_layout);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are passed on to PermissionUtil.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
