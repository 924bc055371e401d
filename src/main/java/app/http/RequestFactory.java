/*
 * Supplies the holder it extends with HTTP requests; each getHttpRequest call returns a new
 * HttpRequest.
 */
package app.http;

import com.baidu.helios.clouds.cuidstore.http.IHttpRequest;

import cloud.jalvovia.HttpRequestHolder;

public class RequestFactory extends HttpRequestHolder {

    @Override
    public IHttpRequest getHttpRequest() {
        return new HttpRequest();
    }
}
