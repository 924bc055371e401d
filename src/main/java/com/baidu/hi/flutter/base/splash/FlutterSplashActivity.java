/*
 * Wraps the FlutterView in a FlutterSplashView, shown with a splash screen, when the view is set
 * as content during onCreate. The creating flag is set around super.onCreate so that
 * setContentView can tell it is being called from creation. Any later call passes the view
 * straight through. The base provideSplashScreenIF returns null, so a subclass enables the splash
 * by overriding it.
 */
package com.baidu.hi.flutter.base.splash;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.flutter.base.FlutterBaseActivity;
import com.baidu.hi.utils.LogUtil;

import io.flutter.embedding.android.FlutterView;

import newhome.SplashScreen;
import newhome.SplashScreenProvider;

/**
 * 支持SplashScreen的Activity：
 * onCreate期间设置FlutterView时，若provideSplashScreenIF()返回SplashScreen，则用FlutterSplashView包裹显示；
 * Intent参数INTENT_PARAM_USE_SPLASH为false时不使用SplashScreen
 */
public class FlutterSplashActivity extends FlutterBaseActivity implements SplashScreenProvider {
    //统一TAG
    public static final String TAG = "FlutterSplashActivity";
    //是否启用SplashScreen，传false则不启用
    public static final String INTENT_PARAM_USE_SPLASH = "INTENT_PARAM_USE_SPLASH";
    protected boolean isRestored;
    public boolean creating;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        //记录是否为Restore页面
        isRestored = null != savedInstanceState;
        // Set before super.onCreate so that a setContentView made inside it sees true. It is
        // cleared right after.
        creating = true;
        super.onCreate(savedInstanceState);
        creating = false;
    }

    @Nullable
    @Override
    public SplashScreen provideSplashScreenIF() {
        return null;
    }

    /**
     * 框架内使用SplashScreen
     */
    @Override
    public void setContentView(View view) {
        // The extra defaults to true, so a missing intent or extra keeps the splash. Only an
        // explicit false skips it, and this check comes before the creating test.
        if (null != getIntent() && !getIntent().getBooleanExtra(INTENT_PARAM_USE_SPLASH, true)) {
            LogUtil.w(getClassName(), "do not use Splash Screen");
            super.setContentView(view);
            return;
        }
        // 仅在onCreate期间设置FlutterView时使用SplashScreen
        if (creating && view instanceof FlutterView) {
            SplashScreen splashScreen = provideSplashScreenIF();
            if (null != splashScreen) {
                LogUtil.w(getClassName(), "use Splash Screen");
                FlutterSplashView flutterSplashView = new FlutterSplashView(this);
                // The colour comes from the night-mode-aware context, so the area behind the
                // splash follows the current theme.
                flutterSplashView.setBackgroundColor(getContextForCurrentNightMode().getResources().getColor(R.color.L_12_auto_dark));
                flutterSplashView.setId(View.generateViewId());
                flutterSplashView.displayFlutterViewWithSplash((FlutterView) view, splashScreen);
                super.setContentView(flutterSplashView);
                return;
            }
        }
        // Reached for views that are not a FlutterView, for calls outside onCreate, or when no
        // splash screen is provided.
        super.setContentView(view);
    }
}
