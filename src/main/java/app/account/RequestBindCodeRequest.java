/*
 * Requests a bind code for the stored accessToken and reads the reply's message and period beside
 * what ImageMessage reads.
 */
package app.account;

import android.net.Uri;

import org.json.JSONObject;

import sign.FileDownloadCallback;
import sign.ImageMessage;

public class RequestBindCodeRequest implements FileDownloadCallback<RequestBindCodeRequest.RequestBindCodeResponse> {
    public String accessToken;

    public RequestBindCodeRequest(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Built on each call from the current accessToken field.
     */
    @Override
    public Uri getUri() {
        return Uri.parse("policy/bind/requestCode").buildUpon()
                .appendQueryParameter("accessToken", accessToken)
                .build();
    }

    @Override
    public Class<RequestBindCodeResponse> getResponseClass() {
        return RequestBindCodeResponse.class;
    }

    public static class RequestBindCodeResponse extends ImageMessage {
        public String message;
        public long period;

        /**
         * Creates a response without any JSON, so message stays null and period stays 0.
         */
        public RequestBindCodeResponse() {
        }

        public RequestBindCodeResponse(JSONObject object) throws Exception {
            super(object);
            message = object.optString("message");
            // optLong gives 0 when period is missing or not numeric.
            period = object.optLong("period");
        }
    }
}
