/*
 * Fetches an XML document over the network and checks the response headers for a marker cookie. It
 * then streams the body both into an in-memory buffer and into the incremental parser. When the
 * top-level parse completes, a subclass maps the elements into its model through parseToModel. If
 * that succeeds, it calls onFinishParseModel, notifies the listener, writes the buffered body to
 * the cache path and records the update time that startWhenExpired compares against the expiry.
 * The object is the event listener of both its BdNet and its parser, so callbacks from each drive
 * the flow, and body data is only buffered or parsed once the marker has been seen.
 */
package com.baidu.browser.core.net;

import android.content.Context;

import com.baidu.browser.core.data.BdDXXmlParser;
import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.net.BdNet;
import com.baidu.browser.net.BdNetTask;
import com.baidu.browser.net.INetListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public abstract class BdDxXmlNet implements INetListener, BdDXXmlParser.IDxXmlParserListener {

    /**
     * net module
     */
    public BdNet mNet;

    /**
     * Current request; start replaces it, and the header and data callbacks compare against it so
     * events from another task are ignored.
     */
    public BdNetTask mTask;

    /**
     * parse
     */
    public BdDXXmlParser mParser;

    /**
     * One hour in milliseconds: 3600 * 1000 = 3,600,000.
     */
    private static final long DEFAULT_EXPIRE = 3600 * 1000;

    /**
     * 超时时间
     */
    private long mExpireTime;

    /**
     * cache
     */
    private String mCachePath;

    /**
     * Holds the raw body of the current response for updateCache; recreated in onNetTaskStart and
     * nulled by closeStreams.
     */
    private ByteArrayOutputStream mBaos;

    private DataOutputStream mDos;

    private FileOutputStream mFos;

    /**
     * 标识是否是异步请求
     */
    public boolean mAsyncFlag;

    /**
     * 标识同步请求，请求的数据是否是正确的
     */
    public boolean mIsRightData;

    /**
     * 标识同步请求，后端的数据和结构化的模型是否成功匹配
     */
    public boolean mIsRightFormat;

    /**
     * 最后一次更新时间，无论是缓存还是网络
     */
    public long mLastUpdateTime;

    /**
     * 请求结果监听器，监听请求结果
     */
    public IDxXmlNetListener mListener;

    public interface IDxXmlNetListener {

        public void onRequestSuccess();

        public void onRequestException();

    }

    /**
     * when load at first time, don't read from cache, flag will set true when
     * net complete
     */
    public boolean mLoadFromServer;

    public BdDxXmlNet(Context context, String cachePath) {
        mExpireTime = DEFAULT_EXPIRE;
        mParser = new BdDXXmlParser();
        mParser.setEventListener(this);
        mCachePath = cachePath;
        mLoadFromServer = false;
        mNet = new BdNet(context);
        mNet.setEventListener(this);
    }

    /**
     * Appends param as a query string: "a.com" with "x=1" gives "a.com?x=1", "a.com?p=2" gives
     * "a.com?p=2&x=1", and a url already ending in ? or & gets param directly. If either argument
     * is null the url is returned unchanged.
     */
    public static String combineUrlAndParam(String url, String param) {
        if (url != null && param != null) {
            if (url.indexOf("?") < 0) {
                url += "?";
            } else if (!url.endsWith("?") && !url.endsWith("&")) {
                url += "&";
            }
            url += param;
        }
        return url;
    }

    /**
     * 执行具体的数据和model的映射转换任务，模板模式
     *
     * @param list
     * @return 必须判断解析到的数据对不对，以此判断后续逻辑
     */
    public abstract boolean parseToModel(List<BdDXXmlParser.BdDxXmlElement> list);

    /**
     * network
     */

    /**
     * 开始网络任务，不受缓存时间影响
     *
     * @param domain
     * @param param
     */
    public void startDirectly(String domain, String param) {
        if (domain == null) {
            return;
        }
        String searchUrl = combineUrlAndParam(domain, param);
        start(searchUrl);
    }

    /**
     * 开始网络任务，如果缓存超时
     *
     * @param domain 域名
     * @param param 参数
     */
    public void startWhenExpired(String domain, String param) {
        // mLastUpdateTime starts at 0, so until a parse succeeds the interval is the whole epoch
        // time and a request starts under the default expiry; afterwards a request starts only
        // once more than mExpireTime has passed since the last successful parse.
        long interval = System.currentTimeMillis() - mLastUpdateTime;
        if (interval > mExpireTime) {
            startDirectly(domain, param);
        }
    }

    /**
     * 真正启动网络任务
     *
     * @param url
     */
    private void start(String url) {
        // 先停止之前的任务
        if (mTask != null) {
            // The old task is stopped and dropped before the new one is obtained, so callbacks
            // that match on mTask accept only the new one.
            mTask.stop();
            mTask = null;
        }
        // 启动新的任务
        mTask = mNet.obtainTask(url);
        mTask.start();
        // 重置标识为false
        mIsRightData = false;
        mIsRightFormat = false;
    }

    public long getExpireTime() {
        return mExpireTime;
    }

    public void setExpireTime(long expireTime) {
        mExpireTime = expireTime;
    }

    /**
     * Overwrites the cache file with the whole buffered body; the stream stays open in mFos until
     * closeStreams runs.
     */
    public void updateCache() {
        if (mCachePath == null) {
            return;
        }
        try {
            mFos = new FileOutputStream(mCachePath);
            mFos.write(mBaos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCachePath(String cachePath) {
        mCachePath = cachePath;
    }

    public void setListener(IDxXmlNetListener listener) {
        mListener = listener;
    }

    public boolean isLoadFromServer() {
        return mLoadFromServer;
    }

    /**
     * Closes and nulls the file, data and byte streams in that order; onNetTaskComplete calls it
     * only when mAsyncFlag is false. An exception on one close skips the closes after it.
     */
    public void closeStreams() {
        try {
            if (mFos != null) {
                mFos.close();
                mFos = null;
            }
            if (mDos != null) {
                mDos.close();
                mDos = null;
            }
            if (mBaos != null) {
                mBaos.close();
                mBaos = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isRightFormat() {
        return mIsRightFormat;
    }

    @Override
    public void onNetUploadData(BdNet net, BdNetTask task, int totalLen, int current) {
    }

    @Override
    public void onNetUploadComplete(BdNet net, BdNetTask task) {
    }

    @Override
    public boolean onNetRedirect(BdNet net, BdNetTask task, int code) {
        return true;
    }

    /**
     * Accepts the response only if a header whose name contains "cookie" in any case has a value
     * that, split on semicolons, holds a segment equal, ignoring case, to the marker below.
     * Segments are not trimmed, so one with a leading space does not match. The first match sets
     * mIsRightData and returns.
     */
    @Override
    public void onNetReceiveHeaders(BdNet net, BdNetTask task) {
        if (mTask.equals(task)) {
            Map<String, List<String>> headerFields = task.getConnection().getHeaderFields();
            if (headerFields != null) {
                for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                    String key = entry.getKey();
                    if (key != null && key.toLowerCase().contains("cookie")) {
                        List<String> cookieValues = entry.getValue();
                        for (String cookie : cookieValues) {
                            BdLog.v("Cookie value=" + cookie);
                            if (cookie != null) {
                                String[] values = cookie.split(";");
                                for (String value : values) {
                                    if (value.equalsIgnoreCase("Server=flyflow")) {
                                        mIsRightData = true;
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onNetReceiveData(BdNet net, BdNetTask task, byte[] data, int size) {
        // Data is dropped unless the headers passed the cookie check; each chunk goes to the
        // buffer for the cache and to the parser, which reports back through onParseCompleted.
        if (mTask.equals(task) && mIsRightData) {
            try {
                mDos.write(data, 0, size);
                mParser.addChunkData(data, size);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onNetResponseCode(BdNet net, BdNetTask task, int responseCode) {
    }

    @Override
    public void onNetTaskComplete(BdNet net, BdNetTask task) {
        // For asynchronous requests the streams are left open here.
        if (!mAsyncFlag) { // 同步flag
            closeStreams();
        }
    }

    @Override
    public void onNetStateChanged(BdNet net, BdNetTask task, BdNet.NetState state, int code) {
    }

    @Override
    public void onNetDownloadComplete(BdNet net) {
    }

    @Override
    public void onNetTaskStart(BdNet net, BdNetTask task) {
        try {
            // New streams for each task, so the buffer, and the cache written from it, hold only
            // this response's body.
            mBaos = new ByteArrayOutputStream();
            mDos = new DataOutputStream(mBaos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetDownloadError(BdNet net, BdNetTask task, BdNet.NetError error, int code) {
        if (mListener != null) {
            mListener.onRequestException();
        }
    }

    /**
     * parser
     */
    @Override
    public void onStartParseElement(BdDXXmlParser.BdDxXmlElement element, int deep, int count) {
    }

    @Override
    public void onEndParseElement(BdDXXmlParser.BdDxXmlElement element, int deep, int count) {
    }

    @Override
    public boolean isJumpContent(BdDXXmlParser.BdDxXmlElement element) {
        return false;
    }

    @Override
    public void onParseCompleted(BdDXXmlParser parser, int deep) {
        // Only the completion reported at depth 0 is handled; completions at any other depth are
        // ignored.
        if (deep == 0) {
            List<BdDXXmlParser.BdDxXmlElement> list = this.mParser.getResultList();
            if (list != null) {
                // The subclass's result decides what follows: on false nothing is cached, the
                // listener is not told and the update time stays, so startWhenExpired will request
                // again.
                mIsRightFormat = parseToModel(list);
                if (mIsRightFormat) {
                    onFinishParseModel();
                    if (mListener != null) {
                        mListener.onRequestSuccess();
                    }
                    // The cache is written after the listener runs, then mLastUpdateTime is set,
                    // so startWhenExpired waits a full expiry from this moment.
                    updateCache();
                    mLastUpdateTime = System.currentTimeMillis();
                    mLoadFromServer = true;
                }
            }
        }
    }

    @Override
    public void onDxXmlCompleted(byte[] buff) {
    }

    @Override
    public boolean onUnCompressCompleted(byte[] buff, int len, byte byte0) {
        return false;
    }

    /**
     * 完成数据与Model的映射转换调用
     */
    public abstract void onFinishParseModel();
}
