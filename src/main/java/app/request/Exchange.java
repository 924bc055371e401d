/*
 * Contract for an exchange that carries a response code, a BaseResponse2 body and a URL, plus a
 * reset step.
 */
package app.request;

import app.response.BaseResponse2;

public interface Exchange {

    void setResponseCode(int responseCode);

    void setBody(BaseResponse2 body);

    BaseResponse2 getBody();

    String getUrl();

    void reset();

    int getResponseCode();
}
