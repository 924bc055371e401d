package com.baidu.hi.net.http;

import android.os.Environment;

import com.baidu.hi.HiApplication;

import java.io.File;

/**
 * Where the requests run by HttpRequestTask keep the files they download.
 */
public class HttpConfig {
    private static final HttpConfig INSTANCE = new HttpConfig();

    public static HttpConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The app's downloads folder on external storage, else its cache folder.
     */
    public File getDownloadDir() {
        File dir = HiApplication.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir != null ? dir : HiApplication.context.getCacheDir();
    }
}
