/*
 * Loads one block of text, preferring a non-empty file at the cache path and falling back to a
 * bundled asset, then passes the UTF-8 decoded text to onCacheLoaded or calls onLoadFail.
 * Subclasses override those two hooks. saveCache writes bytes to the cache path, so a later load
 * reads them instead of the asset. The byte buffer and the data stream over it are created once in
 * the constructor and reused by each load, which resets the buffer first.
 */
package com.baidu.browser.core.net;

import android.content.Context;

import com.baidu.browser.core.util.BdFileUtils;
import com.baidu.browser.core.util.BdLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BdCommonLocalLoader {

    /**
     * Read buffer size in bytes used by load; a 2500-byte file is read in chunks of 1024, 1024 and
     * 452.
     */
    private static final int K_LENGTH = 1024;

    // 正常加载结束，则为true，否则为false
    public boolean mCacheLoaded;

    private Context mContext;

    // 缓存数据path
    public String mCachePath;

    // 本地assets目录下数据，和客户端一起发布的初始数据数据
    public String mAssertFile;

    /**
     * Collects the bytes read by load; mDos writes into it, so toByteArray returns everything
     * written since the last reset.
     */
    private ByteArrayOutputStream mBaos;

    private DataOutputStream mDos;

    public BdCommonLocalLoader(Context context, String cachePath, String assertFile) {
        mContext = context;
        mCachePath = cachePath;
        mAssertFile = assertFile;
        mBaos = new ByteArrayOutputStream();
        mDos = new DataOutputStream(mBaos);
        mCacheLoaded = false;
    }

    public void load() {
        InputStream inputStream = null;
        boolean useCache = false;
        try {
            // 从缓存读取数据
            if (mCachePath != null) {
                File file = new File(mCachePath);
                // A zero-length cache file counts as a miss, so an empty file falls back to the
                // asset.
                if (file.exists() && file.length() > 0) {
                    inputStream = new FileInputStream(mCachePath);
                    useCache = true;
                }
            }
            // 缓存没有命中，从assets读取本地数据
            if (!useCache && mAssertFile != null) {
                inputStream = BdFileUtils.openAssets(mContext, mAssertFile);
            }
            // 开始读取数据
            if (inputStream != null) {
                // Clears bytes left from an earlier load, so the decoded text holds only this
                // read.
                mBaos.reset();
                byte[] buf = new byte[K_LENGTH];
                int len = 0;
                while ((len = inputStream.read(buf)) != -1) {
                    mDos.write(buf, 0, len);
                }
                // Set before decoding, so if decoding or onCacheLoaded throws, the flag is already
                // true and onLoadFail is not called.
                mCacheLoaded = true;
                String text = new String(mBaos.toByteArray(), "utf-8");
                onCacheLoaded(text);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so a load with no source (no cache file and no asset) and a load
            // whose read throws both end in onLoadFail, as long as no earlier load set the flag.
            if (!mCacheLoaded) {
                onLoadFail();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void saveCache(byte[] data) {
        saveCache(data, false);
    }

    /**
     * With append false the file is replaced; with append true the data is added at its end. A
     * null cache path makes this a no-op, and write errors are only logged.
     */
    public void saveCache(byte[] data, boolean append) {
        FileOutputStream fos = null;
        try {
            if (mCachePath == null) {
                return;
            }
            fos = new FileOutputStream(mCachePath, append);
            fos.write(data);
        } catch (Exception e) {
            BdLog.printStackTrace(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true after any successful load, whether the text came from the cache file or from
     * the asset.
     */
    public boolean isLoadFromCache() {
        return mCacheLoaded;
    }

    /**
     * Hook called with the loaded text; the base version does nothing.
     */
    public void onCacheLoaded(String data) {
        // invoke by child
    }

    public void onLoadFail() {
        // invoke by child
    }
}
