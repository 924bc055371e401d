// Stand-in for com.baidu.webkit.engine.ZeusEngineRetrieval (web engine SDK): lists the installed Zeus
// engines. The app carries no Zeus engine and none can be installed, so the list is empty.
package com.baidu.webkit.engine;

import android.content.Context;

import com.baidu.webkit.sdk.BuildVersion;

public final class ZeusEngineRetrieval {
    public static ZeusEngineList retrieve(Context context) {
        int business;
        try {
            business = new Version(BuildVersion.sdkVersion()).business;
        } catch (InvalidZeusVersionException e) {
            business = 0;
        }
        return new ZeusEngineList(business);
    }

    public static ZeusEngineInfo getLastExternalEngine(Context context) {
        ZeusEngineInfo last = retrieve(context).peek();
        return last != null && last.type == ZeusEngineInfo.ZeusEngineType.EXTERNAL ? last : null;
    }
}
