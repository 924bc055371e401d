/*
 * Runs a one-off upload of a log range stored in preferences. run reads the start, end, URL and
 * request key, collects matching files under the first normal log's path via FileLogFinder, zips
 * them with zipLog and sends each zip with postLog. Upload proceeds only on WiFi unless the force
 * flag is set, and that check is repeated for each file. clear drops the four request preferences
 * after a finished pass, so a request that stops at an early return stays stored for a later run.
 */
package com.baidu.hi.plugin.logcenter.transaction;

import android.content.Context;

import androidx.annotation.NonNull;

import com.baidu.hi.plugin.logcenter.DebugLogUtil;
import com.baidu.hi.plugin.logcenter.LogCenterPreference;
import com.baidu.hi.plugin.logcenter.log.FileLog;
import com.baidu.hi.plugin.logcenter.log.LogClient;
import com.baidu.hi.plugin.logcenter.utils.FileUtil;
import com.baidu.hi.plugin.logcenter.utils.HttpUtil;
import com.baidu.hi.plugin.logcenter.utils.NetworkUtil;
import com.baidu.hi.plugin.logcenter.utils.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecificLogUploadTransaction extends BaseTransaction implements Runnable {
    private static final String TAG = "SpecificLogUploadTransaction";
    private static final String ZIP = "zip";

    private final LogCenterPreference logPreference;
    private final LogClient logClient;

    public SpecificLogUploadTransaction(Context context, LogCenterPreference logPreference, LogClient logClient) {
        super(context);
        this.logPreference = logPreference;
        this.logClient = logClient;
    }

    /**
     * Sends each zip as its own request, building the request parameters from reqParam, which
     * holds the stored key. Each file is deleted after its request whatever the response says.
     */
    private void postLog(String url, @NonNull List<File> list, Context context, boolean isForce, String reqParam) {
        DebugLogUtil.e("start post log");
        int totalNum = list.size();

        for (int index = 0; index < list.size(); index++) {
            File file = list.get(index);

            try {
                JSONObject jsonObject = new JSONObject(reqParam);

                jsonObject.put("logname", file.getName());
                jsonObject.put("file_ext", ZIP);
                jsonObject.put("total_num", totalNum);
                // current_num is zero-based, so for three zips the server sees 0, 1 and 2, each
                // with total_num 3.
                jsonObject.put("current_num", index);
                reqParam = jsonObject + "&";
                DebugLogUtil.i(index + "->Request Params: " + reqParam);
            } catch (JSONException e) {
                DebugLogUtil.e(index + "->Request Params error", e);
                // A parameter error ends the whole loop, leaving this zip and every later one
                // unsent and undeleted.
                return;
            }

            // Connectivity is checked again for every file; a file skipped here is not deleted.
            if (NetworkUtil.isNetworkInWIFI(context) || isForce) {
                String[] responses = HttpUtil.getPostResponse(url, file, 30000, reqParam);
                // Index 0 of the response array is logged as the status code and index 1 as the
                // body; either may be null.
                DebugLogUtil.i(index + "->Post Response Code: " + (responses[0] != null ? responses[0] : ""));
                DebugLogUtil.i(index + "->Post Response Content: " + (responses[1] != null ? responses[1] : ""));

                // Deletion does not depend on the response, so a failed post still removes the
                // zip.
                if (FileUtil.deleteFile(file)) {
                    DebugLogUtil.i(index + "->delete after upload.");
                } else {
                    DebugLogUtil.e(index + "->fail to delete after upload.");
                }
            }
        }
        DebugLogUtil.e("finish post log");
    }

    @NonNull
    private List<File> zipLog(@NonNull List<File> list) {
        DebugLogUtil.e("start zipLog, raw log num " + list.size());
        List<File> zippedLogList = new LinkedList<>();
        for (int index = 0; index < list.size(); index++) {
            File file = list.get(index);
            if (file == null || !file.exists() || file.length() <= 0) {
                DebugLogUtil.e(index + "->zipLog: Wrong file.");
                continue;
            }

            List<File> zipFiles;
            try {
                // One input may yield several zip files, and each one is checked below.
                zipFiles = ZipUtil.zipFile(file);
            } catch (IOException e) {
                DebugLogUtil.e(index + "->Zip failed Exception.", e);
                continue;
            }

            if (zipFiles == null) {
                DebugLogUtil.e(index + "->Zip result is null");
            } else {
                for (File zipFile : zipFiles) {
                    // Zip outputs that are missing or empty are deleted and left out of the
                    // result.
                    if (!zipFile.exists() || zipFile.length() <= 0) {
                        if (FileUtil.deleteFile(zipFile)) {
                            DebugLogUtil.i(index + "->Can not find zip file so delete it.");
                        } else {
                            DebugLogUtil.e(index + "->Can not find zip file then delete it failed.");
                        }
                    } else {
                        DebugLogUtil.i(index + "->Zip file " + zipFile.getAbsolutePath() + " success");
                        zippedLogList.add(zipFile);
                    }
                }
            }
        }

        DebugLogUtil.e("end zipLog, zipped log num " + zippedLogList.size());
        return zippedLogList;
    }

    @Override
    public void clear() {
        DebugLogUtil.i("Specific Upload clear.");
        writeTaskDoneLog(TAG, "Specific Upload done.");

        if (logPreference != null) {
            logPreference.remove(LogCenterPreference.PreferenceKey.FILELOG_SPECIFIC_UPLOAD_START);
            logPreference.remove(LogCenterPreference.PreferenceKey.FILELOG_SPECIFIC_UPLOAD_END);
            logPreference.remove(LogCenterPreference.PreferenceKey.FILELOG_SPECIFIC_UPLOAD_URL);
            logPreference.remove(LogCenterPreference.PreferenceKey.FILELOG_SPECIFIC_UPLOAD_KEY);
        }
    }

    @Override
    public void run() {
        try {
            if (logClient == null) {
                return;
            }

            Context context = getContext();
            if (context == null) {
                return;
            }

            if (logPreference == null) {
                return;
            }

            // The force flag lets upload go ahead without WiFi; without it, run returns before
            // clear and the request remains.
            boolean isForce = logPreference.getBoolean(LogCenterPreference.PreferenceKey.FILELOG_SPECIFIC_UPLOAD_IS_FORCE);
            if (!NetworkUtil.isNetworkInWIFI(context) && !isForce) {
                return;
            }

            List<FileLog> normalFileLogs = logClient.getNormalFileLogs();
            // With no normal logs the request is still cleared at the end without any upload.
            if (normalFileLogs != null && normalFileLogs.size() > 0) {
                int start = logPreference.getInt(LogCenterPreference.PreferenceKey.FILELOG_SPECIFIC_UPLOAD_START);
                int end = logPreference.getInt(LogCenterPreference.PreferenceKey.FILELOG_SPECIFIC_UPLOAD_END);
                String url = logPreference.getString(LogCenterPreference.PreferenceKey.FILELOG_SPECIFIC_UPLOAD_URL);
                String key = logPreference.getString(LogCenterPreference.PreferenceKey.FILELOG_SPECIFIC_UPLOAD_KEY);
                // A missing URL or key also falls through to clear, which drops the request.
                if (url != null && url.length() > 0 && key != null && key.length() > 0) {
                    // The start and end values are passed on unchanged, with a null second
                    // argument.
                    List<File> files = FileLogFinder.findLogs(normalFileLogs.get(0).getFilePath(), null, start, end);

                    if (files != null) {
                        List<File> zippedLogList = zipLog(files);
                        postLog(url, zippedLogList, context, isForce, key);
                    }
                }
            }

            // Reached only when no early return fired and nothing was thrown.
            clear();
        } catch (Throwable t) {
            // Catching Throwable keeps the pool thread alive, but clear is skipped, so the request
            // stays stored.
            DebugLogUtil.e(TAG, t);
        }
    }
}
