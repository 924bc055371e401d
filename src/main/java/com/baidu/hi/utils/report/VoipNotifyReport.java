/*
 * Describes a "voip_notify" common event for one call notification. It carries the call id, notify
 * type, type, an optional scene and a base message id, and report passes it to ReportManager.
 */
package com.baidu.hi.utils.report;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.CommonEventReport;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.ReportManager;

public class VoipNotifyReport extends CommonEventReport {

    public final long cid;

    public String scene;

    public final int notifyType;

    public final long baseMsgId;

    public final int type;

    public VoipNotifyReport(long cid, int notifyType, int type, String scene, long baseMsgId) {
        super("voip_notify", 354134687L);

        this.cid = cid;
        this.notifyType = notifyType;
        this.type = type;
        this.scene = scene;
        this.baseMsgId = baseMsgId;
    }

    /**
     * Leaves scene null, so buildParams omits the key.
     */
    public VoipNotifyReport(long cid, int notifyType, int type, long baseMsgId) {
        super("voip_notify", 354134687L);

        this.cid = cid;
        this.notifyType = notifyType;
        this.type = type;
        this.baseMsgId = baseMsgId;
    }

    @Override
    public JSONObject buildParams() {
        JSONObject param = new JSONObject();
        param.put("cid", cid);
        param.put("notify_type", notifyType);
        param.put("type", type);
        // A null or blank scene is left out entirely instead of being sent empty.
        if (StringCheckUtils.isNonBlankString(scene)) {
            param.put("scene", scene);
        }
        param.put("s_basemsgid", baseMsgId);
        return param;
    }

    /**
     * Sends this event through the shared ReportManager. The params are built from the current
     * field values.
     */
    public void report() {
        ReportManager.getInstance().reportLog(this);
    }
}
