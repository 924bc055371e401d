/*
 * Holds the request state shared by the file-share loaders and performs the network call. Subclass
 * constructors fill baseUrl, relativeUrl, method, headers and params. The caller then sets a
 * listener and calls load, which sends the request through HttpClient and reports to onSuccess or
 * onFailure. cancel flags the loader and cancels by tag, and buildContainer maps a chat target to
 * the container string most subclasses send.
 */
package fileshare.loader;

import android.content.Context;

import androidx.annotation.NonNull;

import com.baidu.hi.entity.User;
import com.baidu.hi.file.fileshare.loader.FShareMethodType;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import account2.AccountManager2;
import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.bos.http.RetryPolicy;
import net.HttpResponse2;

/**
 * 云文件请求基类
 */
public abstract class FShareBaseLoader implements FShareLoader {

    public final static String ACCOUNT_ID_HEADER = "x-xplat-account-id";
    public static final String TAG = "FShareBaseLoader";//类名
    public static final boolean IS_DEBUG = false;
    /**
     * Set to true by cancel, and by load when the response status is -2.
     */
    public boolean requestCancelled = false;

    //http请求相关
    public String baseUrl;
    public String relativeUrl;
    public FShareMethodType method;
    /**
     * Final and only appended to via addHeader, so headers accumulate for the loader's lifetime.
     */
    public final List<HttpHeader> headers = new ArrayList<>();
    public String params;

    public FShareLoaderListener listener;
    public String reportProxy;
    public String reportCookie;

    @Override
    public void load(@NonNull Context context) {
        // Copied to an array once, and the same array goes to the HTTP call and to the listener,
        // so listeners receive the request headers rather than headers from the response.
        HttpHeader[] headerArray = new HttpHeader[headers.size()];
        headers.toArray(headerArray);
        HttpResponse2 response;
        // method must be set before load, because switching on a null enum throws
        // NullPointerException.
        switch (method) {
            case POST://使用post请求
                LogUtil.w(TAG, "load : Url:" + baseUrl + relativeUrl);
                LogUtil.w(TAG, "load : params length:" + (params == null ? 0 : params.length()));
                // POST builds its RetryPolicy with 60 * 1000L, while GET below uses 10 * 1000L.
                response = HttpClient.getInstance().post(baseUrl + relativeUrl, params, headerArray, new RetryPolicy(1, 1, 60 * 1000L));
                break;
            case GET://使用get请求
                LogUtil.w(TAG, "load : baseUrl:" + baseUrl + relativeUrl);
                response = HttpClient.getInstance().get(baseUrl + relativeUrl, null, headerArray, new RetryPolicy(1, 1, 10 * 1000L));
                break;
            default:
                // For any other method nothing is sent; a local response with status 10000 stands
                // in for the result.
                response = new HttpResponse2();
                response.setStatusCode(10000);
                break;
        }
        if (response.isSuccess()) {
            // listener must be set before load; a null listener throws NullPointerException here
            // or in the failure branch.
            listener.onSuccess(response.getStatusCode(), headerArray, response.getContent());
        } else {
            // The code passed to onFailure is -1 for status -1 and 0 for every other status,
            // including -2, which also sets requestCancelled.
            int errCode = 0;
            if (response.getStatusCode() == -2) {
                requestCancelled = true;
            } else if (response.getStatusCode() == -1) {
                errCode = -1;
            }
            listener.onFailure(errCode, headerArray, response.getContent());
        }
        // Runs after the listener callback, so a listener reading getReportProxy during the
        // callback still sees the value from before this load.
        if (response.getProxy() != null) {
            reportProxy = response.getProxy().address().toString();
        }
    }

    @Override
    public void cancel(String requestTag) {
        requestCancelled = true;
        HttpClient.getInstance().cancel(requestTag);
    }

    /**
     * 构建container
     *
     * @param targetType 会话类型
     * @param targetId   会话sender_id
     */
    public String buildContainer(int targetType, long targetId) {
        // Types 2 and 6 give targetId itself, e.g. "42". Types 1 and 7 pair the current user's
        // imid with targetId, smaller first, so imid 200 and targetId 100 give "100:200" either
        // way round. Other types, or no current user, give null.
        String container = null;
        switch (targetType) {
            case 2:
            case 6:
                container = String.valueOf(targetId);
                break;
            case 7:
            case 1:
                final User myUser = AccountManager2.getInstance().getNowUser();
                if (myUser != null) {
                    final long my = myUser.imid;
                    final long his = targetId;
                    container = Math.min(my, his) + ":" + Math.max(my, his);
                }
                break;
        }
        return container;
    }

    @Override
    public void setParams(String _params) {
        params = _params;
    }

    @Override
    public void setListener(FShareLoaderListener _listener) {
        listener = _listener;
    }

    @Override
    public void setMethod(FShareMethodType _method) {
        method = _method;
    }

    public abstract String getLoaderName();

    public String getReportCookie() {
        return reportCookie;
    }

    public String getReportProxy() {
        return reportProxy;
    }

    /**
     * 构造请求参数
     */
    public abstract boolean buildParams();

    public void addHeader(String key, Object value) {
        // String.valueOf accepts any value, so a long id becomes its decimal text and null becomes
        // "null".
        headers.add(new HttpHeader(key, String.valueOf(value)));
    }

}
