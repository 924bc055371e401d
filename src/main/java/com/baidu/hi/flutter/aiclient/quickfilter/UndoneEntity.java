/*
 * Plain holder for two pairs of text values, tips and red tips prefix, each in En and Zh variants,
 * read and written through getters and setters.
 */
package com.baidu.hi.flutter.aiclient.quickfilter;

import newhome.BaseEntity;

public class UndoneEntity extends BaseEntity {
    /**
     * Fields are package-private, so code in the same package can also set them directly,
     * bypassing the setters.
     */
    String tipsEn;
    String tipsZh;
    String redTipsPreEn;
    String redTipsPreZh;

    public String getRedTipsPreEn() {
        return redTipsPreEn;
    }

    public String getRedTipsPreZh() {
        return redTipsPreZh;
    }

    public String getTipsEn() {
        return tipsEn;
    }

    public String getTipsZh() {
        return tipsZh;
    }

    public void setRedTipsPreEn(String redTipsPreEn) {
        this.redTipsPreEn = redTipsPreEn;
    }

    public void setRedTipsPreZh(String redTipsPreZh) {
        this.redTipsPreZh = redTipsPreZh;
    }

    public void setTipsEn(String tipsEn) {
        this.tipsEn = tipsEn;
    }

    public void setTipsZh(String tipsZh) {
        this.tipsZh = tipsZh;
    }
}
