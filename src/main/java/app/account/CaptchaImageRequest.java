/*
 * Builds the captcha image generator request from device details and Config values, optionally
 * carrying a captchaKey. It parses the reply into an image URL and a vcodeKey. The URI is fixed in
 * the constructor and returned unchanged by getUri.
 */
package app.account;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.bpit.android.device.ClientInfoHelper;
import com.baidu.eap.lib.Config;

import org.json.JSONObject;

import sign.FileDownloadCallback;
import sign.ImageMessage;

public class CaptchaImageRequest implements FileDownloadCallback<CaptchaImageRequest.CaptchaImageResponse> {

    public Uri uri;

    public CaptchaImageRequest(Config config, String captchaKey) {
        Uri.Builder builder = Uri.parse("/common/verify/image/generator").buildUpon();
        builder.appendQueryParameter("deviceId", ClientInfoHelper.getBaiduDeviceId(config.l()))
                .appendQueryParameter("deviceIdType", ClientInfoHelper.getDeviceType())
                .appendQueryParameter("clientOs", ClientInfoHelper.getClientOs())
                .appendQueryParameter("clientVersion", ClientInfoHelper.getClientVersion())
                .appendQueryParameter("info", "")
                .appendQueryParameter("appKey", config.h())
                .appendQueryParameter("locale", config.o());
        // With a null or empty captchaKey the parameter is left out entirely rather than sent with
        // an empty value.
        if (!TextUtils.isEmpty(captchaKey)) {
            builder.appendQueryParameter("captchaKey", captchaKey);
        }
        uri = builder.build();
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public Class<CaptchaImageResponse> getResponseClass() {
        return CaptchaImageResponse.class;
    }

    public static class CaptchaImageResponse extends ImageMessage {

        public String imageUrl;
        public String vcodeKey;

        /**
         * When data is missing or not an object, imageUrl and vcodeKey both stay null. When data
         * is present but lacks one of the keys, optString gives an empty string instead.
         */
        public CaptchaImageResponse(JSONObject object) throws Exception {
            super(object);
            JSONObject dataJson = object.optJSONObject("data");
            if (dataJson != null) {
                imageUrl = dataJson.optString("imageUrl");
                vcodeKey = dataJson.optString("vcodeKey");
            }
        }
    }
}
