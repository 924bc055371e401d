package request;

import app.bos.http.HttpHeader;

/**
 * The outcome of one request: the status code, the response headers and the body as text. A
 * failure with no response has a negative code (-1 network error, -2 cancelled).
 */
public interface RequestListener {

    void onSuccess(int code, HttpHeader[] headers, String response);

    void onFailure(int code, HttpHeader[] headers, String response);
}
