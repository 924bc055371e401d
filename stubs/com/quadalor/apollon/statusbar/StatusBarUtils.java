// Stand-in for com.quadalor.apollon.statusbar.StatusBarUtils (wallet base SDK).
package com.quadalor.apollon.statusbar;

import android.content.Context;

public class StatusBarUtils {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
