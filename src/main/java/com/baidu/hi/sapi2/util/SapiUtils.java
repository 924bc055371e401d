/*
 * Holds Pass environment names and product-line constants: tpl, appid, RIM ids, sofire keys, sign
 * key and the HttpDns plugin id. The class has only static constants and cannot be instantiated.
 */
package com.baidu.hi.sapi2.util;

public final class SapiUtils {
    
    /**
     * Pass 根域名
     */
    public static final String DOMAIN_RD = "rd";
    /**
     * Of these names, HiSapiUtils.getPassDomain maps "rd" and "qa" to DOMAIN_QA and "online" to
     * DOMAIN_ONLINE; "gray" falls to its online default.
     */
    public static final String DOMAIN_QA = "qa";
    public static final String DOMAIN_GRAY = "gray";
    public static final String DOMAIN_ONLINE = "online";
    
    /**
     * 业务线tpl
     */
    public static final String HI_TPL = "im_hi";
    
    /**
     * 业务线appid
     */
    public static final String APPID = "YOUR_APP_ID";
    
    /**
     * HttpDns 插件id
     */
    public static final int HTTP_DNS_PULGIN_ID = 100076;
    
    /**
     * releaseRimId
     */
    public static final String RIMID_RELEASE = "YOUR_RIMID_RELEASE";
    /**
     * debugRimId
     */
    public static final String RIMID_DEBUG = "YOUR_RIMID_DEBUG";
    /**
     * sofire
     */
    public static final String SOFIRE_APPKEY = "YOUR_SOFIRE_APPKEY";
    /**
     * sofire
     */
    public static final String SOFIRE_SECKEY = "YOUR_SOFIRE_SECKEY";
    /**
     * sofire
     */
    public static final int SOFIRE_HOSTID = 0;

    /**
     * 签名key
     */
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /**
     * A private constructor keeps the class a pure constant holder.
     */
    private SapiUtils () {
    
    }
}
