/*
 * Builds the query URI for the account suggestion endpoint and parses its JSON reply. The URI
 * combines the login symbol and type, an optional country code and captcha answer, and device and
 * Config values. The constructor fixes the URI once, so getUri returns the same value on every
 * call. getResponseClass pairs the request with AccountSuggestResponse, whose constructor turns
 * the reply's data array into AccountItem objects and keeps any captchaKey sent.
 */
package app.account;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.bpit.android.device.ClientInfoHelper;
import com.baidu.eap.lib.Config;
import com.baidu.eap.lib.models.AccountItem;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sign.FileDownloadCallback;
import sign.ImageMessage;

public class AccountSuggestRequest implements FileDownloadCallback<AccountSuggestRequest.AccountSuggestResponse> {

    public Uri uri;

    public static SecureRandom random;

    static {
        random = new SecureRandom();
    }

    /**
     * type must be non-null because type.equals is called on it. countryCode is appended only when
     * type is "1". verifyCode is appended only together with a non-empty vcodeKey, whatever
     * verifyCode itself holds.
     */
    public AccountSuggestRequest(Config config, String loginSymbol, String type, String countryCode, String vcodeKey, String verifyCode) {
        Uri.Builder builder = Uri.parse("/account/passWithEap/suggest").buildUpon();
        builder.appendQueryParameter("type", type);
        if (type.equals("1")) {  //手机号
            builder.appendQueryParameter("countryCode", countryCode);
        }
        if (!TextUtils.isEmpty(vcodeKey)) {
            builder.appendQueryParameter("vcodeKey", vcodeKey);
            builder.appendQueryParameter("verifyCode", verifyCode);
        }
        builder.appendQueryParameter("loginSymbol", loginSymbol);
        uri = builder
                .appendQueryParameter("appKey", config.h())
                .appendQueryParameter("userIp", ClientInfoHelper.getDeviceIp())
                .appendQueryParameter("deviceId", ClientInfoHelper.getBaiduDeviceId(config.l()))
                .appendQueryParameter("deviceIdType", ClientInfoHelper.getDeviceType())
                .appendQueryParameter("clientOs", ClientInfoHelper.getClientOs())
                .appendQueryParameter("locale", config.o())
                .build();
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public Class<AccountSuggestResponse> getResponseClass() {
        return AccountSuggestResponse.class;
    }


    public static class AccountSuggestResponse extends ImageMessage {

        public List<AccountItem> accounts = null;
        public String captchaKey = null;

        /**
         * Calls the no-argument super constructor and reads code and msg itself. accounts stays
         * null, not empty, when data is absent or an empty array, so callers must check for null.
         * captchaKey stays null unless the key is present.
         */
        public AccountSuggestResponse(JSONObject object) throws Exception {
            super();

            code = object.optInt("code");
            msg = object.optString("msg");

            if (object.has("captchaKey")) {
                captchaKey = object.optString("captchaKey");
            }

            if (!object.has("data")) {
                return;
            }
            // getJSONArray throws when data exists but is not an array, so such a reply makes the
            // whole constructor throw.
            JSONArray dataArray = object.getJSONArray("data");

            if (dataArray == null || dataArray.length() == 0) {
                return;
            }

            accounts = new ArrayList<>(dataArray.length());
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataObj = dataArray.getJSONObject(i);

                AccountItem accountItem = new AccountItem();
                // Each item is added before its fields are set. Any getString that finds a key
                // missing throws, so one incomplete entry fails the entire response.
                accounts.add(accountItem);
                accountItem.setLoginSymbol(dataObj.getString("loginSymbol"));
                accountItem.setLoginType(dataObj.getString("loginType"));
                accountItem.setAccountType(dataObj.getString("accountType"));
                accountItem.setPortraitUrl(dataObj.getString("portraitUrl"));
                accountItem.setUserIdSecret(dataObj.getString("userIdSecret"));
                accountItem.setDisplayNameSecret(dataObj.getString("displayNameSecret"));

            }
        }
    }
}
