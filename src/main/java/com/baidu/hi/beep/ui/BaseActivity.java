/*
 * Base FragmentActivity that attaches the saved locale to its context and reapplies the
 * orientation setting through PadCheckUtils on create and on configuration changes that keep the
 * orientation.
 */
package com.baidu.hi.beep.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.PadCheckUtils;

public class BaseActivity extends FragmentActivity {

    /**
     * Orientation from the last configuration seen, set in onCreate and updated on every
     * configuration change.
     */
    public int oldOrientation;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // PadCheckUtils is reapplied only when the new configuration keeps the previous
        // orientation.
        if (oldOrientation == newConfig.orientation) {
            PadCheckUtils.applyOrientation(this);
        }
        oldOrientation = newConfig.orientation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PadCheckUtils.applyOrientation(this);
        Configuration configuration = getResources().getConfiguration();
        oldOrientation = configuration.orientation;
    }


    @Override
    public void attachBaseContext(Context newBase) {
        // The locale is wrapped in before the base context is attached, so resources load in the
        // saved locale.
        super.attachBaseContext(LocaleUtil.wrapContextWithSavedLocale(newBase));
    }

    public Activity getActivity() {
        return this;
    }
}
