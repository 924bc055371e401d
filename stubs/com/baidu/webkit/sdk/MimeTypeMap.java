// Stand-in for com.baidu.webkit.sdk.MimeTypeMap (web engine SDK): hands on to android.webkit.MimeTypeMap.
package com.baidu.webkit.sdk;

public class MimeTypeMap {
    public static String getFileExtensionFromUrl(String url) {
        return android.webkit.MimeTypeMap.getFileExtensionFromUrl(url);
    }
}
