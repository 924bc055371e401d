// Stand-in for com.baidu.eap.lib.IEAPSessionManager (enterprise sign-in SDK): the session manager's
// operations the app uses.
package com.baidu.eap.lib;

import com.baidu.eap.lib.models.AccountItem;
import com.baidu.eap.lib.models.CaptchaInfo;
import com.baidu.eap.lib.models.CountryInfo;
import com.baidu.eap.lib.models.LoginResultExtras;
import com.baidu.eap.lib.models.Session;
import com.baidu.eap.lib.models.VerifyCodeInfo;

import java.util.List;

public interface IEAPSessionManager {
    class ExtraOptions {
        public boolean rememberMe;
        public int loginType;
        public String countryCode;
        public String vcodeKey;
        public String vcodeValue;

        @Override
        public String toString() {
            return "{loginType=" + loginType + ", countryCode=" + countryCode + ", rememberMe=" + rememberMe + "}";
        }
    }

    enum ThirdPartyTokenType { WECHAT, DINGTALK, FEISHU }

    Config getConfig();

    Session getSession();

    String getAccountName();

    boolean login(String username, String password, LoginResultExtras extras, ExtraOptions options) throws AuthException;

    boolean loginBySecret(String username, String secretMsg, ExtraOptions options) throws AuthException;

    void logout(String token) throws AuthException;

    CaptchaInfo fetchCaptcha(String vcodeKey) throws AuthException;

    List<CountryInfo> fetchCountryCode() throws AuthException;

    VerifyCodeInfo fetchVerifyCode(String userName, String scene, boolean voice, String pwdToken) throws AuthException;

    List<AccountItem> getAccountList(String countryCode, String phone, String vcodeKey, String vcodeValue, String smsToken) throws AuthException;
}
