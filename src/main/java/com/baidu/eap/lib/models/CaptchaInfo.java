/*
 * Mutable pair of a captcha image URL and the vcodeKey that goes with it, with public fields and
 * matching accessors.
 */
package com.baidu.eap.lib.models;

public class CaptchaInfo {

    public String imageUrl;

    public String vcodeKey;

    public CaptchaInfo(String imageUrl, String vcodeKey) {
        this.imageUrl = imageUrl;
        this.vcodeKey = vcodeKey;
    }

    /**
     * Leaves both fields null until the setters fill them in.
     */
    public CaptchaInfo() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVcodeKey() {
        return vcodeKey;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setVcodeKey(String vcodeKey) {
        this.vcodeKey = vcodeKey;
    }
}
