/*
 * Drives the version check, download and install of web apps, and checks and rewrites URLs opened
 * inside them. requestLatestVersion enqueues a version check whose JSON reply reaches
 * onDownloadSuccess, which may enqueue the package download; downloadStatusChanged then renames
 * the finished .temp file and either stores its path, when that app is currently open, or calls
 * unzipApp, which continues through UnzipCallback and UnzipResultCallback. Each step writes a
 * status into the app's row via LocalAppDbUtil, and progress, success and failure reach the
 * optional handler as messages 103, 101 and 102.
 */
package app.webapp;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONObject;

import account2.AccountManager2;
import app.calendar.CalendarLogic;
import app.download.DownloadListener;
import app.download.DownloadManager;
import app.download.DownloadRequest;
import app.download.DownloadTask;
import app.download.VersionCheckTask;
import app.entity.CorpEntity;
import app.localdb.LocalAppDbUtil;
import app.market.AppMarketEntity;
import app.webapp2.HiAppUtils;
import app.dns.ServerUrls;

/**
 * 微应用业务逻辑
 */
public class WebAppManager {

    public static final String TAG = "HiWebAppLogic";

    public static volatile WebAppManager instance = null;

    /**
     * Receives messages 101, 102 and 103; every notify method does nothing while it is null, so
     * setHandler must run before the UI can hear anything.
     */
    public Handler handler = null;

    /**
     * Static and set by setCurrentApp. When it equals the app whose package just finished and no
     * full download is pending, the package is not unzipped; its path is stored for
     * handleUpgradeCompleted instead.
     */
    public static String currentAppKey;
    /**
     * Set by requestLatestVersion for a full download and cleared only when setCurrentApp receives
     * null; while true, a finished package is unzipped even if its app is current.
     */
    public static boolean fullDownloadPending = false;

    /**
     * Hosts ending in this suffix skip interception only while isCorpDomainTrusted is on; hosts
     * ending in CORP_INT_DOMAIN skip it regardless.
     */
    public static final String CORP_DOMAIN = ".corp.example";

    public static final String CORP_INT_DOMAIN = ".corp-int.example";

    /**
     * Shared by every version check and package download this manager enqueues.
     */
    public final DownloadListener<String> downloadListener = new DownloadListener<String>() {

        @Override
        public void downloadStarted(final String appKey, final String key, boolean b) {
        }

        @Override
        public void progressUpdated(String url, String url1, int progress) {
            LogUtil.d(TAG, "DownloadResponseListener::progressUpdated url: " + url1 + " progress: " + progress);
            if (null != handler) {
                notifyProgress(progress);
            }
        }

        @Override
        public void downloadFailure(final String appKey, final String url, final int errorCode) {
            LogUtil.d(TAG, "DownloadResponseListener::downloadFailure appKey: " + appKey + " url: " + url + " errorCode: " + errorCode);
            // An empty appKey cannot be tied to an app row, so nothing is reset or notified.
            if (TextUtils.isEmpty(appKey)) {
                return;
            }
            // Resets only rows with mime type 2; the handler is told of the failure either way.
            resetAppState(appKey);
            if (null != handler) {
                notifyFailed();
            }
        }

        @Override
        public void downloadStatusChanged(final String appKey, final String body, final int status) {
            LogUtil.w(TAG, "DownloadResponseListener::downloadStatusChanged appKey: " + appKey + " url: " + body + " status: " + status);
            if (TextUtils.isEmpty(appKey)) {
                return;
            }
            // Only statuses 2 and 3 act; any other value is only logged.
            switch (status) {
                case 2:
                    updateStatus(appKey, 2);
                    break;
                case 3:
                    updateStatus(appKey, 3);

                    if (TextUtils.isEmpty(body)) {
                        LogUtil.e(TAG, "downloadStatusChanged url is null.");
                    } else {
                        // The package was saved as TEMP_DIR plus its last URL segment plus .temp,
                        // the name onDownloadSuccess gives it; e.g. with segment app.zip, TEMP_DIR
                        // + app.zip.temp is renamed and TEMP_DIR + app.zip is used as the package
                        // path.
                        String lastSegmentUrl = HiAppUtils.getLastPathSegment(body);
                        String downloadDirectory = HiAppUtils.TEMP_DIR + lastSegmentUrl;
                        String downloadFullPath = downloadDirectory + ".temp";
                        HiAppUtils.renameFile(downloadFullPath, lastSegmentUrl);

                        // Unzipping under an open app is deferred: the path is stored and status
                        // stays 3, which handleUpgradeCompleted later requires. A pending full
                        // download overrides the deferral.
                        if (!TextUtils.isEmpty(currentAppKey) && currentAppKey.equals(appKey) && !fullDownloadPending) {
                            LogUtil.d(TAG, "WebApp::STATUS_DOWNLOAD_SUCCESS but APP is running.");
                            updateDownloadPath(appKey, downloadDirectory);
                        } else {
                            LogUtil.d(TAG, "WebApp::STATUS_DOWNLOAD_SUCCESS To UNZIP FILE。");
                            unzipApp(appKey, downloadDirectory);
                        }
                    }
                    break;
            }
        }

        @Override
        public void downloadSuccess(String appKey, String url, String msg) {
            LogUtil.d(TAG, "DownloadResponseListener::downloadSuccess appKey: " + appKey + " message: " + msg);
            // The message must be non-empty because it is parsed as JSON.
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(msg)) {
                return;
            }
            onDownloadSuccess(appKey, msg);
        }
    };

    public void notifyFailed() {
        if (null != handler) {
            handler.sendEmptyMessage(102);
        }
    }

    public void notifySuccess() {
        if (null != handler) {
            handler.sendEmptyMessage(101);
        }
    }

    public void notifyProgress(int progress) {
        if (null != handler) {
            // arg1 carries the progress value; arg2 is unused.
            handler.obtainMessage(103, progress, 0).sendToTarget();
        }
    }

    /**
     * Parses the version-check reply; a missing ec counts as 0. With ec 0, a positive version and
     * a non-empty update_url enqueue the package, and only if enqueue succeeds is the row set to
     * status 1 with that next version; e.g. version 7 and update_url ending in a.zip queue
     * a.zip.temp and store 7. Without both, only the timestamp is saved. A non-zero ec notifies
     * failure; a parse error is only logged.
     */
    public void onDownloadSuccess(String appKey, String message) {
        try {
            JSONObject json = new JSONObject(message);
            int errCode = json.optInt("ec", 0);
            if (0 == errCode) {
                int nextVersionCode = json.optInt("version", 0);
                String updateUrl = json.optString("update_url");
                if (nextVersionCode > 0 && !TextUtils.isEmpty(updateUrl)) {
                    String lastSegmentUrl = HiAppUtils.getLastPathSegment(updateUrl);
                    String fileName = lastSegmentUrl + ".temp";
                    if (enqueueDownload(appKey, updateUrl, fileName, HiAppUtils.TEMP_DIR)) {
                        AppMarketEntity entity = LocalAppDbUtil.getInstance().findByAppKey(appKey);
                        if (null != entity) {
                            entity.setStatus(1);
                            entity.setNextVersionCode(nextVersionCode);
                            saveAppEntity(entity);
                        }
                    }
                } else {
                    HiAppUtils.saveTimestamp(appKey);
                }
                LogUtil.d(TAG, "downloadSuccess Json errCode: " + errCode + " nextVersionCode: " + nextVersionCode + " updateUrl: " + updateUrl);
            } else {
                LogUtil.e(TAG, "downloadSuccess Json error code: " + errCode);
                if (null != handler) {
                    notifyFailed();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "downloadSuccess Json error.");
        }
    }

    /**
     * Stores the finished package path without unzipping, so handleUpgradeCompleted can find it
     * later.
     */
    public void updateDownloadPath(String appKey, String downloadDirectory) {
        ContentValues values = new ContentValues();
        values.put("download_path", downloadDirectory);
        LocalAppDbUtil.getInstance().updateByAppKey(appKey, values);
    }

    public final DownloadManager downloader = new DownloadManager();

    public static WebAppManager getInstance() {
        if (null == instance) {
            synchronized (WebAppManager.class) {
                if (null == instance) {
                    instance = new WebAppManager();
                }
            }
        }
        return instance;
    }

    public void setCurrentApp(String appKey) {
        if (appKey == null) {
            // A null app key means no app is open, which also ends any pending full download.
            fullDownloadPending = false;
        }
        currentAppKey = appKey;
    }

    /**
     * 准备下载任务
     *
     * @param appKey 某个APP
     * @return 是否入队
     */
    public final boolean enqueueDownload(final String appKey, String updateUrl, String fileName, String downloadDirectory) {
        // The task key is temp_download_file@ plus appKey, e.g. temp_download_file@abc; the return
        // value is the downloader's enqueue result.
        DownloadTask downloadTask = new DownloadRequest<>(appKey, "temp_download_file@" + appKey, updateUrl, fileName, downloadDirectory);
        downloadTask.setListener(downloadListener);
        return downloader.enqueue(downloadTask);
    }

    public void unzipApp(String appKey, String zipFileUrl) {
        // Status 4 is written before the app root is resolved; UnzipCallback then decompresses
        // zipFileUrl into it.
        updateStatus(appKey, 4);
        app.file2.WebAppManager.getInstance().loadWebAppRoot(HiApplication.context, AccountManager2.getInstance().getUserIdValue(), appKey, new UnzipCallback(this, zipFileUrl, appKey));
    }

    /**
     * Status 6 is not stored as is: it writes status 0, next_version -1 and an empty
     * download_path. Status 5 is stored and also copies the row's next version into version_code,
     * resets next_version to -1, clears download_path and stamps last_update_time; e.g. next
     * version 7 becomes version_code 7. Other values are stored unchanged.
     */
    public void updateStatus(String appKey, int status) {
        ContentValues values = new ContentValues();
        if (status == 6) {
            values.put("status", 0);
            values.put("next_version", -1);
            values.put("download_path", "");
        } else {
            values.put("status", status);
        }
        if (status == 5) {
            AppMarketEntity entity = LocalAppDbUtil.getInstance().findByAppKey(appKey);
            values.put("last_update_time", System.currentTimeMillis());
            values.put("version_code", entity.getNextVersionCode());
            values.put("next_version", -1);
            values.put("download_path", "");
        }
        LocalAppDbUtil.getInstance().updateByAppKey(appKey, values);
    }

    public final void saveAppEntity(AppMarketEntity appMarketEntity) {
        LocalAppDbUtil.getInstance().replaceEntity(appMarketEntity);
    }

    /**
     * Returns true when there is nothing to check: no row, no goto URL, or mime type 0. Otherwise
     * the goto URL is treated as a directory that must contain index.html; any exception counts as
     * not ready.
     */
    public boolean isAppReady(String appKey) {
        AppMarketEntity entity = LocalAppDbUtil.getInstance().findByAppKey(appKey);
        if (null == entity || TextUtils.isEmpty(entity.getGotoUrl()) || 0 == entity.getMimeType()) {
            return true;
        }
        String appDir = entity.getGotoUrl();
        boolean indexExisted = false;
        try {
            indexExisted = new File(appDir, "index.html").exists();
        } catch (Exception e) {
            // 视为未就绪
        }
        return indexExisted;
    }

    /**
     * 重置应用状态
     *
     * @param appKey 某个应用
     */
    public void resetAppState(String appKey) {
        // Only mime type 2 rows are reset: status 0, next version -1, the downloaded file deleted
        // if present (a failed delete is only logged), the path cleared, then the row rewritten.
        AppMarketEntity entity = LocalAppDbUtil.getInstance().findByAppKey(appKey);
        if (entity.getMimeType() == 2) {
            entity.setStatus(0);
            entity.setNextVersionCode(-1);

            String downloadPath = entity.getDownloadPath();
            if (!TextUtils.isEmpty(downloadPath)) {
                File file = new File(downloadPath);
                if (file.exists() && !file.delete()) {
                    LogUtil.e(TAG, "delete file failed:" + file.getName());
                }
            }
            entity.setDownloadPath("");
            saveAppEntity(entity);
        }
    }

    public String resolveCalendarUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        } else {
            String calendarUrl = CalendarLogic.getInstance().getUrl("calendar_url");
            if (TextUtils.isEmpty(calendarUrl)) {
                LogUtil.d(TAG, "drawer calendar url empty");
                return url;
            } else {
                StringBuilder params = new StringBuilder(calendarUrl);
                // Only the text between the first and second '?' is appended.
                final String[] urlSegments = url.split("\\?");
                if (url.startsWith("infoflow://calendar")) {
                    params.append("&").append(urlSegments[1]);
                    url = params.toString();
                    return url;
                }
                final String patternsStr = PreferenceUtil.getCalendarUrlPatterns();
                List<String> patterns = new ArrayList<String>();
                if (!TextUtils.isEmpty(patternsStr)) {
                    patterns = JSON.parseArray(patternsStr, String.class);
                }
                for (String patternStr : patterns) {
                    Pattern pattern = Pattern.compile(patternStr);
                    if (pattern.matcher(url).matches()) {
                        params.append("&").append(urlSegments[1]);
                        url = params.toString();
                        break;
                    }
                }
            }
        }
        return url;
    }

    /**
     * 获取拦截后的url
     *
     * @param url         原始url string
     * @param triggerType 触发拦截的类型
     * @return 拦截后的url string
     */
    public String interceptUrl(String url, long timestamp, String userId, int triggerType) {
        if (url == null) {
            return "";
        }
        if (!TextUtils.isEmpty(userId) && TextUtils.equals(userId, "-1")) {
            userId = "";
        }
        //域名拦截业务开关
        final boolean isUrlIntercept = PreferenceUtil.isUrlInterceptEnabled();
        if (!isUrlIntercept) {
            return url;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        if ((PreferenceUtil.isCorpDomainTrusted() && host.endsWith(CORP_DOMAIN)) || host.endsWith(CORP_INT_DOMAIN) || !TextUtils.isEmpty(userId)) {
            return url;
        }
        //按配置的正则表达式匹配主机
        boolean isUrlSafe = false;
        List<String> patterns = new ArrayList<String>();
        final String patternsStr = PreferenceUtil.getUrlWhitelistPatterns();
        if (!TextUtils.isEmpty(patternsStr)) {
            patterns = JSON.parseArray(patternsStr, String.class);
        }
        if (patterns.size() > 0) {
            for (String patternStr : patterns) {
                try {
                    // Patterns are stored URL-encoded and decoded as UTF-8 before compiling; one
                    // that fails to decode is logged and skipped.
                    Pattern pattern = Pattern.compile(URLDecoder.decode(patternStr, "utf-8"));
                    String hostTemp = "";
                    // Only scheme and host are matched, so path and query never change the result;
                    // a URL with any other scheme is matched as an empty string.
                    if (url.startsWith("https://")) {
                        hostTemp = "https://" + host;
                    } else if (url.startsWith("http://")) {
                        hostTemp = "http://" + host;
                    }
                    if (pattern.matcher(hostTemp).matches()) {
                        isUrlSafe = true;
                        break;
                    }
                } catch (UnsupportedEncodingException e) {
                    LogUtil.e(TAG, "checkUrlIntercept:e" + e.getMessage());
                }
            }
        }
        // With no patterns configured isUrlSafe stays false, so every URL reaching here is
        // rewritten.
        if (!isUrlSafe) {
            url = buildInterceptUrl(url, timestamp, triggerType);
        }
        return url;
    }

    /**
     * 这里直接匹配本地配置
     */
    public boolean matchesInterceptPattern(String url) {
        // Uses the same calendar pattern list as resolveCalendarUrl: true only when one pattern
        // matches the whole URL; an empty URL or no patterns gives false.
        if (TextUtils.isEmpty(url)) {
            LogUtil.d(TAG, "drawer calendar url empty");
            return false;
        } else {
            final String patternsStr = PreferenceUtil.getCalendarUrlPatterns();
            List<String> patterns = new ArrayList<String>();
            if (!TextUtils.isEmpty(patternsStr)) {
                patterns = JSON.parseArray(patternsStr, String.class);
            }

            if (patterns.size() == 0) {
                return false;
            }

            for (String patternStr : patterns) {
                Pattern pattern = Pattern.compile(patternStr);
                if (pattern.matcher(url).matches()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 构造拦截后的完整url
     *
     * @param url1        原始url string
     * @param triggerType 触发拦截类型
     * @return 拦截后的完整url string
     */
    public final String buildInterceptUrl(String url1, long timestamp, int triggerType) {
        // Appends lang, the URL-encoded original, trigger_type, uname, timestamp, salt, a sign
        // from CommonUtil.sign over signStr, and v=2 to riskCheckUrl. Salt is 0 to 99998 and
        // shared with signStr. lang is 1 only for exactly Locale.CHINA; zh_TW or en_US give 2.
        // Trigger type 0 is sent as 3. Encoding failure returns an empty string.
        try {
            final int rand = (new Random()).nextInt(99999);
            String url = url1;
            int trigger_type = triggerType;

            int lang;
            if (!Locale.CHINA.equals(LocaleUtil.getCurrentLocale())) {
                lang = 2;
            } else {
                lang = 1;
            }

            if (triggerType == 0) {
                trigger_type = 3;
            }

            // The signed string holds the raw user key, while the query carries it URL-encoded.
            final String signStr = "uname=" + AccountManager2.getInstance().getUserKey() +
                    "&timestamp=" + timestamp +
                    "&salt=" + rand +
                    "&key=YOUR_SIGN_KEY";

            return ServerUrls.getInstance().riskCheckUrl + "lang="
                    + lang + "&url=" + URLEncoder.encode(url, "utf-8") + "&trigger_type="
                    + trigger_type + "&uname=" + URLEncoder.encode(AccountManager2.getInstance().getUserKey(), "utf-8")
                    + "&timestamp=" + timestamp
                    + "&salt=" + rand
                    + "&sign=" + CommonUtil.sign(signStr) + "&v=" + 2;

        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, "urlIntercept" + e.getMessage());
        }
        return "";
    }

    /**
     * 判断url是否在JS 白名单域名
     *
     * @param url 待判断url
     * @return true:安全域名中；false：不安全域名中
     */
    public boolean isJsInJsDomain(String url) {
        // True only when a cached corp exists and Utils.isUrlInDomain accepts the URL for one of
        // its comma-separated JS domains; a URL without host, no cached corp or an empty list
        // gives false.
        LogUtil.e(TAG, "isJsInJsDomain::url->" + url);
        if (Uri.parse(url).getHost() == null) {
            LogUtil.e(TAG, "isJsInJsDomain::URL ERROR");
            return false;
        }
        final CorpEntity cp = CorpLogic.getInstance().getCachedCorp();
        if (cp != null) {
            String domains = cp.getHiJsDomains();
            if (TextUtils.isEmpty(domains)) {
                LogUtil.e(TAG, "isJsInJsDomain::domains is null");
                return false;
            }
            LogUtil.d(TAG, "js domains->" + domains);
            // Entries are not trimmed, so "a.com, b.com" yields " b.com" with a leading space.
            String[] arrDomain = domains.split(",");
            if (arrDomain.length == 0) {
                return false;
            }
            for (String domain : arrDomain) {
                final boolean isValid = Utils.isUrlInDomain(url, domain);
                if (isValid) {
                    return true;
                }
            }
        }
        LogUtil.e(TAG, "isJsInJsDomain::other error");
        return false;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void handleUpgradeCompletedAsync(final String appKey) {
        // Runs on TaskExecutor, off the caller's thread, since it reads the database.
        TaskExecutor.getInstance().execute(() -> handleUpgradeCompleted(appKey));

    }

    public void requestLatestVersionAsync(String appKey, boolean b) {
        // b is passed on as fullDownload.
        TaskExecutor.getInstance().execute(() -> requestLatestVersion(appKey, b));
    }

    /**
     * Only rows with status 5 and a non-zero mime type are checked. The upgrade URL gets
     * ?version=0 for a full download, which also sets fullDownloadPending, or
     * ?version=<minApiLevel>, e.g. ?version=12; the task reports to downloadListener.
     */
    private void requestLatestVersion(final String appKey, final boolean fullDownload) {
        AppMarketEntity entity = LocalAppDbUtil.getInstance().findByAppKey(appKey);
        LogUtil.d(TAG, "WebApp::requestLatestVersionFromServer --->" + entity);
        if (null != entity && entity.getStatus() == 5 && entity.getMimeType() != 0) {
            String checkUrl;
            if (fullDownload) {
                checkUrl = entity.getUpgradeUrl() + "?version=" + 0;
                fullDownloadPending = true;
            } else {
                checkUrl = entity.getUpgradeUrl() + "?version=" + entity.getMinApiLevel();
            }
            DownloadTask task = new VersionCheckTask<>(appKey, checkUrl);
            task.setListener(downloadListener);
            downloader.enqueue(task);
        }
    }

    /**
     * Unzips a package that was deferred because its app was open: requires status 3, a next
     * version other than -1 and a stored download path.
     */
    private void handleUpgradeCompleted(final String appKey) {
        AppMarketEntity appMarketEntity = LocalAppDbUtil.getInstance().findByAppKey(appKey);
        LogUtil.d(TAG, "handleUpgradeCompleted entity: " + appMarketEntity);
        if (null != appMarketEntity && appMarketEntity.getStatus() == 3 && appMarketEntity.getNextVersionCode() != -1 && !TextUtils.isEmpty(appMarketEntity.getDownloadPath())) {
            String zipFileUrl = appMarketEntity.getDownloadPath();
            unzipApp(appKey, zipFileUrl);
        }
    }

}
