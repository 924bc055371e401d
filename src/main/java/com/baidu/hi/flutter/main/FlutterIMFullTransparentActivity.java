/*
 * Turns the transparent IM Flutter screen into a full-screen one. The window is set up through
 * `SlidingUpPanelActivity.setFullScreen` before creation, and the same setup runs again each time
 * the system UI visibility changes. Background-mode checking, orientation handling on
 * configuration change, the exit animation and pop handling repeat the parent's logic. Because
 * each override also calls `super`, the parent's version of each step runs again after this one.
 */
package com.baidu.hi.flutter.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.ui.SlidingUpPanelActivity;
import com.baidu.hi.utils.Utils;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import com.baidu.hi.utils.PadCheckUtils;

public class FlutterIMFullTransparentActivity extends FlutterIMBaseTransparentActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        USE_SWIPE_BACK = false;
        isTransActivity = true;
        // Full-screen setup happens before `super.onCreate` so the window is configured before any
        // parent creation code runs.
        final Window window = getWindow();
        final ViewGroup decorView = (ViewGroup) window.getDecorView();
        SlidingUpPanelActivity.setFullScreen(window, decorView);
        // The listener looks up the window and decor view again at callback time and reapplies the
        // full-screen setup after every visibility change.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            final Window wnd = FlutterIMFullTransparentActivity.this.getWindow();
            final ViewGroup decorViewChild = (ViewGroup) wnd.getDecorView();
            SlidingUpPanelActivity.setFullScreen(wnd, decorViewChild);
        });
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public FlutterActivityLaunchConfigs.BackgroundMode getBackgroundMode() {
        if (super.getBackgroundMode() != FlutterActivityLaunchConfigs.BackgroundMode.transparent) {
            throw new AssertionError(
                "You *MUST* set FlutterActivity#backgroundMode correctly.");
        }
        return super.getBackgroundMode();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration paramNewConfig) {
        // After this branch, `super.onConfigurationChanged` goes through the parent override,
        // which clears the flag and applies the same orientation choice once more.
        needUpdateOrientation = false;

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
        // `super.finish()` already sets the same pending transition in the parent, and the call
        // below sets it again with the same values.
        super.finish();
        // 添加的是否混或者左右滑退出切换动画
        Intent intent = getIntent();
        overridePendingTransition(0,
                intent != null ? intent.getIntExtra("extra_finish_exit_ani",
                        R.anim.act_finish_out_to_right) : R.anim.act_finish_out_to_right);
    }

    @Override
    public boolean popSystemNavigator() {
        finish();
        return true;
    }
}
