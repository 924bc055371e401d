/*
 * Builds the login request. Identity fields, a random salt and either the password or the ticket's
 * secretMsg are packed into a query string, encrypted by the given UrlKeyCipher and sent as
 * loginMsg beside plain app and device parameters. appendCredentials reads both encryptor and
 * timestamp, so the constructor must set them before calling it. LoginResponse reads the reply's
 * data block into tokens, user fields and server time, and records whether a captchaKey came back.
 */
package app.account;

import android.net.Uri;

import com.baidu.bpit.android.device.ClientInfoHelper;
import com.baidu.eap.lib.Config;
import com.baidu.eap.lib.models.Ticket;

import java.net.URLEncoder;
import java.security.SecureRandom;

import org.json.JSONObject;

import sign.FileDownloadCallback;
import sign.ImageMessage;

public class LoginRequest implements FileDownloadCallback<LoginRequest.LoginResponse> {

    public final app.codec2.UrlKeyCipher encryptor;
    public Uri uri;
    /**
     * Travels only inside the encrypted loginMsg, never as a plain query parameter.
     */
    public long timestamp;

    public static SecureRandom random;

    static {
        random = new SecureRandom();
    }

    public LoginRequest(Config config, Ticket ticket, app.codec2.UrlKeyCipher encryptor, long timestamp) {
        this.encryptor = encryptor;
        // These two assignments must come first because appendCredentials, called next, reads
        // them. Moving them later would hit a null encryptor and send a timestamp of 0.
        this.timestamp = timestamp;

        Uri.Builder builder = Uri.parse("/user/login").buildUpon();

        appendCredentials(builder, config, ticket);
        appendVerifyCode(builder, ticket);

        // A loginType of 256 is the only case that adds countryCode to the outer query.
        if (ticket.loginType == 256) {
            builder.appendQueryParameter("countryCode", ticket.countryCode);
        }

        this.uri = builder
                .appendQueryParameter("appKey", config.h())
                .appendQueryParameter("isRememberMe", ticket.rememberMe ? "true" : "false")
                .appendQueryParameter("clientIp", ClientInfoHelper.getDeviceIp())
                .appendQueryParameter("resolution", ClientInfoHelper.getResolution(config.l()))
                .appendQueryParameter("deviceId", ClientInfoHelper.getBaiduDeviceId(config.l()))
                .appendQueryParameter("deviceIdType", ClientInfoHelper.getDeviceType())
                .appendQueryParameter("clientVersion", ClientInfoHelper.getClientVersion())
                .appendQueryParameter("clientOs", ClientInfoHelper.getClientOs())
                .appendQueryParameter("locale", config.o())
                .appendQueryParameter("info", "")
                .build();

    }

    /**
     * Every call draws a fresh salt, so two requests built from the same ticket produce different
     * loginMsg values. When firstTime is true the password goes into the plaintext. Otherwise
     * secretMsg, client version, OS and an empty info take its place. loginFlag then repeats
     * firstTime in the clear as "true" or "false".
     */
    public final void appendCredentials(Uri.Builder builder, Config config, Ticket ticket) {
        String username = ticket.username;
        boolean firstTime = ticket.firstTime;

        // The builder exists only to produce an encoded query string such as
        // "username=u&timestamp=…" for encryption. It is never sent as a URI.
        Uri.Builder loginBuilder = Uri.EMPTY.buildUpon();
        loginBuilder
                .appendQueryParameter("username", username)
                .appendQueryParameter("timestamp", Long.toString(timestamp))
                .appendQueryParameter("deviceIdType", ClientInfoHelper.getDeviceType())
                .appendQueryParameter("deviceId", ClientInfoHelper.getBaiduDeviceId(config.l()))
                .appendQueryParameter("resolution", ClientInfoHelper.getResolution(config.l()))
                .appendQueryParameter("salt", generateSalt());

        if (firstTime) {
            loginBuilder.appendQueryParameter("password", URLEncoder.encode(ticket.password));
        } else {
            loginBuilder
                    .appendQueryParameter("sMsg", ticket.secretMsg)
                    .appendQueryParameter("clientVersion", ClientInfoHelper.getClientVersion())
                    .appendQueryParameter("clientOs", ClientInfoHelper.getClientOs())
                    .appendQueryParameter("info", "");

        }
        Uri cipherTextUri = loginBuilder.build();
        // The encoded form is what gets encrypted, so the plaintext keeps the percent escapes that
        // Uri.Builder added.
        String cipherText = cipherTextUri.getEncodedQuery();
        builder.appendQueryParameter("loginMsg", encryptor.encryptToBase64(cipherText));
        builder.appendQueryParameter("loginFlag", Boolean.toString(firstTime));
    }


    /**
     * verifyCode and vcodeKey are added only when ticket.hasVerifyCode() is true, and always as a
     * pair.
     */
    public final void appendVerifyCode(Uri.Builder builder, Ticket ticket) {
        if (ticket.hasVerifyCode()) {
            builder.appendQueryParameter("verifyCode", ticket.verifyCode)
                    .appendQueryParameter("vcodeKey", ticket.vcodeKey);
        }
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public Class<LoginResponse> getResponseClass() {
        return LoginResponse.class;
    }

    /**
     * Long.toString of a signed long, so the salt may carry a leading minus sign, as in "-12345".
     * It is drawn from the static SecureRandom shared by all instances.
     */
    public final String generateSalt() {
        return Long.toString(random.nextLong());
    }

    public static class LoginResponse extends ImageMessage {

        public long uid;
        public String eapToken;
        public String loginToken;
        public String tid;
        public String taccount;
        public String sMsg;
        public String account;
        public boolean captchaRequired = false;
        public long serverTime = -1;
        public String captchaKey;

        /**
         * captchaRequired depends only on the key being present at the top level, while captchaKey
         * becomes an empty string when absent. Without a data object, uid stays 0, the strings
         * stay null and serverTime keeps -1. With data present but no serverTime, optLong gives 0
         * instead.
         */
        public LoginResponse(JSONObject object) throws Exception {
            super(object);
            JSONObject dataJson = object.optJSONObject("data");

            captchaRequired = object.has("captchaKey");
            captchaKey = object.optString("captchaKey");

            if (dataJson != null) {
                uid = dataJson.optLong("uid");
                eapToken = dataJson.optString("eapToken");
                loginToken = dataJson.optString("loginToken");
                tid = dataJson.optString("tid");
                taccount = dataJson.optString("taccount");
                sMsg = dataJson.optString("sMsg");
                account = dataJson.optString("account");
                serverTime = dataJson.optLong("serverTime");
            }
        }

        public long getServerTime() {
            return serverTime;
        }

        public boolean isCaptchaRequired() {
            return captchaRequired;
        }
    }

}
