/*
 * Sends big-data report events for the op-area banner; each static helper builds a report with its
 * own fixed cid and sends it at once.
 */
package com.baidu.hi.op.banner;

import com.baidu.hi.utils.report.SoBigDataReport;

/**
 * op区banner
 */
public class OpBannerReport extends SoBigDataReport {

    public OpBannerReport(String cid) {
        super(cid);
    }

    /**
     * op banner 显示
     */
    public static void reportBannerShow() {
        new OpBannerReport("10001.1.1").send();
    }


    /**
     * op banner 点击
     */
    public static void reportBannerClick() {
        new OpBannerReport("10001.1.2").send();
    }
}
