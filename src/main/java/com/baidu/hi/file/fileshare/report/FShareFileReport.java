/*
 * Collects data about one file transfer or external open and sends it as a product log through
 * ReportManager. Callers fill in file details with setFileInfo or the setters, then either add
 * TransferProcess entries, set httpError or mark openedByOtherApp, and finally call report. The
 * prepareContent override turns this state into a header action and body fields. httpError takes
 * precedence over openedByOtherApp when choosing the action and log type.
 */
package com.baidu.hi.file.fileshare.report;

import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.file.bos.BosRespCode;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ReportManager;

import java.util.ArrayList;
import java.util.List;

import app.transfer.HttpFailureInfo;
import app.transfer.TransferProcess;

/**
 * 文件转存上报产品日志
 */

public class FShareFileReport extends LocalLog {

    /**
     * Named values for tranType, where the trailing digits of each name repeat its value.
     */
    public static final int TRAN_TYPE_A_1 = 1;
    public static final int TRAN_TYPE_B_2 = 2;
    public static final int TRAN_TYPE_C_3 = 3;
    public static final int TRAN_TYPE_D_4 = 4;
    public static final int TRAN_TYPE_E_5 = 5;
    public static final int TRAN_TYPE_F_9 = 9;

    /**
     * Named values for chatType, where the trailing digits of each name repeat its value.
     */
    public static final int CHAT_TYPE_G_2 = 2;
    public static final int CHAT_TYPE_H_3 = 3;
    public static final int CHAT_TYPE_I_4 = 4;
    public static final int CHAT_TYPE_J_5 = 5;
    public static final int CHAT_TYPE_K_6 = 6;
    public static final int CHAT_TYPE_L_7 = 7;
    public static final int CHAT_TYPE_M_8 = 8;
    public static final int CHAT_TYPE_N_9 = 9;
    public static final int CHAT_TYPE_O_12 = 12;
    public static final int CHAT_TYPE_P_14 = 14;
    public static final int CHAT_TYPE_Q_26 = 26;
    public static final int CHAT_TYPE_R_28 = 28;

    /**
     * Named log-state values, where the trailing digits of each name repeat the value.
     */
    public static final int LOG_STATE_T_1 = 1;
    public static final int LOG_STATE_U_2 = 2;
    public static final int LOG_STATE_V_3 = 3;
    public static final int LOG_STATE_W_4 = 4;
    public static final int LOG_STATE_X_6 = 6;
    public static final int LOG_STATE_Y_7 = 7;
    public static final int LOG_STATE_Z_8 = 8;

    /**
     * fid
     */
    public String fid;
    /**
     * 聊天类型
     */
    public int chatType;
    /**
     * 聊天id
     */
    public long chatId;

    /**
     * 文件大小
     */
    public long fileSize;
    /**
     * 文件类型
     */
    public String fileType;
    /**
     * 转存种类
     */
    public int tranType;
    /**
     * 转存方式
     */
    public int tranOpt;
    /**
     * 文件名
     */
    public String fileName;

    /**
     * 是否用其他应用打开文件
     */
    public boolean openedByOtherApp = false;

    /**
     * 失败的上报属性集合
     */
    public HttpFailureInfo httpError;

    /**
     * 转存进程属性集合
     */
    public final List<TransferProcess> processes = new ArrayList<>();

    /**
     * Sets every descriptive field except tranOpt, which is set only through setTranOpt.
     */
    public void setFileInfo(String fid, long chatId, int chatType, long fileSize, String fileType, int tranType, String fileName) {
        this.fid = fid;
        this.chatId = chatId;
        this.chatType = chatType;
        this.fileSize = fileSize;
        this.fileType = fileType;
        this.tranType = tranType;
        this.fileName = fileName;
    }

    /**
     * 上报
     */
    public void report() {
        // Send rules: an error report goes out unless its code is the network-error code. Without
        // an error, a report needs at least one process or the openedByOtherApp flag. If none of
        // these holds, nothing is sent.
        if (httpError != null) {
            // errorCode is a String, so the enum's int code is turned into text before comparing.
            // A null errorCode never matches, so that error is still reported.
            if(!String.valueOf(BosRespCode.GET_NETWORK_ERROR.getCode()).equals(httpError.errorCode)) {
                ReportManager.getInstance().reportLog(this);
            }
        } else if (processes != null && processes.size() != 0) {
            ReportManager.getInstance().reportLog(this);
        } else if (openedByOtherApp) {
            ReportManager.getInstance().reportLog(this);
        }
        // The content is logged locally whether or not the report was sent.
        LogUtil.d("FShareFileReport", content);
    }

    @Override
    public void prepareContent() {
        super.prepareContent();
        // Choosing the action: an error gives cfile_alarm even if openedByOtherApp is also set.
        // Without an error, the flag chooses between cfile_other_apps_open and cfile_trace.
        if (httpError == null) {
            if(openedByOtherApp) {
                addHeader("action", "cfile_other_apps_open");
            } else {
                addHeader("action", "cfile_trace");
            }
        } else {
            addHeader("action", "cfile_alarm");
        }
        addBody("fid", fid);
        addBody("chat_id", chatId);
        addBody("chat_type", chatType);
        addBody("file_size", fileSize);
        addBody("file_type", fileType);
        addBody("tran_type", tranType);
        addBody("tran_opt", tranOpt);
        addBody("file_name", fileName);
        // Success reports use log type 9 and carry the processes as their toString forms, in
        // insertion order, and the list is empty when none were added. Error reports use log type
        // 10 and carry the HttpFailureInfo fields instead of the processes.
        if (httpError == null) {
            this.setLogType(9);
            List<String> ps = new ArrayList<>();
            for (TransferProcess p : processes) {
                ps.add(p.toString());
            }
            addBody("processes", ps);
        } else {
            this.setLogType(10);
            addBody("fail_stage", httpError.failStage);
            addBody("http_code", httpError.httpCode);
            addBody("ecode", httpError.errorCode);
            addBody("emsg", httpError.errorMsg);
            addBody("http_head", httpError.httpHead);
            addBody("http_cookies", httpError.httpCookies);
            addBody("proxy", httpError.proxy);
            addBody("host", httpError.host);
            addBody("retry_times", httpError.retryTimes);
            addBody("http_ip", httpError.httpIp);
        }
    }

    /**
     * Processes are appended in call order, and that same order appears in the processes body
     * list.
     */
    public void addProcess(TransferProcess process) {
        processes.add(process);
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isOpenedByOtherApp() {
        return openedByOtherApp;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setOpenedByOtherApp(boolean openedByOtherApp) {
        this.openedByOtherApp = openedByOtherApp;
    }

    public void setTranOpt(int tranOpt) {
        this.tranOpt = tranOpt;
    }

    public void setTranType(int tranType) {
        this.tranType = tranType;
    }

    @Override
    public String toString() {
        return "FShareFileReport{" +
                "fid='" + fid + '\'' +
                ", chatId=" + chatId +
                ", chatType=" + chatType +
                ", fileSize=" + fileSize +
                ", fileType='" + fileType + '\'' +
                ", tranType=" + tranType +
                ", tranOpt=" + tranOpt +
                ", fileName='" + fileName + '\'' +
                ", reportFailed=" + httpError +
                ", processes=" + processes +
                '}';
    }
}
