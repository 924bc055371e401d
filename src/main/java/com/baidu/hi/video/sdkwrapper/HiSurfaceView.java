/*
 * SurfaceView that skips attaching when it has no parent and logs, instead of throwing, a
 * NullPointerException raised while attaching.
 */
package com.baidu.hi.video.sdkwrapper;

import android.content.Context;
import android.view.SurfaceView;

import com.baidu.hi.utils.LogUtil;

public class HiSurfaceView extends SurfaceView {
    public static final String TAG = "HiSurfaceView";

    public HiSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow() {
        if (getParent() == null) {
            return;
        }

        try {
            super.onAttachedToWindow();
        } catch (NullPointerException e) {
            LogUtil.e(TAG, "", e);
        }
    }
}
