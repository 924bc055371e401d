// Stand-in for com.baidu.sapi2.utils.enums.Domain (passport account SDK): the passport environment.
package com.baidu.sapi2.utils.enums;

public enum Domain {
    DOMAIN_ONLINE, DOMAIN_QA, DOMAIN_CAR_ONLINE;

    private boolean https;

    public Domain forceHttps(boolean https) {
        this.https = https;
        return this;
    }

    public boolean isHttps() {
        return https;
    }

    /** The passport host of this environment, with the scheme forceHttps chose. */
    public String getURL() {
        String host = this == DOMAIN_QA ? "passport-qa.portal.example" : "passport.portal.example";
        return (https ? "https://" : "http://") + host;
    }
}
