/*
 * Picks between normal and notch-adapted sizes for the status bar and brand area from a single
 * static flag. Every getter and setBrandArea reads the flag when it is called, so
 * setDoAdaptScreenArea must run first for its value to take effect.
 */
package com.sylara.wallet.newhome.lifeservice;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.sylara.wallet.newhome.R;

import newhome.WalletHome;

public class NotchScreenAdapt {
    private static boolean doAdaptScreenArea = false; //是否适配刘海屏
    /**
     * Both pixel thresholds are worked out once, when the class loads, from 40 dp and 20 dp.
     */
    static float MAX = DisplayUtils.dip2px(BaiduWalletDelegate.getInstance().getAppContext(), 40);
    static float MAX_IN_NOTCH = DisplayUtils.dip2px(BaiduWalletDelegate.getInstance().getAppContext(), 20);

    public static float getBrandAreaHeight() {
        // The added 0.5f lets callers round by truncation, as setBrandArea does when it casts the
        // status height to int: 24.6 becomes 25.1 and then 25.
        return WalletHome.Utils.getDimension(doAdaptScreenArea ? R.dimen.brand_area_height_do_notch : R.dimen.brand_area_height) + 0.5f;
    }

    public static float getStatusHeight() {
        return WalletHome.Utils.getDimension(doAdaptScreenArea ? R.dimen.status_bar_height_do_notch : R.dimen.status_bar_height) + 0.5f;
    }

    public static void setBrandArea(View brandArea, View statusBar) {
        //设置高度
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        params.height = (int) getStatusHeight();
        statusBar.setLayoutParams(params);
        //设置皮肤地址标记
        brandArea.setTag(R.id.skin_tag_id, WalletHome.Utils.getString(doAdaptScreenArea ? R.string.skin_brand_skin_addr_adapt : R.string.skin_brand_skin_addr));
    }

    public static void setDoAdaptScreenArea(boolean doAdaptScreenArea) {
        NotchScreenAdapt.doAdaptScreenArea = doAdaptScreenArea;
    }

    public static float getBrandAreaMaxAlphaHeight() {
        return doAdaptScreenArea ? MAX_IN_NOTCH : MAX;
    }
}
