// Stand-in for com.baidu.apollon.utils.support.ViewHelper (wallet base SDK).
package com.baidu.apollon.utils.support;

import android.view.View;

public class ViewHelper {
    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
