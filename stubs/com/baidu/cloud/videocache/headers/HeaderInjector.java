// Stand-in for com.baidu.cloud.videocache.headers.HeaderInjector (video cache): headers for a request.
package com.baidu.cloud.videocache.headers;

import java.util.Map;

public interface HeaderInjector {
    Map<String, String> addHeaders(String url);
}
