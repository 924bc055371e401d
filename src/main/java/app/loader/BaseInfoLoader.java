/*
 * Sends one HTTP request built from the loader's fields and passes the outcome to every registered
 * callback. Subclasses mostly set baseUrl, relativeUrl, method, params and request type in their
 * constructors. Callers register callbacks through load, which sends nothing, and then call init.
 * init builds the headers and URL, issues a GET or POST through the shared HttpClient, and routes
 * the result to notifySuccess or notifyFailure. Each notification walks the callback list as it
 * stands at that moment, so callbacks must be registered before the response arrives.
 */
package app.loader;

import ae.JsCall;
import ae.LoadCallback;
import android.content.Context;
import androidx.annotation.NonNull;
import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import com.baidu.hi.R;
import com.baidu.hi.common.RequestMethod;
import com.baidu.hi.utils.LogUtil;
import app.dns.ServerUrls;
import java.util.ArrayList;
import java.util.List;
import net.HttpResponseHandler;
import org.json.JSONObject;

/**
 * <p>This is the base class of other info loaders.</p>
 */

public class BaseInfoLoader implements JsCall {
    public static final String TAG = "BaseInfoLoader";

    public static final int REQUEST_TYPE_PLAIN = 0;
    /**
     * Only this value makes init attach headers. Any other value, including REQUEST_TYPE_PLAIN,
     * sends null headers.
     */
    public static final int REQUEST_TYPE_WITH_HEADERS = 2;

    public String baseUrl = ServerUrls.getInstance().pubAccountUrl;
    /**
     * Callbacks receive every success and failure in registration order. A callback added twice is
     * notified twice.
     */
    public List<LoadCallback> callbacks = new ArrayList<>();
    /**
     * Body of a POST, sent as its JSON text. A GET ignores it.
     */
    public JSONObject params = new JSONObject();
    public RequestMethod method = RequestMethod.POST;
    public int requestType = REQUEST_TYPE_PLAIN;

    public String relativeUrl;

    /**
     * strip bom in response body
     *
     * @param s response
     * @return stripped bom when contained
     */
    public static String stripBom(String s) {
        // Removes only one leading U+FEFF byte order mark. Null and other strings come back
        // unchanged.
        return (s != null && s.startsWith("\uFEFF")) ? s.substring(1) : s;
    }

    @Override
    public void init(final Context ctx) {
        LogUtil.w(TAG, BaseInfoLoader.this.toString());
        HttpHeader[] headers = null;
        // The two fixed client headers always come first, followed by the result of
        // buildHeaders(). For example, one subclass header gives an array of three.
        if (requestType == REQUEST_TYPE_WITH_HEADERS) {
            HttpHeader[] temp = buildHeaders();
            headers = new HttpHeader[2 + temp.length];
            headers[0] = new HttpHeader("x-td-client", "android");
            headers[1] = new HttpHeader("x-td-client-version", "v1.0");
            System.arraycopy(temp, 0, headers, 2, temp.length);
        }

        // relativeUrl is appended as is, with no separator added. With version 1, relativeUrl
        // add_public_account yields baseUrl + "add_public_account?v=1", or "&v=1" if the URL
        // already contains a query.
        String url = baseUrl + relativeUrl;
        int v = getVersion();
        if (v != 0) {
            url += (url.contains("?") ? "&" : "?") + "v=" + v;
        }

        HttpResponseHandler handler = new HttpResponseHandler() {
            @Override
            public void onFailure(int errno, HttpHeader[] rawHeader, String repo) {
                // errno -1 and -3 map to localized messages when a context is available. Any other
                // errno, or a null context, passes the raw response text through.
                if ((errno == -1) && ctx != null) {
                    notifyFailure(ctx.getString(R.string.network_error));
                } else if ((errno == -3) && ctx != null) {
                    notifyFailure(ctx.getString(R.string.op_failed));
                } else {
                    notifyFailure(repo);
                }
            }

            @Override
            public void onSuccess(int statusCode, HttpHeader[] rawHeader, String content) {
                notifySuccess(content);
            }
        };

        // Any method other than GET or POST sends nothing, so no callback is ever notified.
        switch (method) {
            case GET:
                HttpClient.getInstance().get(url, null, headers, handler);
                break;
            case POST:
                HttpClient.getInstance().post(url, params.toString(), headers, handler);
                break;
            default:
        }
    }

    @Override
    public void load(LoadCallback callback) {
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        // This only registers the callback. The request goes out when init is called.
        callbacks.add(callback);
    }

    /**
     * Notify failure to all callbacks
     *
     * @param message error message
     */
    public void notifyFailure(String message) {
        for (LoadCallback callback : callbacks) {
            callback.onFailure(BaseInfoLoader.this, message);
        }
    }

    /**
     * Notify success to all callbacks
     *
     * @param response server response
     */
    public void notifySuccess(String response) {
        // A null body is reported as a failure with a fixed message. Non-null bodies reach
        // callbacks with any leading BOM stripped.
        if (response == null) {
            notifyFailure("communication success");
        } else {
            for (LoadCallback callback : callbacks) {
                callback.onSuccess(BaseInfoLoader.this, stripBom(response));
            }
        }
    }

    @Override
    public void setArgs(JSONObject args) {
        // A null argument is ignored, so the current params stay, for example the empty object set
        // at construction.
        if (args == null) return;
        params = args;
    }

    @Override
    public JSONObject getArgs() {
        return params;
    }

    /**
     * <p>HTTP headers will be sent if REQUEST_TYPE_WITH_HEADERS is set.</p>
     * <p>Should be overwritten if desired</p>
     *
     * @return headers
     */
    public HttpHeader[] buildHeaders() {
        return new HttpHeader[0];
    }

    /**
     * Set request type, e.g. REQUEST_TYPE_WITH_HEADERS
     *
     * @param requestType request type
     */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     * <p>Version appended to the url as "v" parameter; 0 appends none.</p>
     * <p>1 by default</p>
     *
     * @return 0 or arbitrary value
     */
    public int getVersion() {
        // Subclasses return 0 to leave out the v parameter, as CreateUrlLoader does.
        return 1;
    }

    @NonNull
    @Override
    public String toString() {
        return "BaseInfoLoader{" +
                "baseUrl='" + baseUrl + '\'' +
                ", params=" + params +
                ", method=" + method +
                ", requestType=" + requestType +
                ", relativeUrl='" + relativeUrl + '\'' +
                '}';
    }
}
