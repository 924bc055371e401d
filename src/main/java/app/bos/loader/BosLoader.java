/*
 * Describes a configurable request: setters store the URL, method, headers, body source or
 * destination and listener, then load sends the request and cancel stops it by URL. Every method
 * returns void, so results arrive only through the listener.
 */
package app.bos.loader;

import android.content.Context;

import com.baidu.hi.file.bos.loader.BosMethodType;

import app.bos.http.HttpHeader;
import app.bos.http.RetryPolicy;

public interface BosLoader {
    void load(Context context);

    void cancel(String url);

    void setParams(String params);

    void setMethodType(BosMethodType BOS_METHOD_TYPE);

    void setLoaderListener(BosLoaderListener loaderListener);


    void setRelativeUrl(String relativeUrl);

    void setDestFile(String fileDir, String fileName);

    void setTimeout(RetryPolicy timeout);

    void setBaseUrl(String baseUrl);

    void setInputStream(String inputStream, long inputStreamOffset, long inputStreamLength);

    void setHeaders(HttpHeader[] headers);

    void setContentType(String contentType);

    void setContext(Context context);
}
