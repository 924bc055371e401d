/*
 * Builds the platform view for each Flutter creation request, handing it the context, the view id
 * and the decoded creation arguments as a string map.
 */
package com.baidu.hi.search.flutterchannel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MessageCodec;

public class BaiduNativeWebViewFactory extends PlatformViewFactory {
    public BaiduNativeWebViewFactory(@Nullable MessageCodec<Object> createArgsCodec) {
        super(createArgsCodec);
    }

    @NonNull
    @Override
    public PlatformView create(Context context, int id, @Nullable Object args) {
        // A null args value becomes an empty map; otherwise the decoded value is cast unchecked to
        // a map of string keys and values.
        Map<String, String> creationParams = args == null ? new HashMap<String, String>() : (Map<String, String>) args;
        return new NativeWebViewFactory(context, id, creationParams);
    }

}
