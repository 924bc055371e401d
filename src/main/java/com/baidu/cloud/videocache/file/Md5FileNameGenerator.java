/*
 * Builds a cache file name from the result of ProxyCacheUtils.computeMD5 on the whole URL, keeping
 * a short trailing extension when the URL has one.
 */
package com.baidu.cloud.videocache.file;

import android.text.TextUtils;

import com.baidu.cloud.videocache.ProxyCacheUtils;

public class Md5FileNameGenerator implements FileNameGenerator{

    private static final int MAX_EXTENSION_LENGTH = 4;

    private String getExtension(String url) {
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        return dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length()
                ? url.substring(dotIndex + 1, url.length()) : "";
    }

    @Override
    public String generate(String url) {
        String extension = getExtension(url);
        String name = ProxyCacheUtils.computeMD5(url);
        return TextUtils.isEmpty(extension) ? name : name + "." + extension;
    }
}
