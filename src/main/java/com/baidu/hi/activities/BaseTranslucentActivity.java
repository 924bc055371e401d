/*
 * Base activity that draws under a transparent status bar with dark status icons and a hidden
 * navigation bar. It wraps its context in the saved locale. onCreate sets the window flags, then
 * the layout from getLayoutId, then calls initView and initParam in that order, so initParam can
 * use the views.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.baidu.hi.utils.LocaleUtil;

/**
 * 带透明状态切换的基础页面的基类
 */
public abstract class BaseTranslucentActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();

        // 全屏布局、状态栏深色图标、隐藏导航栏
        ((ViewGroup) window.getDecorView()).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        //需要设置这个FLAG才能调用setStatusBarColor设置颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // The content view must exist before initView looks up views, and initParam runs after
        // both.
        setContentView(getLayoutId());
        initView();
        initParam();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context means resources resolve in the saved language rather than the
        // system one.
        super.attachBaseContext(LocaleUtil.wrapContextWithSavedLocale(newBase));
    }

    public abstract int getLayoutId();
    /**
     * 初始化视图
     */
    public abstract void initView();
    /**
     * 初始化数据成员
     */
    public abstract void initParam();



    /**
     * Width and height in pixels of the window manager's default display.
     */
    public int getScreenWidth() {
        return getWindow().getWindowManager().getDefaultDisplay().getWidth();
    }

    public int getScreenHeight() {
        return getWindow().getWindowManager().getDefaultDisplay().getHeight();
    }

}
