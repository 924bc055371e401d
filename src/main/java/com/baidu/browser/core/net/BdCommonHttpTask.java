/*
 * Keeps one payload in step from two sources: a local loader that reads a cache or asset file, and
 * a network fetcher that downloads fresh data. Both paths send the text through the subclass's
 * onParse, with isCache telling them apart. They report the outcome to an optional
 * BdCommonHttpTaskListener. A download that parses is written back through saveCache, so a later
 * loadCache can read it. Cache outcomes are posted to the main thread, while network outcomes are
 * passed on without switching threads.
 */
package com.baidu.browser.core.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.browser.net.BdNet;
import com.baidu.browser.net.BdNetTask;

public abstract class BdCommonHttpTask {
    /**
     * Callbacks for both sources; every call site checks for a null listener first, so setting one
     * is optional.
     */
    public interface BdCommonHttpTaskListener {
        void onReqeustSuccess(BdNetTask task);
        void onRequestFail(BdNetTask task);
        void onCacheLoadSuccess();
        void onCacheLoadFail();
    }
    
    public static final String COOKIE = "Server=flyflow";
    
    private BdCommonHttpNet mNet;
    private BdCommonLocalLoader mLoader;
    
    private BdCommonHttpTaskListener mListener;
    
    public BdCommonHttpTask(Context context, String cacheFilePath, String assFilePath, boolean whiteList,
            String headFieldName) {
        this(context, cacheFilePath, assFilePath, whiteList, headFieldName, false, false, null, null);
    }
    
    public BdCommonHttpTask(Context context, String cacheFilePath, String assFilePath,
            boolean whiteList, String headFieldName,
            boolean allowRedirect, boolean isFeed, BdExpireTime bdExpireTime, String cookie) {
        // The anonymous subclass sends download results to onParse and the listener, in place of
        // relying on BdCommonHttpNet alone.
        mNet = new BdCommonHttpNet(whiteList, headFieldName, allowRedirect, isFeed, bdExpireTime, context, cookie) {
            @Override
            public void onNetDownloadError(BdNet net, BdNetTask task, BdNet.NetError err, int errcode) {
                super.onNetDownloadError(net, task, err, errcode);
                if (mListener != null) {
                    mListener.onRequestFail(task);
                }
            }
            
            @Override
            public void onNetTaskComplete(BdNet net, BdNetTask task) {
                // When mIsRightData is false, the body is not parsed and the request is reported
                // as failed.
                if (mIsRightData) {
                    try {
                        byte[] t = mBaos.toByteArray();
                        String string = new String(t, "utf-8");
                        // Only a parse that returns true lets the headers and raw bytes be stored
                        // and the server flag be set, so a response that onParse rejects is not
                        // written to the cache here.
                        if (onParse(task, string, false)) {
                            super.saveHeadFields(task);
                            saveCache(task, mBaos.toByteArray());
                            mLoadFromServer = true;
                            if (mListener != null) {
                                mListener.onReqeustSuccess(task);
                            }
                        } else if (mListener != null) {
                            mListener.onRequestFail(task);
                        }
    
                    } catch (Exception e) {
                        // Any exception while decoding, parsing or saving is reported as a request
                        // failure; closeStreams still runs afterwards.
                        e.printStackTrace();
                        if (mListener != null) {
                            mListener.onRequestFail(task);
                        }
                    }
                    super.closeStreams();
                } else if (mListener != null) {
                    mListener.onRequestFail(task);
                }
            }

            @Override
            public void setupNetTask(BdNetTask task) {
                // A subclass returns true once it has set up the task itself; false falls back to
                // the default setup in BdCommonHttpNet.
                boolean bSetup = BdCommonHttpTask.this.setupNetTask(task);
                if (!bSetup) {
                    super.setupNetTask(task);
                }
            }
        };
        
        mLoader = new BdCommonLocalLoader(context, cacheFilePath,assFilePath) {
            @Override
            public void onCacheLoaded(final String data) {
                // Parsing runs on the thread that calls onCacheLoaded. Only the result flag
                // crosses to the main thread, where onParseSuccess, mCacheLoaded and the listener
                // are handled.
                final boolean parseSuccess = onParse(null, data, true);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (parseSuccess) {
                            BdCommonHttpTask.this.onParseSuccess(null);
                            mCacheLoaded = true;
                            if (mListener != null) {
                                mListener.onCacheLoadSuccess();
                            }
                        } else if (mListener != null) {
                            mListener.onCacheLoadFail();
                        }
                    }
                });
            }
            
            @Override
            public void onLoadFail() {
                // Failure is also posted to the main looper, so both cache outcomes reach the
                // listener on the same thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onCacheLoadFail();
                        }
                    }
                });
            }
        };
    }
    
    public void forceUpdateWithUrl(String url) {
        forceUpdateWithUrl(url, null, null);
    }
    
    public void forceUpdateWithUrl(String url, Object obj) {
        forceUpdateWithUrl(url, obj, null);
    }
    
    public void forceUpdateWithUrl(String url, Object obj, String cookie) {
        // Passes false as the second argument of startOnExpire, whereas updateWithUrlOnExpired
        // passes true and returns the net object's result.
        mNet.startOnExpire(url, false, obj, cookie);
    }
    
    public boolean updateWithUrlOnExpired(String url) {
        return mNet.startOnExpire(url, true, null, null);
    }
    
    public void saveCache(BdNetTask task, byte[] data) {
        mLoader.saveCache(data);
    }
    
    public boolean isExpired() {
        return mNet.isExpired();
    }
    
    public boolean isLoadFromCache() {
        return mLoader.isLoadFromCache();
    }
    
    public boolean isLoadFromServer() {
        return mNet.isLoadFromServer();
    }
    
    public void loadCache() {
        mLoader.load();
    }
    
    public abstract boolean onParse(BdNetTask task, String str, boolean isCache);
    
    /**
     * Called with a null task, and only from the cache path; the network path in this class does
     * not call it.
     */
    public boolean onParseSuccess(BdNetTask task) {
        return true;
    }
    
    /**
     * The default of false keeps the network object's own task setup.
     */
    public boolean setupNetTask(BdNetTask task) {
        return false;
    }
    
    public void setListener(BdCommonHttpTaskListener listener) {
        mListener = listener;
    }
}
