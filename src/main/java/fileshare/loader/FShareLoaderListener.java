/*
 * Callback pair that load uses to report an HTTP success or failure.
 */
package fileshare.loader;

import app.bos.http.HttpHeader;

public interface FShareLoaderListener {

    void onSuccess(int statusCode, HttpHeader[] headers, String content);

    void onFailure(int statusCode, HttpHeader[] headers, String content);
}
