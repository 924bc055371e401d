/*
 * Builds the logout request from device details, Config values and the two tokens passed in, fixed
 * at construction. The reply is parsed as a plain ImageMessage because logout reads no extra
 * fields.
 */
package app.account;

import android.net.Uri;

import com.baidu.bpit.android.device.ClientInfoHelper;
import com.baidu.eap.lib.Config;

import sign.FileDownloadCallback;
import sign.ImageMessage;

public class LogoutRequest implements FileDownloadCallback<ImageMessage> {

    public Uri uri;

    public LogoutRequest(Config config, String accToken, String eapToken) {
        // Both tokens are appended exactly as given. The URI is built only here, so different
        // tokens require a new LogoutRequest.
        this.uri = Uri.parse("/auth/logout").buildUpon()
                .appendQueryParameter("deviceId", ClientInfoHelper.getBaiduDeviceId(config.l()))
                .appendQueryParameter("deviceIdType", ClientInfoHelper.getDeviceType())
                .appendQueryParameter("clientOs", ClientInfoHelper.getClientOs())
                .appendQueryParameter("clientVersion", ClientInfoHelper.getClientVersion())
                .appendQueryParameter("locale", config.o())
                .appendQueryParameter("info", "")
                .appendQueryParameter("appKey", config.e)
                .appendQueryParameter("accToken", accToken)
                .appendQueryParameter("eapToken", eapToken)
                .build();
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public Class<ImageMessage> getResponseClass() {
        return ImageMessage.class;
    }
}
