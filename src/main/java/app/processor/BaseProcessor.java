package app.processor;

import app.bos.http.HttpHeader;
import app.bos.network.NetworkType;
import app.timeout.TimeoutPolicy;

/**
 * An HTTP transfer run on the calling thread: prepare() sets it up, execute() sends it and builds
 * the response from what the loader's listener handed to onResponseText or onResponseBytes. The
 * network type decides the wait and the number of tries.
 *
 * @param <T> the response type
 */
public abstract class BaseProcessor<T> extends ProcessorTask<T> {
    public static final String REQUEST_ID_HEADER = "x-bce-request-id";

    public NetworkType networkType;
    public T response;
    public volatile int responseCode;
    public volatile HttpHeader[] responseHeaders;
    public volatile String responseText;
    public volatile byte[] responseBytes;

    public abstract void prepare();

    @Override
    public abstract T execute();

    public abstract String getProcessorName();

    @Override
    public String getTag() {
        return getProcessorName();
    }

    @Override
    public T process() {
        prepare();
        response = execute();
        return response;
    }

    public T getResponse() {
        return response;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
        setTimeout(new TimeoutPolicy(networkType.getRetryTimes(), networkType.getTimeoutMillis()));
    }

    /**
     * Clears the last answer before a new try.
     */
    public void prepareLoader() {
        responseCode = 0;
        responseHeaders = null;
        responseText = null;
        responseBytes = null;
        reset();
    }

    public void waitForResponse() throws InterruptedException {
        await();
    }

    /**
     * No answer in time, or the client reported the network failing (-1).
     */
    public boolean isNetworkError() {
        return isTimeout() || responseCode == -1;
    }

    public void onResponseText(int statusCode, HttpHeader[] headers, String text) {
        responseCode = statusCode;
        responseHeaders = headers;
        responseText = text;
        signal();
    }

    public void onResponseBytes(int statusCode, HttpHeader[] headers, byte[] bytes) {
        responseCode = statusCode;
        responseHeaders = headers;
        responseBytes = bytes;
        signal();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public HttpHeader[] getResponseHeaders() {
        return responseHeaders;
    }

    public HttpHeader[] getHeaders() {
        return responseHeaders;
    }

    public String getResponseText() {
        return responseText;
    }

    public byte[] getResponseBytes() {
        return responseBytes;
    }

    /**
     * The id BOS gives the request, for reports; null without an answer.
     */
    public String getRequestId() {
        HttpHeader[] headers = responseHeaders;
        if (headers != null) {
            for (HttpHeader header : headers) {
                if (header != null && REQUEST_ID_HEADER.equalsIgnoreCase(header.name)) {
                    return header.value;
                }
            }
        }
        return null;
    }
}
