/*
 * Static helpers for the Logo splash screen: a one-second fade-out, loading and showing the logo
 * image, and leaving the splash. finishSplash opens MainActivity directly only when auto-login is
 * not possible, then finishes the splash and any Logo still at the top two places of the activity
 * stack.
 */
package com.baidu.hi.logic;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.activities.Logo;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.BigBitmapUtil;
import com.baidu.hi.utils.LogUtil;

public class SplashUtil {

    public static final String TAG = "SplashLogic";

    /**
     * 动画：logo淡出
     */
    public static Animation createFadeOutAnimation() {
        // Fades from fully opaque to fully clear over 1000 ms; fill-after keeps the view invisible
        // once it ends.
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(1000);
        anim.setFillAfter(true);
        return anim;
    }

    /**
     * 业务：启动主Activity
     */
    public static void finishSplash(Logo logo) {
        LogUtil.d(TAG, "finish SplashActivity");
        LoginLogic loginLogic = LoginLogic.getInstance();
        // When auto-login is possible, no activity is started here.
        boolean isAutoLogin = loginLogic.canAutoLogin(true);
        if (!isAutoLogin) {
            //直接进入主界面
            Intent intent = new Intent(logo, MainActivity.class);
            logo.orignalStartActivityWithoutAnimation(intent);
        }
        logo.finish();

        // 结束栈中残留的Logo页面
        LogUtil.e(TAG, "isPageFinished is not finished");
        // Only the top and second activities are checked, so a Logo deeper in the stack is left
        // alone.
        BaseActivity topActivity = BaseActivity.getTopActivity();
        if (topActivity instanceof Logo) {
            LogUtil.e(TAG, "topActivity is Logo. finish it.");
            topActivity.finish();
        }
        BaseActivity secondaryTopActivity = BaseActivity.getSecondActivity();
        if (secondaryTopActivity instanceof Logo) {
            LogUtil.e(TAG, "secondActivity is Logo. finish it.");
            secondaryTopActivity.finish();
        }
    }

    /**
     * 显示logo
     */
    public static void showLogo(Drawable image, ImageView logoView) {
        // Does nothing when either the image or the view is missing.
        if (image == null
                || logoView == null) {
            return;
        }
        logoView.setImageDrawable(image);
        LogUtil.d(TAG, "CipherDB::showLogo OK.");
    }

    /**
     * 方法：获取Drawable
     */
    public static Drawable getLogoDrawable(@NonNull Context context) {
        return BigBitmapUtil.loadDrawable(context, R.drawable.logo);
    }
}
