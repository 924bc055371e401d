/*
 * Holds the settings for one HTTP request and, in load, sends it through the HttpClient singleton.
 * GET downloads into fileDir/fileName, while PUT and POST upload from the file at inputStreamPath
 * using inputStreamOffset and inputStreamLength. Subclasses fill the fields through the setters,
 * usually in their constructors, before load is called. Each setter throws BOSNullPointerException
 * instead of storing a null or empty value. The DownloadCallback built on each load relays results
 * to loaderListener and progress to progressListener, and writes isRequestCancel and reportProxy
 * back into this object.
 */
package app.bos.loader;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.hi.file.bos.BOSNullPointerException;
import com.baidu.hi.file.bos.loader.BosMethodType;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.bos.http.RetryPolicy;
import net.DownloadCallback;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Abstract only for getTag, whose value prefixes every BOSNullPointerException message built here.
 */
public abstract class BosBaseLoader implements BosLoader {
    public Context context;
    public String baseUrl;
    public String relativeUrl;
    public BosMethodType method;
    public String params;
    public BosLoaderListener loaderListener;
    public BosProgressListener progressListener;
    public HttpHeader[] headers;
    public String contentType;
    public String fileDir;
    public String fileName;
    public String inputStreamPath;
    public long inputStreamOffset;
    public long inputStreamLength;
    /**
     * Set to true by cancel and by every failure whose status code is not -1; no method in this
     * class sets it back to false.
     */
    public boolean isRequestCancel = false;
    public final AtomicBoolean mIsHttpProxyFlag = new AtomicBoolean(true);
    /**
     * Holds the proxy address text from the last onProxy call with a non-null proxy, and stays
     * null if none came.
     */
    public String reportProxy;
    /**
     * When still null at load time, load fills in a default chosen by the method and keeps it
     * here, so a later load reuses that default.
     */
    public RetryPolicy timeout;

    @Override
    public void load(Context context) {
        // The argument is only checked for null; load neither stores it in the context field nor
        // passes it to HttpClient.
        if (context == null) {
            throw new BOSNullPointerException(getTag() + " load: context is null.");
        }
        if (baseUrl == null || baseUrl.length() == 0) {
            throw new BOSNullPointerException(getTag() + " load: baseUrl is null.");
        }
        // The two parts are joined with no separator, so relativeUrl must carry its own "?" or
        // "/". For example, base B plus "?partNumber=1&uploadId=u" gives
        // B?partNumber=1&uploadId=u.
        String url = baseUrl + (relativeUrl == null ? "" : relativeUrl);
        DownloadCallback httpResponseHandler = new DownloadCallback() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] responseHeaders, String responseBody) {
                // loaderListener is called without a null check, so setLoaderListener must have
                // run before load.
                loaderListener.onSuccess(statusCode, responseHeaders, responseBody);
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] responseHeaders, String responseBody) {
                // -1 is passed on without marking the request as cancelled
                if (statusCode != -1) {
                    isRequestCancel = true;
                } else {
                    statusCode = -1;
                }
                loaderListener.onFailure(statusCode, responseHeaders, responseBody);
            }

            @Override
            public void onProgress(long t1, long t2, long t3) {
                // progressListener is optional, unlike loaderListener; the three values are passed
                // on unchanged and in the same order.
                if (progressListener != null) {
                    progressListener.onProgress2(t1, t2, t3);
                }
            }

            @Override
            public void onProxy(Proxy proxy) {
                if (proxy != null) {
                    // The cast requires the proxy address to be an InetSocketAddress; any other
                    // SocketAddress type would throw ClassCastException here.
                    InetSocketAddress proxyHostPort = (InetSocketAddress) proxy.address();
                    reportProxy = proxyHostPort.toString();
                }
            }
        };
        // A null method makes this switch throw NullPointerException, so setMethodType must run
        // first. Any method other than GET, PUT or POST sends nothing and calls no listener.
        switch (method) {
            case GET:
                if (timeout == null) {
                    // The default applies only when setTimeout was never called; PUT uses the same
                    // RetryPolicy(1, 1, 10000).
                    timeout = new RetryPolicy(1, 1, 10000);
                }
                // GET passes the destination directory and file name and none of the upload
                // fields.
                HttpClient.getInstance().download(url, fileDir, fileName, headers, httpResponseHandler, timeout);
                break;
            case PUT:
                if (timeout == null) {
                    timeout = new RetryPolicy(1, 1, 10000);
                }
                // PUT and POST both pass the fields stored by setInputStream and setContentType;
                // they differ only in the client call and in the default timeout.
                HttpClient.getInstance().put(url, inputStreamPath, inputStreamOffset, inputStreamLength, contentType, headers, httpResponseHandler, timeout);
                break;
            case POST:
                if (timeout == null) {
                    // POST's default differs from GET and PUT only in its last argument, 60000
                    // instead of 10000.
                    timeout = new RetryPolicy(1, 1, 60000);
                }
                HttpClient.getInstance().post(url, inputStreamPath, inputStreamOffset, inputStreamLength, contentType, headers, httpResponseHandler, timeout);
                break;
            default:
                break;
        }
    }

    @Override
    public void cancel(String url) {
        // Marks this loader cancelled, then asks the shared client to cancel url, which should be
        // the baseUrl plus relativeUrl that load built.
        isRequestCancel = true;
        HttpClient.getInstance().cancel(url);
    }


    @Override
    public void setParams(String params) {
        if (params == null) {
            throw new BOSNullPointerException(getTag() + " setParams: params is null.");
        }
        this.params = params;
    }

    @Override
    public void setMethodType(BosMethodType BOS_METHOD_TYPE) {
        if (BOS_METHOD_TYPE == null) {
            throw new BOSNullPointerException(getTag() + " setMethodType: BOS_METHOD_TYPE is null.");
        }
        this.method = BOS_METHOD_TYPE;
    }


    @Override
    public void setLoaderListener(BosLoaderListener loaderListener) {
        if (loaderListener == null) {
            throw new BOSNullPointerException(getTag() + " setLoaderListener: BOSLoaderListener is null.");
        }
        this.loaderListener = loaderListener;
    }

    @Override
    public void setRelativeUrl(String relativeUrl) {
        // load treats a null relativeUrl as empty, but this setter rejects an empty one, so
        // leaving it unset is the only way to send no suffix.
        if (relativeUrl == null || relativeUrl.length() <= 0) {
            throw new BOSNullPointerException(getTag() + " setRelativeUrl: relativeUrl is null.");
        }
        this.relativeUrl = relativeUrl;
    }

    @Override
    public void setDestFile(String fileDir, String fileName) {
        // TextUtils.isEmpty is true for both null and "", so both are rejected for either part.
        if (TextUtils.isEmpty(fileDir) || TextUtils.isEmpty(fileName)) {
            throw new BOSNullPointerException(getTag() + " setDestFile: fileDir or fileName is empty.");
        }
        this.fileDir = fileDir;
        this.fileName = fileName;
    }

    @Override
    public void setTimeout(RetryPolicy timeout) {
        if (timeout == null) {
            throw new BOSNullPointerException(getTag() + " setTimeout: timeout is null.");
        }
        this.timeout = timeout;
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        if (baseUrl == null || baseUrl.length() <= 0) {
            throw new BOSNullPointerException(getTag() + " setBaseUrl: baseUrl is null.");
        }
        this.baseUrl = baseUrl;
    }

    @Override
    public void setInputStream(String inputStream, long inputStreamOffset, long inputStreamLength) {
        // The offset is not checked here; only a non-empty path and a length above zero are
        // required, so both 0 and -1 are rejected.
        if (TextUtils.isEmpty(inputStream) || inputStreamLength <= 0) {
            throw new BOSNullPointerException(getTag() + " setInputStream: inputStream is empty.");
        }
        this.inputStreamPath = inputStream;
        this.inputStreamLength = inputStreamLength;
        this.inputStreamOffset = inputStreamOffset;
    }

    @Override
    public void setHeaders(HttpHeader[] headers) {
        if (headers == null) {
            throw new BOSNullPointerException(getTag() + " setHeaders: BosHeader[] is null.");
        }
        // The array is stored as given and not copied, so later changes to it reach the next load.
        this.headers = headers;
    }

    /**
     * This is not part of BosLoader, so callers need a BosBaseLoader reference to set progress.
     */
    public void setProgressListener(BosProgressListener progressListener) {
        if (progressListener == null) {
            throw new BOSNullPointerException(getTag() + " setProgressListener: BOSProgressListener is null.");
        }
        this.progressListener = progressListener;
    }

    @Override
    public void setContentType(String contentType) {
        if (contentType == null || contentType.length() <= 0) {
            throw new BOSNullPointerException(getTag() + " setContentType: contentType is null.");
        }
        this.contentType = contentType;
    }

    @Override
    public void setContext(Context context) {
        if (context == null) {
            throw new BOSNullPointerException(getTag() + " setContext: Context is null.");
        }
        this.context = context;
    }

    @Override
    public String toString() {
        // inputStreamPath is printed under the label inputStreamAbsoluteFilePath, and headers are
        // printed through Arrays.toString.
        return "BOSBaseLoader{"
                + "context=" + context
                + ", baseUrl='" + baseUrl + '\''
                + ", relativeUrl='" + relativeUrl + '\''
                + ", method=" + method
                + ", params='" + params + '\''
                + ", loaderListener=" + loaderListener
                + ", progressListener=" + progressListener
                + ", headers=" + Arrays.toString(headers)
                + ", contentType='" + contentType + '\''
                + ", fileDir='" + fileDir + '\''
                + ", fileName='" + fileName + '\''
                + ", inputStreamAbsoluteFilePath='" + inputStreamPath + '\''
                + ", inputStreamOffset=" + inputStreamOffset
                + ", inputStreamLength=" + inputStreamLength
                + ", isRequestCancel=" + isRequestCancel
                + ", mIsHttpProxyFlag=" + mIsHttpProxyFlag
                + ", reportProxy='" + reportProxy + '\''
                + '}';
    }

    /**
     * Returns null until a callback has reported a non-null proxy.
     */
    public String getReportProxy() {
        return reportProxy;
    }

    public abstract String getTag();
}
