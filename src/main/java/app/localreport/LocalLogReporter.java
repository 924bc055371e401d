/*
 * Collects analytics log records, stores them in a local database table, and uploads them to stat,
 * fe_stat or alarm endpoints. Single records go through dispatchReport to processSingle on a
 * TaskExecutor thread, where they are saved for later or posted at once with an asynchronous
 * handler. Stored records are drained by startUploadReport or startUploadReportsFe, which read the
 * table under a shared lock, split the records by log type and send them in gzip-compressed,
 * encrypted batches of up to 1000. Server replies are decrypted and parsed, and each reply decides
 * whether the stored rows are deleted or have their retry counter raised; rows past the retry
 * limit are purged before each drain.
 */
package app.localreport;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.common.Constant;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.services.LogReporterService;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.report.HttpReport;

import app.db.LocalLogDBUtil;
import app.db.BaseDao;

import app.bos.http.HttpHeader;
import app.bos.http.RetryPolicy;

import app.bos.client.HttpClient;

import net.HttpResponse2;
import net.HttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import crypto3.Base64Util;

import crypto3.LoginReportCipher;

import app.dns.ServerUrls;

import okhttp3.Request;

/**
 * 本地打点收集于上报
 */
public class LocalLogReporter {

    public static final String TAG = "LocalLogReporter";
    public static final String LOGS_COUNT_HEADER = "logs_count";
    public static final String APP_ID_KEY = "appid";

    /**
     * Retry ceiling shared by three checks: deleteRetryLimitReports purges rows whose count is
     * above it, onBatchResponse deletes when count + 1 reaches it, and updateRetryOnFailure
     * deletes when the count already reaches it.
     */
    public static final int MAX_RETRY_LIMIT = 3;
    public static final int DEFAULT_RETRY_TIMES = 1;
    public static final int TIMEOUT_MS = 15000;
    public static final String SUCCESS_CODE = "200";
    public static final String PARTIAL_SUCCESS_CODE = "206";
    public static final String FORMAT_ERROR_CODE = "402";
    /**
     * Passed with DEFAULT_RETRY_TIMES and a 15000 ms value to the RetryPolicy of each synchronous
     * batch post in uploadCompressedBatch.
     */
    public static final int RETRY_TIMES = 3;
    /**
     * Largest number of records packed into one compressed request by processBatchInChunks.
     */
    public static final int BATCH_SIZE = 1000;
    /**
     * Number of saved but not yet sent records that triggers a full drain when the device is on
     * wifi.
     */
    public static final int WIFI_REPORT_THRESHOLD = 20;
    /**
     * One minute; startUploadReport waits this long before draining when it is not asked to run at
     * once.
     */
    public static final long DELAY_MS = 1000 * 60L;
    public static final int BUFFER_SIZE = 1024;
    public static final String CHARSET_NAME = "utf-8";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile LocalLogReporter instance;

    /**
     * Raised by processSingle for each record saved for later sending and reset to zero when
     * processLogByNetwork starts a wifi drain.
     */
    public final AtomicInteger unreportedCount = new AtomicInteger(0);
    /**
     * Guards the database drain so that only one thread reads and uploads the stored rows at a
     * time; callers use tryLock and never wait for it.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public boolean enabled = true;

    /**
     * Every public entry point returns early while enabled is false, so outside the "online"
     * environment nothing is stored or sent.
     */
    public LocalLogReporter() {
        if (!Constant.env.equals("online")) {
            enabled = false;
        }
    }

    /**
     * A non-empty LogReporterService.domainBuriedPoint overrides the ServerUrls address; with
     * domain D the result is D + "/clientlog/alarm". getFeStatUrl and getStatUrl follow the same
     * rule.
     */
    public static String getAlarmUrl() {
        if (!TextUtils.isEmpty(LogReporterService.domainBuriedPoint)) {
            return LogReporterService.domainBuriedPoint + "/clientlog/alarm";
        }
        return ServerUrls.getInstance().logAlarmUrl;
    }

    public static String getFeStatUrl() {
        if (!TextUtils.isEmpty(LogReporterService.domainBuriedPoint)) {
            return LogReporterService.domainBuriedPoint + "/clientlog/fe_stat";
        }
        return ServerUrls.getInstance().logFeReportUrl;
    }

    public static String getStatUrl() {
        if (!TextUtils.isEmpty(LogReporterService.domainBuriedPoint)) {
            return LogReporterService.domainBuriedPoint + "/clientlog/stat";
        }
        return ServerUrls.getInstance().logStatUrl;
    }

    public static LocalLogReporter getInstance() {
        if (instance == null) {
            synchronized (LocalLogReporter.class) {
                if (instance == null) {
                    instance = new LocalLogReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 启动上传打点内容
     *
     * @param isImmediately      是否立刻上传
     * @param reportsInCallStack 本次上传的打点内容
     */
    public void startUploadReport(boolean isImmediately, @Nullable List<LocalLog> reportsInCallStack) {
        LogUtil.w(TAG, "startUploadReport:" + enabled);
        if (!enabled) {
            return;
        }
        // The list may be null; uploadReportFromDb checks it before use.
        Runnable task = () -> uploadReportFromDb(reportsInCallStack);
        if (isImmediately) {
            TaskExecutor.getInstance().execute(task);
        } else {
            TaskExecutor.getInstance().executeDelayed(task, DELAY_MS);
        }
    }

    /**
     * The call-stack records are stored first, so they can be read back by the drain below and
     * remain in the table if an upload fails.
     */
    private void uploadReportFromDb(List<LocalLog> reportsInCallStack) {
        if (reportsInCallStack != null && !reportsInCallStack.isEmpty()) {
            for (LocalLog report : reportsInCallStack) {
                insertReport(report);
            }
        }
        // If another thread already holds the lock and is draining, only the records passed in are
        // offered to uploadReports, which may hold them back depending on network and size.
        if (!lock.tryLock()) {
            uploadReports(reportsInCallStack, false);
        } else {
            try {
                // Over-limit rows are purged before the read, so findAll does not return records
                // that have already failed too often.
                deleteRetryLimitReports();
                List<LocalLog> localLogs = new ArrayList<>();
                LocalLogDBUtil localLogDBUtil = LocalLogDBUtil.getInstance();
                if (localLogDBUtil != null) {
                    localLogs.addAll(localLogDBUtil.findAll());
                }
                LogUtil.w(TAG, "startUploadReport from DB! , localLogs size: " + localLogs.size());
                if (!localLogs.isEmpty()) {
                    // uploadReports clears nothing here, but processBatchInChunks empties the
                    // lists it builds from this one after sending.
                    uploadReports(localLogs, false);
                }
            } catch (Throwable t) {
                LogUtil.e(TAG, "", t);
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * 启动收集FeStat相关的打点内容
     */
    public void startUploadReportsFe(boolean isImmediately, @Nullable List<LocalLog> localLogs, boolean saveToDb) {
        LogUtil.w(TAG, "startUploadReportsFe:" + enabled);
        if (!enabled) {
            return;
        }
        LogUtil.w(TAG, "startUploadReportsFe: immediately:" + isImmediately + " save:" + saveToDb);
        // Unlike startUploadReport, this always runs at once on the executor; isImmediately only
        // decides whether the database drain is skipped.
        Runnable task = () -> uploadReportsFeFromDb(saveToDb, localLogs, isImmediately);
        TaskExecutor.getInstance().execute(task);
    }

    private void uploadReportsFeFromDb(boolean saveToDb, List<LocalLog> reportFes, boolean isImmediately) {
        if (saveToDb && reportFes != null && !reportFes.isEmpty()) {
            for (LocalLog report : reportFes) {
                insertReport(report);
            }
        }

        // An immediate request skips the drain and sends just the given records, with
        // uploadReports bypassing its network and size gate. Otherwise, when the lock is busy, the
        // given records are offered to uploadReports as is.
        if (isImmediately || !lock.tryLock()) {
            uploadReports(reportFes, isImmediately);
        } else {
            try {
                deleteRetryLimitReports();
                List<LocalLog> localLogs = new ArrayList<>();
                LocalLogDBUtil localLogDBUtil = LocalLogDBUtil.getInstance();
                if (localLogDBUtil != null) {
                    localLogs.addAll(localLogDBUtil.findAll());
                }
                // Records that were not saved are not in the table, so they are appended to the
                // rows read from it to go out in the same batch.
                if (!saveToDb && reportFes != null) {
                    localLogs.addAll(reportFes);
                }
                LogUtil.w(TAG, "startUploadReportsFe from DB! , localLogs size: " + localLogs.size());
                if (!localLogs.isEmpty()) {
                    uploadReports(localLogs, false);
                }
            } catch (Throwable t) {
                LogUtil.e(TAG, "", t);
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * A failed increment only logs; the row keeps its old count.
     */
    public final void updateRetryLimit(LocalLog localLog) {
        LocalLogDBUtil dbUtil = LocalLogDBUtil.getInstance();
        if (dbUtil != null) {
            if (!dbUtil.incrementRetryCount(localLog)) {
                LogUtil.w(TAG, "updateRetryLimit error, identity=" + localLog.getIdentity());
            }
        }
    }

    /**
     * 保存打点日志内容，并按需上传
     */
    public synchronized void saveAndReport(LocalLog report) {
        if (!enabled) {
            return;
        }
        dispatchReport(report, true);
    }

    /**
     * 不保存打点日志内容，直接上传
     */
    public synchronized void saveAndReportDelayed(LocalLog report) {
        if (!enabled) {
            return;
        }
        dispatchReport(report, false);
    }

    /**
     * isSave is passed through to processSingle, which stores the record and holds most types back
     * when it is true, and neither stores nor deletes when it is false.
     */
    public void dispatchReport(LocalLog report, boolean isSave) {
        if (HiApplication.isUnitTestOnGoing()) {
            LogUtil.w(TAG, "isUnitTestOnGoing");
            return;
        }
        if (report == null) {
            LogUtil.w(TAG, "reports is empty");
            return;
        }
        TaskExecutor.getInstance().execute(() -> processLogByNetwork(report, isSave));
    }

    /**
     * The wifi check runs before the record is counted: after 20 saved records the count is 20, so
     * the 21st call on wifi resets it and starts an immediate drain, then handles its own record.
     */
    private void processLogByNetwork(LocalLog report, boolean isSave) {
        try {
            int networkType = LocalLog.getNetworkType(NetworkUtil2.getNetworkGeneration());
            int count = unreportedCount.get();
            // 2 = wifi
            if (networkType == 2) {
                if (count >= WIFI_REPORT_THRESHOLD) {
                    LogUtil.w(TAG, "There are " + count + " records, start report under wifi");
                    // Reset before the drain is queued so records saved meanwhile start a new
                    // count.
                    unreportedCount.set(0);
                    startUploadReport(true, null);
                }
            }
            processSingle(report, isSave, networkType);
        } catch (Exception e) {
            LogUtil.w(TAG, "", e);
        }
    }

    /**
     * With isImmediately false, nothing is sent unless the network type is 2 or there are at least
     * 100 records; 99 records on another network are only logged and stay in the table.
     */
    public void uploadReports(@Nullable List<LocalLog> reports, boolean isImmediately) {

        if (HiApplication.isUnitTestOnGoing()) {
            return;
        }
        if (reports == null || reports.isEmpty()) {
            return;
        }
        int networkType = LocalLog.getNetworkType(NetworkUtil2.getNetworkGeneration());
        if (isImmediately || networkType == 2 || reports.size() >= 100) {
            try {
                List<LocalLog> feReports = new ArrayList<>();
                List<LocalLog> normalReports = new ArrayList<>();
                for (LocalLog report : reports) {
                    // 26 = fe_stat log type
                    if (report.logType == 26) {
                        feReports.add(report);
                    } else {
                        normalReports.add(report);
                    }
                }
                if (!normalReports.isEmpty()) {
                    // Each group goes to its own endpoint; the lists are local, so
                    // processBatchInChunks may clear them.
                    processBatchInChunks(normalReports, getStatUrl());
                }
                if (!feReports.isEmpty()) {
                    processBatchInChunks(feReports, getFeStatUrl());
                }
            } catch (Throwable throwable) {
                LogUtil.e(TAG, "", throwable);
            }
        } else {
            LogUtil.d(TAG, "forbidden upload report. netType=" + networkType + ", size=" + reports.size());
        }
    }

    public final void processBatchInChunks(List<LocalLog> localLogList, String url) {
        LogUtil.w(TAG, "processBatch localLogList.size:" + localLogList.size());
        // Ceiling division: 2500 records give 2 + 1 = 3 passes covering indexes 0 to 1000, 1000 to
        // 2000 and 2000 to 2500.
        int loopCount = localLogList.size() / BATCH_SIZE + (localLogList.size() % BATCH_SIZE > 0 ? 1 : 0);
        List<LocalLog> reports = new ArrayList<>();
        for (int loopIndex = 0; loopIndex < loopCount && !localLogList.isEmpty(); loopIndex++) {
            int startIndex = loopIndex * BATCH_SIZE;
            int endIndex = Math.min(startIndex + BATCH_SIZE, localLogList.size());
            LogUtil.w(TAG, "processBatch startIndex:" + startIndex + " endIndex:" + endIndex);
            // One working list is reused across passes, so it is cleared before each chunk is
            // copied into it.
            reports.clear();
            reports.addAll(localLogList.subList(startIndex, endIndex));
            LogUtil.w(TAG, "processBatch loopIndex:" + loopIndex + " reports.size:" + reports.size());
            uploadCompressedBatch(reports, url);
        }
        // Empties the caller's list once every chunk has been sent.
        localLogList.clear();
    }

    public final void uploadCompressedBatch(List<LocalLog> reports, String url) {
        int reportNum = reports.size();
        if (reportNum < 1) return;
        StringBuilder reportStr = new StringBuilder();
        // Records are joined with a newline between them and none at the end, so three records
        // produce two separators.
        for (int i = 0; i < reportNum; i++) {
            if (i != 0) {
                reportStr.append("\n");
                reportStr.append(reports.get(i).getContentFromDb());
            } else {
                reportStr.append(reports.get(i).getContentFromDb());
            }
        }
        String reportStrAll = reportStr.toString();
        LogUtil.d(TAG, reportStrAll);
        byte[] reportCompressData;
        try {
            // Any compression failure drops the batch without touching retry counters, so the rows
            // stay in the table unchanged.
            reportCompressData = gzipCompress(reportStrAll);
        } catch (Exception e) {
            LogUtil.e(TAG, "compress error: \n" + e.getMessage());
            return;
        }
        // encodeRequest returns an empty string on failure, which ends the batch here in the same
        // way.
        String encodedRequest = encodeRequest(reportCompressData);
        if (TextUtils.isEmpty(encodedRequest)) {
            return;
        }
        Map<String, String> reportMap = new HashMap<>();
        try {
            // The Base64 text can hold '+', '/' and '=', which form encoding would otherwise
            // change, so it is URL-encoded into parameter p.
            reportMap.put("p", URLEncoder.encode(encodedRequest, CHARSET_NAME));
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, "", e);
            return;
        }
        reportMap.put("compress", "gzip");
        // Synchronous post: it blocks the calling thread, which in this class is always an
        // executor task, for up to the retries set by the policy.
        HttpResponse2 response2 = HttpClient.getInstance().postSync(url, reportMap,
                buildHeaders(reports.size()), new RetryPolicy(RETRY_TIMES, DEFAULT_RETRY_TIMES, 15000L));
        if (response2.isSuccessful()) {
            LogUtil.w(TAG, "processBatch code:" + response2.getCode());
            // An HTTP success still depends on the decrypted errno inside the body, which
            // onBatchResponse checks.
            onBatchResponse(response2.getBody().getBytes(), reports);
        } else {
            LogUtil.e(TAG, "processBatch code:" + response2.getCode());
            // A transport or HTTP failure raises or ends the retry count of every record in the
            // chunk.
            updateRetryOnFailure(reports);
        }
    }

    /**
     * 处理单条的打点日志内容
     *
     * @param report  打点日志内容
     * @param isSave  是否本地存储该日志内容
     * @param netType 网络类型
     */
    public void processSingle(@Nullable LocalLog report, boolean isSave, int netType) {
        LogUtil.w(TAG, "processSingle insert:" + isSave + " report:" + report);
        if (report == null) {
            LogUtil.w(TAG, "report is is null");
            return;
        }
        String reportJson = report.getContentFromDb();
        if (TextUtils.isEmpty(reportJson)) {
            LogUtil.w(TAG, "reportJson is is null");
            return;
        }
        // The record encrypts its own content; an empty result stops the upload and also prevents
        // it from being saved.
        String payload = report.doEncryption(reportJson);
        if (TextUtils.isEmpty(payload)) {
            LogUtil.w(TAG, "encryptedStr is is null");
            return;
        }

        String uploadAddress = report.getUploadAddress();

        // Records with their own upload address are never stored, so their handlers below have no
        // row to delete or update.
        if (isSave && uploadAddress == null) {
            insertReport(report);
        }
        // A saved record that is not marked for immediate sending is counted and waits for a
        // drain. It still continues to an upload only when its type is 8 and the database is
        // unavailable, so it cannot be stored.
        if (isSave && !report.isReportImmediately()) {
            unreportedCount.incrementAndGet();
            if (report.logType != 8 || LocalLogDBUtil.getInstance() != null) {
                return;
            }
        }
        LogUtil.d(TAG, "Report immediately, log type=" + report.logType);
        // Network types below 2 block the direct upload; records stored above stay in the table
        // for a later drain.
        if (netType < 2) {
            LogUtil.w(TAG, "forbidden upload report. netType=" + netType);
            return;
        }
        if (uploadAddress == null) {
            // Without a custom address, alarm records go to the alarm endpoint and all others to
            // the stat endpoint.
            uploadAddress = report.isAlarmReport() ? getAlarmUrl() : getStatUrl();
        }
        Object body;
        try {
            // The record decides the body shape: a String is posted as raw text and anything else
            // is posted as a form map.
            body = report.assembleHttpBody(payload);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            return;
        }

        HttpResponseHandler handler = new HttpResponseHandler() {
            @Override
            public void onFailure(int errCode, HttpHeader[] headers, String errMessage) {
                LogUtil.e(TAG, "uploadReport request onFailure " + errCode, null);
                if (report.getUploadAddress() != null) {
                    return;
                }
                onSingleFailure(report, isSave);
            }

            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String responseString) {
                LogUtil.d(TAG, "uploadReport request onSuccess, id=" + report.getIdentity());
                // A null body counts as delivered: a saved record is deleted and nothing is
                // parsed.
                if (responseString == null) {
                    if (isSave) {
                        deleteReport(report);
                        LogUtil.w(TAG, "processSingle:: response is null id=" + report.getIdentity());
                    }
                    return;
                }
                if (report.getUploadAddress() != null) {
                    return;
                }
                onSingleResponse(responseString.getBytes(), report, isSave);
            }
        };
        if (body instanceof String) {
            HttpClient.getInstance().postString(uploadAddress, (String) body,
                    buildHeaders(1), handler);
        } else {
            HttpClient.getInstance().postForm(uploadAddress, (Map) body,
                    buildHeaders(1), handler);
        }

    }

    /**
     * Stores a fresh copy with its retry count at 0, whatever count the passed record carried.
     */
    public final void insertReport(LocalLog report) {
        String identity = report.getIdentity();
        int logType = report.getLogType();
        String content = report.getContentFromDb();
        LocalLog localLog = new LocalLog(identity, logType, content, 0);
        BaseDao localLogDb = LocalLogDBUtil.getInstance();
        if (localLogDb != null) {
            // insertEntity returns -1 on failure; the result is only logged.
            boolean isInsertSuccess = localLogDb.insertEntity(localLog) != -1;
            LogUtil.w(TAG, "insert result: " + isInsertSuccess + ", report identity is " + identity);
        } else {
            LogUtil.e(TAG, "LocalLogDBUtil is Null, type=" + logType + ", report identity is " + identity);
        }
    }

    /**
     * finish and close write the gzip trailer before toByteArray is read; reading the bytes
     * earlier would give a truncated stream.
     */
    public final byte[] gzipCompress(String str) throws Exception {
        byte[] byte_data = str.getBytes(CHARSET_NAME);
        ByteArrayInputStream in_stream = new ByteArrayInputStream(byte_data);
        ByteArrayOutputStream out_stream = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(out_stream);
        byte[] data_tmp = new byte[BUFFER_SIZE];
        int tmp_len;
        while ((tmp_len = in_stream.read(data_tmp, 0, BUFFER_SIZE)) != -1) {
            out.write(data_tmp, 0, tmp_len);
        }
        out.finish();
        out.close();

        byte[] buff = out_stream.toByteArray();
        out_stream.flush();
        out_stream.close();
        in_stream.close();

        return buff;
    }

    /**
     * Reverse of gzipCompress: inflates the bytes and decodes them as UTF-8.
     */
    public final String gzipDecompress(byte[] in) throws Exception {
        ByteArrayInputStream in_stream = new ByteArrayInputStream(in);
        ByteArrayOutputStream out_stream = new ByteArrayOutputStream();

        GZIPInputStream gzipIn = new GZIPInputStream(in_stream);

        byte[] data_tmp = new byte[BUFFER_SIZE];
        int tmp_len;
        while ((tmp_len = gzipIn.read(data_tmp, 0, BUFFER_SIZE)) != -1) {
            out_stream.write(data_tmp, 0, tmp_len);
        }
        gzipIn.close();

        byte[] bytes = out_stream.toByteArray();
        out_stream.flush();
        out_stream.close();
        in_stream.close();

        return new String(bytes, CHARSET_NAME);
    }

    public final void deleteReports(List<LocalLog> reports) {
        for (LocalLog report : reports) {
            deleteReport(report);
        }
    }

    /**
     * Deletes every row whose identity column matches the record's identity; returns false when no
     * database instance exists.
     */
    public boolean deleteReport(LocalLog report) {
        BaseDao localLogDb = LocalLogDBUtil.getInstance();
        if (localLogDb != null) {
            return localLogDb.deleteWhere("identity =? ", new String[]{String.valueOf(report.getIdentity())});
        }
        return false;
    }

    public final void deleteRetryLimitReports() {
        BaseDao localLogDb = LocalLogDBUtil.getInstance();
        if (localLogDb != null) {
            // Strictly greater than 3, so a row whose count is exactly 3 survives this purge.
            boolean isDeleted = localLogDb.deleteWhere("retry_limit >? ", new String[]{String.valueOf(MAX_RETRY_LIMIT)});
            LogUtil.w(TAG, "deleteRetryLimitReport=" + isDeleted);
        }
    }

    /**
     * Reverses encodeRequest: Base64 decoding, then decryption. Either failure returns an empty
     * string, which every caller treats like an empty reply.
     */
    public String decodeResponse(byte[] response) {
        byte[] decodedResponse;
        try {
            decodedResponse = Base64Util.decode(new String(response, CHARSET_NAME));
        } catch (Exception e) {
            LogUtil.e(TAG, "getDecodedBase64Response", e);
            return "";
        }
        try {
            return LoginReportCipher.decryptToString(decodedResponse);
        } catch (Exception e) {
            LogUtil.e(TAG, "Process Response Exception. ", e);
            return "";
        }
    }

    public String encodeRequest(byte[] reqTextData) {
        byte[] tmpRequestData = LoginReportCipher.encryptBytes(reqTextData);
        try {
            return Base64Util.encode(tmpRequestData);
        } catch (Exception e) {
            LogUtil.e(TAG, "getEncodedBase64Request", e);
            return "";
        }
    }

    /**
     * Fills the given HttpReport with the server's log id and a JSON object holding the errno as
     * "code" and the number of records taken as accepted, starting from the logs_count header of
     * the request.
     */
    public void onReportResponse(HttpReport report, String jsonStr, Request request) {
        if (jsonStr.isEmpty()) {
            return;
        }
        LocalLogReporter retStatDesc = LocalLogReporter.getInstance();
        // The reply is decoded through the singleton instead of this object; both run the same
        // decodeResponse.
        jsonStr = retStatDesc.decodeResponse(jsonStr.getBytes()).trim();
        if (jsonStr.isEmpty()) {
            return;
        }
        JSONObject businessData = new JSONObject();
        JSONObject json = JSON.parseObject(jsonStr);
        String errorCode = json.getString("errno");
        String errorMsg = json.getString("errormsg");
        String logId = json.getString("logid");
        businessData.put("code", Integer.parseInt(errorCode));
        int reportCount = getLogsCountHeader(request);

        switch (errorCode) {
            case SUCCESS_CODE:
                break;
            case PARTIAL_SUCCESS_CODE:
                // For a partial success, each comma-separated entry in errormsg is subtracted: a
                // header count of 10 and errormsg "a,b,c" give 7. A message without a comma
                // subtracts nothing.
                if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains(",")) {
                    String[] errorMsgArr = errorMsg.split(",");
                    reportCount -= errorMsgArr.length;
                }
                break;
            case FORMAT_ERROR_CODE:
            default:
                // A format error and any unknown errno count as nothing accepted; Math.max below
                // also keeps the partial case from going negative.
                reportCount = 0;
                break;
        }
        businessData.put("report_count", Math.max(reportCount, 0));
        report.setLogId(logId);
        report.setBzData(businessData.toString());
    }

    /**
     * Goes to the TaskExecutor singleton, so it reaches whatever is queued there, including
     * delayed drains started by startUploadReport.
     */
    public void cancelPendingTasks() {
        TaskExecutor.getInstance().cancelAll();
    }

    /**
     * Outcome per errno: 200 and 402 delete the saved row, and any other value raises its retry
     * count. An empty or undecodable reply deletes the row as well; unsaved records are only
     * logged.
     */
    public void onSingleResponse(byte[] responseData, LocalLog report, boolean isSave) {
        String jsonStr = decodeResponse(responseData).trim();
        LogUtil.d(TAG, "responseJson: " + jsonStr);
        if (TextUtils.isEmpty(jsonStr)) {
            String tip = "report responseJson empty";
            if (isSave) {
                boolean isDeleted = deleteReport(report);
                tip += ",delete =" + isDeleted;
            }
            LogUtil.w(TAG, tip);
            return;
        }
        JSONObject json = JSON.parseObject(jsonStr);
        String errorCode = json.getString("errno");
        switch (errorCode) {
            case SUCCESS_CODE:
                String tip = "report success, logid=" + json.getString("logid");
                if (isSave) {
                    tip += ",delete =" + deleteReport(report);
                }
                LogUtil.w(TAG, tip);
                break;
            case FORMAT_ERROR_CODE:
                LogUtil.e(TAG, "onHttpResponseSuccess： Report format Error: " + json);
                if (isSave) {
                    String delTips = ",delete =" + deleteReport(report);
                    LogUtil.w(TAG, delTips);
                }
                break;
            default:
                LogUtil.e(TAG, "onHttpResponseSuccess： Report Error: " + json);
                if (isSave) {
                    updateRetryLimit(report);
                }
                break;
        }
    }

    /**
     * Only saved records have a row whose retry count can be raised; unsaved ones are dropped.
     */
    public void onSingleFailure(LocalLog report, boolean isSave) {
        if (isSave) {
            updateRetryLimit(report);
        }
    }

    /**
     * Every request carries the number of records it holds, which getLogsCountHeader reads back
     * from the request in onReportResponse.
     */
    public final HttpHeader[] buildHeaders(int logsCount) {
        return new HttpHeader[]{
                new HttpHeader(LOGS_COUNT_HEADER, String.valueOf(logsCount)),
                new HttpHeader(APP_ID_KEY, HiApplication.getInstance().getAppId())
        };
    }

    /**
     * Success, partial success and format error all delete the whole chunk. Other errno values
     * delete records whose count plus one reaches the limit, so count 2 goes and count 1 is raised
     * to 2.
     */
    public final void onBatchResponse(byte[] data, List<LocalLog> reports) {
        String jsonStr = decodeResponse(data).trim();
        LogUtil.w(TAG, "responseJson: " + jsonStr);
        if (TextUtils.isEmpty(jsonStr)) {
            deleteReports(reports);
            return;
        }
        JSONObject jObj = JSON.parseObject(jsonStr);
        String errorCode = jObj.getString("errno");
        LogUtil.w(TAG, "LocalLog Report logId: " + jObj.getString("logid"));

        switch (errorCode) {
            case SUCCESS_CODE:
            case PARTIAL_SUCCESS_CODE:
            case FORMAT_ERROR_CODE:
                deleteReports(reports);
                break;
            default:
                Iterator<LocalLog> iterator = reports.iterator();
                while (iterator.hasNext()) {
                    LocalLog report = iterator.next();
                    if ((report.retryLimit + 1) >= MAX_RETRY_LIMIT) {
                        deleteReport(report);
                    } else {
                        updateRetryLimit(report);
                    }
                    // Removing each record empties the working list, which processBatchInChunks
                    // clears before the next chunk anyway.
                    iterator.remove();
                }
                break;
        }
    }

    public final void updateRetryOnFailure(List<LocalLog> reports) {
        for (LocalLog report : reports) {
            // Compares the stored count itself, so count 3 is deleted and count 2 is raised to 3,
            // which deleteRetryLimitReports then still keeps because it only purges counts above
            // 3.
            if (report.retryLimit >= MAX_RETRY_LIMIT) {
                deleteReport(report);
            } else {
                updateRetryLimit(report);
            }
        }
    }

    public final int getLogsCountHeader(Request req) {
        if (req == null) {
            return 0;
        }
        String logsCountStr = req.header(LOGS_COUNT_HEADER);
        // isDigitsOnly rejects signs and spaces but accepts an empty string and values too large
        // for an int; parseInt then throws, and the method falls back to 0.
        if (logsCountStr != null && TextUtils.isDigitsOnly(logsCountStr)) {
            try {
                return Integer.parseInt(logsCountStr);
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "", e);
            }
        }
        return 0;
    }

}
