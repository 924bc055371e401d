/*
 * Holds a permission response: a code, an lm value and a nested InnerData with the settings.
 * InnerData fields whose JSON keys are snake_case take them from @JSONField; the rest map by their
 * own names.
 */
package com.baidu.hi.entity.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

public class CorpPermission extends BaseEntity {

    private int code;
    private long lm;
    private InnerData data;

    public int getCode() {
        return code;
    }

    public InnerData getData() {
        return data;
    }

    public long getLm() {
        return lm;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(InnerData data) {
        this.data = data;
    }

    public void setLm(long lm) {
        this.lm = lm;
    }

    /**
     * Static, so it can be built without an outer CorpPermission instance.
     */
    public static class InnerData extends BaseEntity {
        private int wm;

        private String ccurl;

        private String sdurl;

        /**
         * Read from the JSON key share_dn. The getter returns the stored array itself, so edits
         * made through it change this object.
         */
        @JSONField(name = "share_dn")
        private String[] shareDn;

        private String[] culture_slogans;

        /**
         * Read from the JSON key mobile_security_view; it stays at the int default of 0 until set.
         */
        @JSONField(name = "mobile_security_view")
        private int mobileSecurityView;

        public String getCcurl() {
            return ccurl;
        }

        public String[] getCulture_slogans() {
            return culture_slogans;
        }

        public int getMobileSecurityView() {
            return mobileSecurityView;
        }

        public String getSdurl() {
            return sdurl;
        }

        public String[] getShareDn() {
            return shareDn;
        }

        public int getWm() {
            return wm;
        }

        public void setCcurl(String ccurl) {
            this.ccurl = ccurl;
        }

        public void setCulture_slogans(String[] culture_slogans) {
            this.culture_slogans = culture_slogans;
        }

        public void setMobileSecurityView(int mobileSecurityView) {
            this.mobileSecurityView = mobileSecurityView;
        }

        public void setSdurl(String sdurl) {
            this.sdurl = sdurl;
        }

        public void setShareDn(String[] share_dn) {
            this.shareDn = share_dn;
        }

        public void setWm(int wm) {
            this.wm = wm;
        }
    }
}
