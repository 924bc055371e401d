/*
 * Holds one pending outcome per request key and later replays it on a BaseRequest. The put methods
 * store a PendingCallback in a shared static map, and dispatch removes that entry and calls
 * onSuccess or onFailure according to its event name.
 */
package app.luckymoney.response2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.bos.http.HttpHeader;
import app.luckymoney.request.BaseRequest;

public class ResponseDispatcher {
    public static final Map<String, PendingCallback> PENDING = new HashMap<>();

    public static void dispatch(BaseRequest request, String key) {
        // Removing the entry makes each stored outcome deliver once; a second dispatch for the
        // same key finds nothing and does nothing. A later put with the same key replaces an
        // earlier one.
        PendingCallback callback = PENDING.remove(key);
        if (callback != null) {
            final String event = callback.getEvent();
            // The stored event string picks the branch, not the put method used, so putSuccess
            // with "onFailure" goes to onFailure. Unknown events are dropped, and a null event
            // throws NullPointerException at this switch.
            switch (event) {
                case "onSuccess":
                    request.onSuccess(callback.getCode(), null, callback.getTag());
                    break;
                case "onFailure":
                    // Failures caused by an IOException are not reported at all. The stored
                    // results are not passed on, since the second argument is always null.
                    if (callback.getError() == null || !(callback.getError() instanceof IOException)) {
                        request.onFailure(callback.getCode(), null, callback.getTag());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static void putSuccess(String key, int code, String tag, String event) {
        PENDING.put(key, new PendingCallback(code, null, tag, null, event));
    }

    public static void putFailure(String key, int code, String tag, Throwable error, String event) {
        PENDING.put(key, new PendingCallback(code, null, tag, error, event));
    }

    public static void putFailureWithResults(String key, int code, HttpHeader[] results, String tag, Throwable error, String event) {
        PENDING.put(key, new PendingCallback(code, results, tag, error, event));
    }

    public static class PendingCallback {
        public final int code;
        public final Throwable error;
        public final HttpHeader[] results;
        public final String tag;
        public final String event;

        public PendingCallback(int code, HttpHeader[] results, String tag,
                               Throwable error, String event) {
            this.code = code;
            this.results = results;
            this.tag = tag;
            this.error = error;
            this.event = event;
        }

        public String getTag() {
            return tag;
        }

        public String getEvent() {
            return event;
        }

        public HttpHeader[] getResults() {
            return results;
        }

        public int getCode() {
            return code;
        }

        public Throwable getError() {
            return error;
        }
    }
}
