// Stand-in for com.baidu.wallet.core.beans.BaseBean (wallet SDK: one request to the wallet server; there is no wallet server in this build, so every request fails).
package com.baidu.wallet.core.beans;

public abstract class BaseBean<T> {
    /** The error code a request gets when it can't reach a server. */
    public static final int ERROR_NO_SERVER = -8;

    protected final android.content.Context mContext;
    protected String tag;
    protected int connectTimeout;
    protected int executeTimeout;
    private com.baidu.apollon.beans.IBeanResponseCallback callback;

    public BaseBean(android.content.Context context) {
        this.mContext = context;
    }

    public BaseBean(android.content.Context context, int connectTimeout, int executeTimeout) {
        this(context);
        this.connectTimeout = connectTimeout;
        this.executeTimeout = executeTimeout;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setResponseCallback(com.baidu.apollon.beans.IBeanResponseCallback callback) {
        this.callback = callback;
    }

    public abstract int getBeanId();

    public String getUrl() {
        return "";
    }

    /** 0: GET. */
    public int getHttpMethod() {
        return 0;
    }

    public java.util.List<com.baidu.apollon.restnet.RestNameValuePair> generateRequestParam() {
        return new java.util.ArrayList<>();
    }

    public boolean needContentStr() {
        return false;
    }

    public void execBean() {
        execBean(Object.class);
    }

    /** Sends nothing: the callback hears ERROR_NO_SERVER on the main thread. */
    protected void execBean(Class<?> responseClass) {
        final com.baidu.apollon.beans.IBeanResponseCallback cb = callback;
        if (cb == null) {
            return;
        }
        final int id = getBeanId();
        new android.os.Handler(android.os.Looper.getMainLooper()).post(
                () -> cb.onBeanExecFailure(id, ERROR_NO_SERVER, "no wallet server"));
    }

    public void destroyBean() {
        callback = null;
    }
}
