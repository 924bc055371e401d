/*
 * Pairs the bind-device endpoint with its response type. The URI carries the stored accessToken
 * and code as query parameters, and BindDeviceResponse adds the reply's message field to what
 * ImageMessage reads from the same JSON.
 */
package app.account;

import android.net.Uri;

import org.json.JSONObject;

import sign.FileDownloadCallback;
import sign.ImageMessage;

public class BindDeviceRequest implements FileDownloadCallback<BindDeviceRequest.BindDeviceResponse> {
    public String accessToken;
    public String code;

    public BindDeviceRequest(String accessToken, String code) {
        this.accessToken = accessToken;
        this.code = code;
    }

    /**
     * The URI is rebuilt on each call, so changes made to the public fields after construction
     * appear in the next request.
     */
    @Override
    public Uri getUri() {
        return Uri.parse("policy/bind/bindDevice").buildUpon()
                .appendQueryParameter("accessToken", accessToken)
                .appendQueryParameter("code", code)
                .build();
    }

    @Override
    public Class<BindDeviceResponse> getResponseClass() {
        return BindDeviceResponse.class;
    }

    public static class BindDeviceResponse extends ImageMessage {
        public String message;

        public BindDeviceResponse(JSONObject object) throws Exception {
            super(object);
            message = object.optString("message");
        }
    }
}
