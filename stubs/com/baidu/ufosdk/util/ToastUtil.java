// Stand-in for com.baidu.ufosdk.util.ToastUtil (feedback SDK): a toast lifted off the bottom by the
// given offset in dp.
package com.baidu.ufosdk.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, String text, int offsetDp) {
        Toast t = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dip2px(context, offsetDp));
        t.show();
    }
}
