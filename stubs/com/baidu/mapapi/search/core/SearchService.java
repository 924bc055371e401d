// Part of the maps SDK stand-in (com.baidu.mapapi.search): the searches need the maps server, which
// is not here, so each request is answered on the main thread with NETWORK_ERROR.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

public final class SearchService {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private SearchService() {
    }

    public static void answer(Runnable delivery) {
        HANDLER.post(delivery);
    }
}
