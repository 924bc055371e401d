/*
 * Receives the outcome of a load as a status code, response headers and a body, either as text or
 * as bytes. BosBaseLoader calls only the text pair.
 */
package app.bos.loader;

import app.bos.http.HttpHeader;

public interface BosLoaderListener {
    void onSuccess(int statusCode, HttpHeader[] headers, String responseBody);

    void onFailure(int statusCode, HttpHeader[] headers, String errorResponse);

    void onSuccessBytes(int statusCode, HttpHeader[] headers, byte[] response);

    void onFailureBytes(int statusCode, HttpHeader[] headers, byte[] response);
}
