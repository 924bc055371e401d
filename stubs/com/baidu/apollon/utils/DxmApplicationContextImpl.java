// Stand-in for com.baidu.apollon.utils.DxmApplicationContextImpl (wallet base SDK).
package com.baidu.apollon.utils;

import android.content.Context;

public class DxmApplicationContextImpl {
    public static Context getApplicationContext(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
