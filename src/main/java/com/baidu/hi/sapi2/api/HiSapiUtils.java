/*
 * Exposes the Pass product-line credentials and related ids, and maps environment names to SDK
 * Domain values. Every constant is read once from the DebugSetConfig singleton when the class is
 * first loaded, so later changes to that configuration do not reach these fields.
 */
package com.baidu.hi.sapi2.api;

import com.baidu.hi.utils.DebugSetConfig;
import com.baidu.sapi2.utils.enums.Domain;

public class HiSapiUtils {

    /**
     * 静默分享广播常量
     */
    public static final String ACTION_SILENT_SHARE = "com.baidu.intent.action.SILENT_SHARE";
    /**
     * Static initialisers run in declaration order on first use of the class, and each one calls
     * DebugSetConfig at that moment.
     */
    public static final String PASS_TPL = DebugSetConfig.getInstance().getPassTpl();
    public static final String PASS_APPID = DebugSetConfig.getInstance().getPassAppId();
    public static final String PASS_SIGN_KEY = DebugSetConfig.getInstance().getPassSkey();
    public static final String PASS_RIMID_DEBUG = DebugSetConfig.getInstance().getPassRimId();
    public static final String PASS_RIMID_RELEASE = DebugSetConfig.getInstance().getPassRimIdBackup();
    public static final String PASS_SOFIRE_APPKEY = DebugSetConfig.getInstance().getPassSofireAppKey();
    public static final String PASS_SOFIRE_SECKEY = DebugSetConfig.getInstance().getPassSofireSecKey();
    public static final int PASS_SOFIRE_HOSTID = DebugSetConfig.getInstance().getPassSofireHostId();

    /**
     * Pass 根域名
     * @return 域名
     */
    public static Domain getPassDomain() {
        // Resolves the environment name stored in DebugSetConfig through the string overload
        // below.
        return getPassDomain(DebugSetConfig.getInstance().getPassDomain());
    }

    /**
     * Pass 根域名
     * @param domain 根域名字符串
     * @return 域名
     */
    public static Domain getPassDomain(String domain) {
        // Comparisons start from the literal, so a null name safely reaches the default. Matching
        // ignores case, so "RD" gives DOMAIN_QA.
        if ("online".equalsIgnoreCase(domain)) {
            return Domain.DOMAIN_ONLINE;
        }
        if ("qa".equalsIgnoreCase(domain)) {
            return Domain.DOMAIN_QA;
        }
        // "qa", "rd" and "preonline" all map to the same QA domain.
        if ("rd".equalsIgnoreCase(domain)) {
            return Domain.DOMAIN_QA;
        }
        if ("preonline".equalsIgnoreCase(domain)) {
            return Domain.DOMAIN_QA;
        }
        // Any other name falls back to production, including null, an empty string or "gray".
        return Domain.DOMAIN_ONLINE;
    }

    public static final int HTTP_DNS_PLUGIN_ID = DebugSetConfig.getInstance().getHttpDnsPluginId();
}
