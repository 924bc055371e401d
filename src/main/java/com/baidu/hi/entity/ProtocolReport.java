/*
 * Lazily created shared reporter. It turns the current ProtocalReportEntity into a protocol_trace
 * log entry and hands it to ReportManager. Callers set the entity first and then call report.
 * getContent adds headers and body entries from the entity before the superclass builds the text,
 * and report then clears content. One entity field serves every caller of the singleton.
 */
package com.baidu.hi.entity;

import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.LogUtil;

/**
 * 功能描述 Protocol统计
 */
public class ProtocolReport extends LocalLog {
    public final static String TAG = "ProtocolReport";
    public ProtocalReportEntity entity;
    public static volatile ProtocolReport instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock makes sure only one is created.
     */
    public static ProtocolReport getInstance() {
        if (instance == null) {
            synchronized (ProtocolReport.class) {
                if (instance == null) {
                    instance = new ProtocolReport();
                }
            }
        }
        return instance;
    }

    @Override
    public String getContent() {
        // With no entity nothing is added, and the superclass content is returned as it stands.
        if (entity != null) {
            addHeader("action", "protocol_trace");
            addHeader("action_time", entity.getActionTime());
            addBody("class", entity.getClassName());
            addBody("method", entity.getMethod());
            addBody("ver", entity.getVer());
            addBody("seq", entity.getSeq());
            addBody("type", entity.getType());
            addBody("code", entity.getCode());
            addBody("logid", entity.getLogId());
        }

        return super.getContent();
    }

    /**
     * 日志上报
     */
    public void report() {
            LogUtil.d(TAG, "====== report ======");
            // Saves the singleton itself, then nulls the inherited content field. entity stays
            // set, so a later report without setEntity rebuilds from the same entity.
            ReportManager.getInstance().saveLog(getInstance());
            clearContent();
    }

    public void clearContent() {
        content = null;
    }

    public void setEntity(ProtocalReportEntity entity) {
        this.entity = entity;
    }
}
