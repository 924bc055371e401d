/*
 * Carries what a lucky money request needs to go out: URL parts, method, body, stream id and
 * listener. Subclasses fill these in their constructors and build the body in setArgs. send()
 * picks post or get by method and attaches the stream id header when one is set. It routes the
 * HTTP result through onSuccess or onFailure to the listener.
 */
package app.luckymoney.request;

import android.content.Context;

import com.baidu.hi.luckymoney.channel.model.LmChannelType;
import com.baidu.hi.luckymoney.channel.model.LmRequestMethod;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import net.HttpResponseHandler;
import request.RequestListener;

/**
 * A request to the lucky money server. A subclass sets host, path and method in its constructor
 * and fills the query or the JSON body in setArgs; send() then issues it through HttpClient and
 * hands the answer to the request listener. The stream id ties the request to the transaction it
 * belongs to.
 */
public abstract class BaseRequest {
    public static final String STREAM_ID_HEADER = "streamid";

    public String host = "";
    public String path = "";
    public String body;
    public String streamId;
    public Context context;
    /**
     * Requests that never set a method go out as GET, with no body.
     */
    public LmRequestMethod requestMethod = LmRequestMethod.GET;
    public LmChannelType channelType;
    public RequestListener requestListener;

    public abstract void setArgs();

    public abstract String getRequestName();

    /**
     * Through these setters a null becomes empty, so getUrl never spells out null.
     */
    public void setHost(String host) {
        this.host = host == null ? "" : host;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    /**
     * Plain concatenation with no separator: host "h/" and path "open" give "h/open", so the slash
     * must be in one of them.
     */
    public String getUrl() {
        return host + path;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setRequestMethod(LmRequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public LmRequestMethod getRequestMethod() {
        return requestMethod;
    }

    public void setChannelType(LmChannelType channelType) {
        this.channelType = channelType;
    }

    public LmChannelType getChannelType() {
        return channelType;
    }

    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public void send() {
        // With no stream id, no header array is passed at all, rather than an empty one.
        HttpHeader[] headers = streamId == null ? null : new HttpHeader[]{new HttpHeader(STREAM_ID_HEADER, streamId)};
        // The handler calls back through BaseRequest.this, so a subclass overriding onSuccess or
        // onFailure sees the result before, or instead of, the listener.
        HttpResponseHandler handler = new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] responseHeaders, String responseBody) {
                BaseRequest.this.onSuccess(statusCode, responseHeaders, responseBody);
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] responseHeaders, String responseBody) {
                BaseRequest.this.onFailure(statusCode, responseHeaders, responseBody);
            }
        };
        if (requestMethod == LmRequestMethod.POST) {
            HttpClient.getInstance().post(getUrl(), body, headers, handler);
        } else {
            // Any method other than POST is sent as a GET; the body is not sent and the query
            // parameters argument is null.
            HttpClient.getInstance().get(getUrl(), null, headers, handler);
        }
    }

    /**
     * With no listener set, the result is dropped.
     */
    public void onSuccess(int code, HttpHeader[] headers, String response) {
        if (requestListener != null) {
            requestListener.onSuccess(code, headers, response);
        }
    }

    public void onFailure(int code, HttpHeader[] headers, String response) {
        if (requestListener != null) {
            requestListener.onFailure(code, headers, response);
        }
    }

    @Override
    public String toString() {
        return "BaseRequest{method=" + requestMethod + ", url=" + getUrl() + ", streamId=" + streamId
                + ", channel=" + channelType + ", body=" + body + '}';
    }
}
