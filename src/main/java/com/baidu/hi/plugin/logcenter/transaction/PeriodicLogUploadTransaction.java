/*
 * Uploads the periodic-type file logs over WiFi, line by line, to a URL stored in preferences. It
 * covers files whose leading name digits fall between the stored start time and now. For each log,
 * run finds files with FileLogFinder, reads each file and posts every line through
 * postPeriodicLog. Reaching the end of run calls clear, which stores the current time as the next
 * start, so each run covers what was written since the last completed one. Early returns on lost
 * WiFi or a failed post skip clear and leave the start unchanged.
 */
package com.baidu.hi.plugin.logcenter.transaction;

import android.content.Context;

import com.baidu.hi.plugin.logcenter.DebugLogUtil;
import com.baidu.hi.plugin.logcenter.LogCenterPreference;
import com.baidu.hi.plugin.logcenter.log.FileLog;
import com.baidu.hi.plugin.logcenter.log.LogClient;
import com.baidu.hi.plugin.logcenter.utils.DateUtil;
import com.baidu.hi.plugin.logcenter.utils.FileUtil;
import com.baidu.hi.plugin.logcenter.utils.HttpUtil;
import com.baidu.hi.plugin.logcenter.utils.NetworkUtil;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 后台定期周期上传log
 */
public class PeriodicLogUploadTransaction extends BaseTransaction implements Runnable{

    private static final String TAG = "PeriodicLogUploadTransaction";
    private LogCenterPreference logPreference;

    /**
     * Instantiates a new Periodic log upload transaction.
     *
     * @param context       the context
     * @param logPreference the log preference
     * @param logClient     the log client
     */
    public PeriodicLogUploadTransaction(Context context, LogCenterPreference logPreference, LogClient logClient){
        super(context);
        this.logPreference = logPreference;
        this.logClient = logClient;
    }

    @Override
    public void run() {
        try{
            // 请求上传log了,检查网络
            if (getContext() != null && NetworkUtil.isNetworkInWIFI(getContext())) {
                // 检查对象
                if (logClient != null && logPreference != null) {
                    List<FileLog> fileLogList = logClient.getPeriodicFileLogs();
                    // Periodic Upload 上传
                    if (fileLogList != null && fileLogList.size() > 0) {
                        String dateTime = logPreference.getString(LogCenterPreference.PreferenceKey.FILELOG_PERIODIC_UPLOAD_START);
                        int start = 0;
                        int end = 0;
                        String nowTime = DateUtil.getNowDateTime();
                        // A parse failure leaves start or end at 0, which makes findLogs return
                        // null for every log. The run then reaches clear and still moves the start
                        // forward.
                        try {
                            start = Integer.parseInt(dateTime);
                            end = Integer.parseInt(nowTime);
                        } catch (NumberFormatException e) {
                            DebugLogUtil.e("Periodic Upload Failed since of NumberFormatException ", e);
                        } catch (Exception e) {
                            DebugLogUtil.e("Periodic Upload Failed since of Exception ", e);
                        }
                        String url = logPreference.getString(LogCenterPreference.PreferenceKey.FILELOG_PERIODIC_UPLOAD_URL);
                        // With no URL nothing is uploaded, yet clear below still runs.
                        if (url != null && url.length() > 0) {
                            for (FileLog fl : fileLogList) {
                                List<File> files = FileLogFinder.findLogs(fl.getFilePath(), fl.getSuffixType(), start, end);
                                if (files != null) {
                                    for (File file : files) {
                                        DebugLogUtil.i("Periodic Upload: upload " + file);
                                        List<String> lines = FileUtil.ReadTxtFile(file);
                                        // WiFi is checked again before each file. Losing it
                                        // returns without clear, so files already sent in this
                                        // window are found again by the next run.
                                        if (!NetworkUtil.isNetworkInWIFI(getContext())) {
                                            DebugLogUtil.e("Periodic Upload: Network is not ready.");
                                            return;
                                        }
                                        // 逐行上传，遇到失败即停止
                                        boolean success = true;
                                        // The first failed line stops this file and the whole run,
                                        // which again skips clear.
                                        for (String line : lines) {
                                            if (!postPeriodicLog(url, line)) {
                                                success = false;
                                                break;
                                            }
                                        }
                                        if (!success) {
                                            DebugLogUtil.i("Periodic Upload: server error " + file);
                                            return;
                                        }
                                        DebugLogUtil.i("Periodic Upload: success " + file);
                                    }
                                }
                            }
                        }
                    }
                    // Runs whenever the client and preferences exist, including when there are no
                    // periodic logs.
                    clear();
                }
            }
        } catch (Throwable th) {
            // Any throwable, including one from reading or posting, is logged and not rethrown.
            DebugLogUtil.e(TAG, th);
        }
    }

    @Override
    public void clear() {
        writeTaskDoneLog(TAG, "Periodic Upload done.");
        if (logPreference != null) {
            DebugLogUtil.i("Periodic Upload clear.");
            // The saved time becomes the next run's start, and the alarm count is dropped.
            logPreference.save(LogCenterPreference.PreferenceKey.FILELOG_PERIODIC_UPLOAD_START, DateUtil.getNowDateTime());
            logPreference.remove(LogCenterPreference.PreferenceKey.FILELOG_PERIODIC_UPLOAD_ALARM_COUNT);
        }
    }

    /**
     * post请求
     *
     * @param url     请求的url
     * @param content post的内容
     * @return 是否post成功
     */
    public static boolean postPeriodicLog(String url, String content) {
        boolean ret = false;
        String[] responseStr = HttpUtil.getPostResponse(url, content, null, null, 20000);
        DebugLogUtil.i(responseStr[0]);
        DebugLogUtil.i(responseStr[1]);

        // Only the first response element is parsed as JSON. A status of 0 or 404 counts as
        // success; a missing or non-numeric status, an empty body or a parse error yields false.
        if (responseStr[0] != null && responseStr[0].length() > 0) {
            try {
                JSONObject response = new JSONObject(responseStr[0]);
                if (response.has("status")) {
                    int status = Integer.parseInt(response.getString("status"));
                    if (status == 0 || status == 404) {
                        ret = true;
                    }
                }
            } catch (Exception e) {
                DebugLogUtil.e("Periodic Upload: parsing result error.", e);
            }
        }
        return ret;
    }
}
