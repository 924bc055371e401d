/*
 * Keeps an Exchange's response code and body in public fields behind plain setters and getters;
 * getUrl and reset are left to subclasses.
 */
package app.request;

import app.response.BaseResponse2;

public abstract class ExchangeBase implements Exchange {

    public int responseCode;
    public BaseResponse2 body;

    @Override
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public void setBody(BaseResponse2 body) {
        this.body = body;
    }

    @Override
    public BaseResponse2 getBody() {
        return this.body;
    }

    @Override
    public int getResponseCode() {
        return responseCode;
    }
}
