/*
 * Makes the IM Flutter screen transparent. Before the base creation runs, it turns off swipe-back
 * and marks the activity as transparent. It requires the transparent background mode and
 * re-requests an orientation when a configuration change keeps the old orientation. On finish it
 * plays an exit animation taken from the launch intent, and a Flutter navigator pop simply
 * finishes the activity.
 */
package com.baidu.hi.flutter.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import com.baidu.hi.utils.PadCheckUtils;

public class FlutterIMBaseTransparentActivity extends FlutterIMBaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both flags are assigned before `super.onCreate` so they are already in place while the
        // parent's creation runs.
        USE_SWIPE_BACK = false;
        isTransActivity = true;
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public FlutterActivityLaunchConfigs.BackgroundMode getBackgroundMode() {
        // Any other background mode throws `AssertionError`, so a launch with the wrong mode fails
        // at once instead of drawing an opaque screen.
        if (super.getBackgroundMode() != FlutterActivityLaunchConfigs.BackgroundMode.transparent) {
            throw new AssertionError(
                "You *MUST* set FlutterActivity#backgroundMode correctly.");
        }
        return super.getBackgroundMode();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration paramNewConfig) {
        needUpdateOrientation = false;

        // The orientation is only re-requested when it did not change. A large screen gets
        // `PadCheckUtils`' target. On Android 8.0 (API 26) the activity follows the one behind it,
        // and on any other level it is locked to portrait.
        if (oldConfiguration != null
                && oldConfiguration.orientation == paramNewConfig.orientation) {
            if (Utils.isLargeScreen(this)) {
                setRequestedOrientation(PadCheckUtils.getTargetOrientation(this));
            } else {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
        super.onConfigurationChanged(paramNewConfig);
    }

    @Override
    public void finish() {
        super.finish();
        // 添加的是否混或者左右滑退出切换动画
        Intent intent = getIntent();
        // There is no enter animation. The exit animation is the `extra_finish_exit_ani` intent
        // extra, falling back to `act_finish_out_to_right` when the extra or the intent is
        // missing.
        overridePendingTransition(0,
                intent != null ? intent.getIntExtra("extra_finish_exit_ani",
                        R.anim.act_finish_out_to_right) : R.anim.act_finish_out_to_right);
    }

    @Override
    public boolean popSystemNavigator() {
        finish();
        // Returning true tells Flutter the pop was handled here.
        return true;
    }
}
