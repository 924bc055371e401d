// Stand-in for com.baidu.wallet.home.beans.HomeCfgBean (wallet SDK: the request for the wallet home's
// configuration, sending the fingerprint of each part already held; there is no wallet server, so it
// fails).
package com.baidu.wallet.home.beans;

import com.baidu.apollon.restnet.RestNameValuePair;

public class HomeCfgBean extends com.baidu.wallet.core.beans.BaseBean<Object> {
    public static final int BEAN_ID = 49156;
    private final java.util.Map<String, String> fingerprints = new java.util.LinkedHashMap<>();

    public HomeCfgBean(android.content.Context context) {
        super(context);
    }

    public void setPayCodeFingerprint(String f) {
        fingerprints.put("paycode3", f);
    }

    public void setFeedbackFingerprint(String f) {
        fingerprints.put("feedback3", f);
    }

    public void setTitleInfoFingerprint(String f) {
        fingerprints.put("title_info3", f);
    }

    public void setBannerFingerprint(String f) {
        fingerprints.put("banner3", f);
    }

    public void setAssetsFingerprint(String f) {
        fingerprints.put("assets3", f);
    }

    public void setSdkLifeFingerprint(String f) {
        fingerprints.put("sdk_life3", f);
    }

    @Override
    public java.util.List<RestNameValuePair> generateRequestParam() {
        java.util.List<RestNameValuePair> l = super.generateRequestParam();
        for (java.util.Map.Entry<String, String> e : fingerprints.entrySet()) {
            l.add(new RestNameValuePair(e.getKey() + "_fingerprint", e.getValue() == null ? "" : e.getValue()));
        }
        return l;
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }
}
