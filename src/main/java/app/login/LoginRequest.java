/*
 * Builds the URI for a login call from a Config and a Ticket, choosing the SMS-code or password
 * path by ticket.loginType. The constructor fills url, getUri returns it, and getResponseClass
 * names LoginResult, whose constructor reads the data object of the JSON reply. In the password
 * path the credentials are packed into a query string and sent as loginMsg after passing through
 * the UrlKeyCipher's encryptToBase64, while the SMS path sends its fields as plain query
 * parameters. Both paths add the caller-given timestamp and a fresh random salt.
 */
package app.login;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.bpit.android.device.ClientInfoHelper;
import com.baidu.eap.lib.Config;
import com.baidu.eap.lib.models.Ticket;

import app.codec2.UrlKeyCipher;

import java.net.URLEncoder;
import java.security.SecureRandom;

import org.json.JSONObject;

import sign.ImageMessage;
import sign.FileDownloadCallback;

public class LoginRequest implements FileDownloadCallback<LoginRequest.LoginResult> {

    public final UrlKeyCipher callback;
    /**
     * A single static SecureRandom shared by all instances for drawing salts.
     */
    public static SecureRandom random = new SecureRandom();
    public Uri url;
    /**
     * Assigned in the constructor before any builder work, because both parameter helpers read it.
     */
    public long timestamp;

    public LoginRequest(Config config, Ticket ticket, UrlKeyCipher callback, long timestamp) {
        this.callback = callback;
        this.timestamp = timestamp;
        Uri.Builder builder = null;
        // 261: SMS code login, 262: password login
        if (ticket.loginType == 261) {
            builder = Uri.parse("/user/smsLoginAuth").buildUpon();
            addSmsParams(builder, config, ticket);
        } else if (ticket.loginType == 262) {
            builder = Uri.parse("/user/login").buildUpon();
            addPasswordParams(builder, config, ticket);
        }
        // Any other loginType leaves builder null, so url stays null and getUri returns null.
        if (builder != null) {
            // The verification code fields are sent only when both are non-empty.
            if (!TextUtils.isEmpty(ticket.vcodeKey) && !TextUtils.isEmpty(ticket.verifyCode)) {
                builder.appendQueryParameter("vcodeKey", ticket.vcodeKey)
                        .appendQueryParameter("verifyCode", ticket.verifyCode);
            }
            // The common client fields are appended after the path-specific ones, and the URI is
            // built once, here.
            url = builder.appendQueryParameter("appKey", config.h())
                    .appendQueryParameter("appId", config.i())
                    .appendQueryParameter("clientIp", ClientInfoHelper.getDeviceIp())
                    .appendQueryParameter("resolution", ClientInfoHelper.getResolution(config.l()))
                    .appendQueryParameter("deviceId", ClientInfoHelper.getBaiduDeviceId(config.l()))
                    .appendQueryParameter("deviceIdType", ClientInfoHelper.getDeviceType())
                    .appendQueryParameter("clientVersion", ClientInfoHelper.getClientVersion())
                    .appendQueryParameter("clientOs", ClientInfoHelper.getClientOs())
                    .appendQueryParameter("locale", config.o())
                    .build();
        }
    }

    public final void addPasswordParams(Uri.Builder builder, Config config, Ticket ticket) {
        // A separate builder started from Uri.EMPTY is used only to produce an encoded query
        // string such as username=...&password=...&salt=..., which becomes the encrypted payload.
        Uri.Builder msgBuilder = Uri.EMPTY.buildUpon();
        msgBuilder.appendQueryParameter("username", ticket.username)
                .appendQueryParameter("password", URLEncoder.encode(ticket.password))
                .appendQueryParameter("timestamp", Long.toString(this.timestamp))
                .appendQueryParameter("deviceIdType", ClientInfoHelper.getDeviceType())
                .appendQueryParameter("deviceId", ClientInfoHelper.getBaiduDeviceId(config.l()))
                .appendQueryParameter("resolution", ClientInfoHelper.getResolution(config.l()))
                .appendQueryParameter("salt", newSalt());
        String loginMsg = msgBuilder.build().getEncodedQuery();
        // Only loginMsg carries the encrypted credentials; the remaining parameters, including
        // smsCode and token, are sent in plain form.
        builder.appendQueryParameter("loginMsg", this.callback.encryptToBase64(loginMsg))
                .appendQueryParameter("countryCode", ticket.countryCode)
                .appendQueryParameter("loginFlag", "true")
                .appendQueryParameter("isRememberMe", "false")
                .appendQueryParameter("smsCode", ticket.smsCode)
                .appendQueryParameter("token", ticket.smsToken);
    }

    public final void addSmsParams(Uri.Builder builder, Config config, Ticket ticket) {
        // ticket.username is sent as phone, and ticket.password is sent as code.
        builder.appendQueryParameter("phone", ticket.username)
                .appendQueryParameter("token", ticket.smsToken)
                .appendQueryParameter("code", ticket.password)
                .appendQueryParameter("countryCode", ticket.countryCode)
                .appendQueryParameter("timestamp", Long.toString(this.timestamp))
                .appendQueryParameter("salt", newSalt());
    }

    public final String newSalt() {
        // nextLong is signed, so the salt may start with a minus sign; each helper call draws a
        // new value.
        return Long.toString(random.nextLong());
    }

    @Override
    public Class<LoginResult> getResponseClass() {
        return LoginResult.class;
    }

    @Override
    public Uri getUri() {
        return this.url;
    }

    public static class LoginResult extends ImageMessage {

        public String uid;
        public String loginToken;
        public String eapToken;
        public String account;
        public String status;
        public String token;

        public LoginResult(JSONObject obj) throws Exception {
            // super(obj) may throw, and the throws clause passes that on to the caller.
            super(obj);
            JSONObject data = obj.optJSONObject("data");
            // Without a data object every field stays null; with one, absent keys become empty
            // strings through optString, except status, which defaults to "0".
            if (data != null) {
                this.uid = data.optString("uid");
                this.loginToken = data.optString("loginToken");
                this.eapToken = data.optString("eapToken");
                this.account = data.optString("account");
                this.status = data.optString("status", "0");
                this.token = data.optString("token");
            }
        }
    }
}
