// Stand-in for com.baidu.browser.core.net.BdCommonHttpNet (browser kit: a GET that is only repeated when the stored copy has expired; the body is collected in mBaos).
package com.baidu.browser.core.net;

public class BdCommonHttpNet implements com.baidu.browser.net.INetListener {
    protected final boolean mWhiteList;
    protected final String mHeadFieldName;
    protected final boolean mAllowRedirect;
    protected final boolean mIsFeed;
    protected final BdExpireTime mExpireTime;
    protected final String mCookie;
    protected final com.baidu.browser.net.BdNet mNet;
    protected java.io.ByteArrayOutputStream mBaos;
    protected boolean mIsRightData;
    protected boolean mLoadFromServer;
    protected Object mObj;
    private long lastLoad;

    public BdCommonHttpNet(boolean whiteList, String headFieldName, boolean allowRedirect, boolean isFeed,
            BdExpireTime expireTime, android.content.Context context, String cookie) {
        mWhiteList = whiteList;
        mHeadFieldName = headFieldName;
        mAllowRedirect = allowRedirect;
        mIsFeed = isFeed;
        mExpireTime = expireTime;
        mCookie = cookie;
        mNet = new com.baidu.browser.net.BdNet(context);
        mNet.setEventListener(this);
    }

    /** Never loaded yet counts as expired. */
    public boolean isExpired() {
        return lastLoad == 0;
    }

    public boolean isLoadFromServer() {
        return mLoadFromServer;
    }

    /** Starts the GET unless onlyIfExpired is set and the copy is still fresh; true when it started. */
    public boolean startOnExpire(String url, boolean onlyIfExpired, Object obj, String cookie) {
        if (onlyIfExpired && !isExpired()) {
            return false;
        }
        mObj = obj;
        com.baidu.browser.net.BdNetTask task = mNet.obtainTask(url);
        setupNetTask(task);
        task.start();
        return true;
    }

    public void setupNetTask(com.baidu.browser.net.BdNetTask task) {
    }

    /** Keeps the time of this load. */
    public void saveHeadFields(com.baidu.browser.net.BdNetTask task) {
        lastLoad = System.currentTimeMillis();
    }

    public void closeStreams() {
        if (mBaos != null) {
            try {
                mBaos.close();
            } catch (java.io.IOException ignored) {
            }
            mBaos = null;
        }
    }

    @Override
    public void onNetTaskStart(com.baidu.browser.net.BdNet net, com.baidu.browser.net.BdNetTask task) {
        mBaos = new java.io.ByteArrayOutputStream();
        mIsRightData = false;
    }

    @Override
    public void onNetResponseCode(com.baidu.browser.net.BdNet net, com.baidu.browser.net.BdNetTask task, int responseCode) {
        mIsRightData = responseCode >= 200 && responseCode < 300;
    }

    @Override
    public void onNetReceiveHeaders(com.baidu.browser.net.BdNet net, com.baidu.browser.net.BdNetTask task) {
    }

    @Override
    public void onNetReceiveData(com.baidu.browser.net.BdNet net, com.baidu.browser.net.BdNetTask task, byte[] data, int size) {
        if (mBaos != null) {
            mBaos.write(data, 0, size);
        }
    }

    @Override
    public void onNetTaskComplete(com.baidu.browser.net.BdNet net, com.baidu.browser.net.BdNetTask task) {
    }

    @Override
    public void onNetDownloadComplete(com.baidu.browser.net.BdNet net) {
    }

    @Override
    public void onNetDownloadError(com.baidu.browser.net.BdNet net, com.baidu.browser.net.BdNetTask task,
            com.baidu.browser.net.BdNet.NetError error, int code) {
        mIsRightData = false;
        closeStreams();
    }

    @Override
    public void onNetStateChanged(com.baidu.browser.net.BdNet net, com.baidu.browser.net.BdNetTask task,
            com.baidu.browser.net.BdNet.NetState state, int code) {
    }

    @Override
    public boolean onNetRedirect(com.baidu.browser.net.BdNet net, com.baidu.browser.net.BdNetTask task, int code) {
        return mAllowRedirect;
    }

    @Override
    public void onNetUploadData(com.baidu.browser.net.BdNet net, com.baidu.browser.net.BdNetTask task, int totalLen, int current) {
    }

    @Override
    public void onNetUploadComplete(com.baidu.browser.net.BdNet net, com.baidu.browser.net.BdNetTask task) {
    }
}
