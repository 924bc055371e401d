// Stand-in for com.baidu.eap.lib.Config (enterprise sign-in SDK): the sign-in settings. The short
// accessors are the names the app's requests call: e/h() app key, i() app id, l() context,
// o() locale tag, f() company id, d() public key URI.
package com.baidu.eap.lib;

import android.content.Context;
import android.net.Uri;

import java.util.Locale;

public class Config {
    public final String e;
    public final String pubKey;
    public final String pubKeyUri;
    public final String baseUrl;
    public final String appId;
    public final String companyId;
    public final Locale locale;
    public final Context context;
    public Uri logoUri;
    public Integer bgColor;
    public Integer btnBgColor;
    public Integer btnBgPressedColor;
    public Integer btnTextColor;

    private Config(Builder b) {
        pubKey = b.pubKey;
        e = b.secretKey != null ? b.secretKey : b.pubKey;
        pubKeyUri = b.pubKeyUri;
        baseUrl = b.baseUrl;
        appId = b.appId;
        companyId = b.companyId;
        locale = b.locale;
        context = b.context;
    }

    public String h() { return e; }
    public String i() { return appId; }
    public Context l() { return context; }
    public Context getContext() { return context; }
    public String o() { return locale.toLanguageTag(); }
    public Locale getLocale() { return locale; }
    public String f() { return companyId; }
    public String d() { return pubKeyUri; }
    public String getBaseUrl() { return baseUrl; }
    public String getSignKey() { return pubKey; }

    /** Sessions are kept apart per company. */
    public String getSessionSuffix() {
        return companyId == null ? "default" : companyId;
    }

    public static class Builder {
        private final String pubKey;
        private final Context context;
        private String pubKeyUri;
        private String baseUrl;
        private String appId;
        private String companyId;
        private Locale locale = Locale.getDefault();
        private String secretKey;

        public Builder(String pubKey, Context context) {
            this.pubKey = pubKey;
            this.context = context;
        }

        public Builder usePubKeyUri(String uri) { pubKeyUri = uri; return this; }
        public Builder useBaseUrl(String url) { baseUrl = url; return this; }
        public Builder useSecretKey(String key) { secretKey = key; return this; }
        public Builder userAppId(String id) { appId = id; return this; }
        public Builder useCompanyId(String id) { companyId = id; return this; }
        public Builder useLanguage(Locale l) { locale = l; return this; }
        public Config build() { return new Config(this); }
    }
}
