package com.baidu.hi.utils.report;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.CommonEventReport;
import com.baidu.hi.utils.ReportManager;

/**
 * 扫码上报: scan source, code version, parsed type and the raw content.
 */
public class QRScanReport extends CommonEventReport {

    public final int scanType;
    public final int version;
    public final int qrType;
    public final String raw;

    public QRScanReport(int scanType, int version, int qrType, String raw) {
        super("qr_scan", NetManager.getInstance().nextLogId());
        this.scanType = scanType;
        this.version = version;
        this.qrType = qrType;
        this.raw = raw;
    }

    public static void report(int scanType, int version, int qrType, String raw) {
        ReportManager.getInstance().saveLog(new QRScanReport(scanType, version, qrType, raw));
    }

    @Override
    public JSONObject buildParams() {
        JSONObject object = new JSONObject();
        object.put("scan_type", scanType);
        object.put("version", version);
        object.put("qr_type", qrType);
        object.put("raw", raw);
        return object;
    }
}
