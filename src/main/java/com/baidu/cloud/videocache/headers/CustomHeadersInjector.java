/*
 * Supplies request headers from a map given at construction. It returns the same map instance for
 * every URL, so later changes to it show through. A null map yields a new empty map on each call.
 */
package com.baidu.cloud.videocache.headers;

import java.util.HashMap;
import java.util.Map;

public class CustomHeadersInjector implements HeaderInjector {

    private Map<String, String> mHeaders;

    public CustomHeadersInjector(Map<String, String> headers) {
        mHeaders = headers;
    }

    @Override
    public Map<String, String> addHeaders(String url) {
        if (null != mHeaders) {
            return mHeaders;
        }else {
            return new HashMap<>();
        }
    }
}
