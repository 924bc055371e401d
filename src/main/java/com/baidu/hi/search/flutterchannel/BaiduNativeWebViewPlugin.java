/*
 * Registers the web view factory with the engine under the view type "baidu_native_webview",
 * decoding creation arguments with the standard message codec; Dart code must use this same type
 * string to create these views.
 */
package com.baidu.hi.search.flutterchannel;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import io.flutter.plugin.common.StandardMessageCodec;

public class BaiduNativeWebViewPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        flutterPluginBinding.getPlatformViewRegistry().registerViewFactory("baidu_native_webview",
                new BaiduNativeWebViewFactory(new StandardMessageCodec()));
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }
}
