/*
 * Requests the bind error tips endpoint, which takes no parameters, and reads message1 and
 * message2 from the reply on top of what ImageMessage reads.
 */
package app.account;

import android.net.Uri;

import org.json.JSONObject;

import sign.FileDownloadCallback;
import sign.ImageMessage;

public class BindErrorTipsRequest implements FileDownloadCallback<BindErrorTipsRequest.BindErrorTipsResponse> {
    @Override
    public Class<BindErrorTipsResponse> getResponseClass() {
        return BindErrorTipsResponse.class;
    }

    @Override
    public Uri getUri() {
        return Uri.parse("policy/bind/errorTips");
    }

    public static class BindErrorTipsResponse extends ImageMessage {
        public String message1;
        public String message2;

        /**
         * optString gives an empty string, not null, when either message key is missing.
         */
        public BindErrorTipsResponse(JSONObject object) throws Exception {
            super(object);
            message1 = object.optString("message1");
            message2 = object.optString("message2");
        }
    }
}
