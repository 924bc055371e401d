package httpprocessor;

import app.bos.http.HttpHeader;
import app.task.ProcessorTask;

/**
 * A task that sends an HTTP request and waits for its answer: the request's listener hands the
 * status code, headers and body to {@link #onHttpResult}, which wakes the waiting thread.
 *
 * @param <T> what {@link #process()} makes of the answer
 */
public abstract class BaseProcessor<T> extends ProcessorTask<T> {
    public volatile int responseCode;
    public volatile HttpHeader[] responseHeaders;
    public volatile String responseBody;

    /**
     * Sends the request, waits, and turns the answer into the result.
     */
    public abstract T process();

    @Override
    public T execute() {
        return process();
    }

    public void onHttpResult(int code, HttpHeader[] headers, String body) {
        responseCode = code;
        responseHeaders = headers;
        responseBody = body;
        signal();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public HttpHeader[] getResponseHeaders() {
        return responseHeaders;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
