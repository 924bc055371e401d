/*
 * Base activity that lets PadCheckUtils set the screen orientation when it is created. It stores
 * the current orientation so later configuration changes can be compared against it.
 */
package com.baidu.hi.location.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.utils.PadCheckUtils;

public class BaseActivity extends Activity {

    /**
     * Last orientation seen; set in onCreate and after every configuration change.
     */
    public int oldOrientation;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies only when the orientation did not change, e.g. stored portrait and new
        // portrait; a real rotation just updates the stored value below.
        if (oldOrientation == newConfig.orientation) {
            PadCheckUtils.applyOrientation(this);
        }
        oldOrientation = newConfig.orientation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PadCheckUtils.applyOrientation(this);
        oldOrientation = getResources().getConfiguration().orientation;
    }
}
