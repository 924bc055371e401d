// Stand-in for com.baidu.ufosdk.util.ResourceUtil (feedback SDK).
package com.baidu.ufosdk.util;

import android.content.Context;

public class ResourceUtil {
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
