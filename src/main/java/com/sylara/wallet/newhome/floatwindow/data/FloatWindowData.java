/*
 * Carries one float window's display text, icon and countdown as strings, alongside the link and
 * type inherited from ClickItem. getDurationTime turns the countdown string into seconds with a
 * fallback. isValid decides whether a response whose first entry is this item is accepted.
 */
package com.sylara.wallet.newhome.floatwindow.data;

import android.text.TextUtils;

import com.baidu.wallet.core.NoProguard;
import com.sylara.wallet.newhome.middleground.common.datamodel.ClickItem;

import java.io.Serializable;

public class FloatWindowData extends ClickItem implements NoProguard, Serializable {

    public static final int DEFAULT_DURATION_TIME_SECONDS = 3;

    private static final long serialVersionUID = 1L;

    public String background_color;
    public String title;
    public String sub_title;
    public String button_title;
    public String duration_time;
    public String icon;

    /**
     * 获取倒计时（秒）
     */
    public int getDurationTime() {
        // Empty or non-numeric values such as "3s" fall back to 3 seconds, while "5" gives 5.
        // Negative numbers are returned as parsed.
        if (TextUtils.isEmpty(duration_time)) {
            return DEFAULT_DURATION_TIME_SECONDS;
        }

        try {
            return Integer.parseInt(duration_time);
        } catch (NumberFormatException e) {
            return DEFAULT_DURATION_TIME_SECONDS;
        }
    }

    public boolean isValid() {
        // All five fields, including link_addr and type from the parent, must be non-empty. icon,
        // background_color and duration_time are optional.
        return !(TextUtils.isEmpty(title) || TextUtils.isEmpty(sub_title) || TextUtils.isEmpty(button_title) || TextUtils.isEmpty(link_addr) || TextUtils.isEmpty(type));
    }
}
