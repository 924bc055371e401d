/*
 * Flutter page drawn over the previous screen with a transparent background. Swipe-back is off,
 * and the exit animation can be chosen by the caller. Orientation is locked again when a
 * configuration change leaves it unchanged, and a system-navigator pop from Flutter closes the
 * page.
 */
package com.baidu.hi.flutter.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.PadCheckUtils;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

/**
 * 透明活动
 */
public class FlutterTransparentActivity extends FlutterBaseActivity {

    @Override
    public void finish() {
        // overridePendingTransition takes effect only when it is called right after finish(),
        // hence this order.
        super.finish();
        //推出动画
        Intent intent = getIntent();
        // Enter animation 0 means none; the exit animation comes from the "extra_finish_exit_ani"
        // extra, defaulting to the slide-out-to-right resource when the extra or the intent is
        // missing.
        overridePendingTransition(0,
                intent != null ? intent.getIntExtra("extra_finish_exit_ani", R.anim.act_finish_out_to_right) : R.anim.act_finish_out_to_right);
    }

    @Override
    @NonNull
    public FlutterActivityLaunchConfigs.BackgroundMode getBackgroundMode() {
        // Setting the background mode to transparent allows Flutter to render
        // with a transparent background. Semi-transparent and opaque are NOT
        // supported.
        if (super.getBackgroundMode() != FlutterActivityLaunchConfigs.BackgroundMode.transparent) {
            // Fails fast when the page was launched with any mode other than transparent.
            throw new AssertionError(
                    "You *MUST* set FlutterActivity#backgroundMode correctly.");
        }
        return super.getBackgroundMode();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Cleared before the base handler runs, so that handler sees no pending orientation
        // update.
        needUpdateOrientation = false;
        // Only when the new orientation equals the stored one is the requested orientation
        // reapplied: tablets get PadCheckUtils' target, API level 26 defers to the activity
        // behind, and everything else is fixed to portrait.
        if (oldConfiguration != null && oldConfiguration.orientation == newConfig.orientation) {
            if (Utils.shouldUseTabletLayout(this)) {
                setRequestedOrientation(PadCheckUtils.getTargetOrientation(this));
            } else {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both flags are set before super.onCreate, so they are in place while the base class's
        // onCreate runs.
        USE_SWIPE_BACK = false;
        isTransActivity = true;
        super.onCreate(savedInstanceState);
    }

    //系统导航返回时直接结束当前页面
    @Override
    public boolean popSystemNavigator() {
        finish();
        // Returning true tells Flutter the pop was handled natively.
        return true;
    }
}
