package newhome;

import com.baidu.hi.jsbridge.module.JBMap;

import app.webapp2.JsResponse;

/**
 * A JS bridge call's argument map with the answers the native modules send back: success and
 * failure go to the call's onsuccess and onfail callbacks, events to its listener, and the end
 * of the call to oncomplete.
 */
public class JsBridgeResponse extends JsResponse {

    public JsBridgeResponse(JBMap map) {
        super(map);
    }

    public JBMap getParams() {
        return map;
    }

    public String getData() {
        return getDataString();
    }

    public String getBody() {
        return getDataString();
    }

    public boolean success() {
        return callSuccess();
    }

    public boolean successWith(Object result) {
        return callSuccessWith(result);
    }

    public boolean sendSuccess(Object result) {
        return callSuccessWith(result);
    }

    public boolean sendEvent(Object event) {
        return callListener(event);
    }

    public boolean fail() {
        return failDefault();
    }

    public boolean fail(Object reason) {
        return callFail(reason);
    }

    public boolean error() {
        return failDefault();
    }

    public boolean sendError(Object reason) {
        return callFail(reason);
    }

    public boolean complete() {
        return invokeCallback("oncomplete");
    }
}
