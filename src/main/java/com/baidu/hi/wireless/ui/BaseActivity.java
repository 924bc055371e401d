/*
 * Provides the base for the plugin's activities: a fixed startup sequence that subclasses fill in
 * through abstract hooks. onCreate sets the layout from getResourceId, registers the activity with
 * ActivityStackManager, applies the app-selected locale, and then calls initView, initParam and
 * initListener in that order. onDestroy removes the activity from the stack again. After creation,
 * onPostCreate styles the status bar and the navigation bar around the view from getNavibarView.
 */
package com.baidu.hi.wireless.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;

import com.baidu.hi.wireless.R;
import com.baidu.hi.wireless.WirelessScreen;

import java.util.Locale;

import com.baidu.hi.ActivityStackManager;

import util.DisplayUtil;

public abstract class BaseActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so the hooks below can find their views; subclasses rely on
        // initView running before initParam and initListener.
        setContentView(getResourceId());
        ActivityStackManager.addActivity(this);
        switchLanguage(this);
        initView();
        initParam();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with addActivity in onCreate, so the stack holds only activities that are still
        // alive.
        ActivityStackManager.removeActivity(this);
    }

    @Override
    @SuppressLint("ObsoleteSdkInt")
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The light or dark status bar style comes from a boolean resource, so it can differ by
        // resource qualifier.
        DisplayUtil.setStatusBar(this, getResources().getBoolean(R.bool.statubar_is_light), false);
        DisplayUtil.setNavigationBar(this, getNavibarView());
    }

    /**
     * Applies the app-selected locale, if any, to the given context's resources.
     */
    public void switchLanguage(Context context) {
        Locale locale = WirelessScreen.locale;
        // With no locale selected, the resources keep the system configuration.
        if (locale == null) {
            return;
        }
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        configuration.locale = locale;
        // The change is made on the context's Resources object in place, so any later lookups
        // through it use the new locale.
        res.updateConfiguration(configuration, dm);
    }

    public abstract View getNavibarView();

    public abstract int getResourceId();

    public abstract void initView();

    public abstract void initParam();

    public abstract void initListener();

    public Activity getActivity() {
        return this;
    }
}
