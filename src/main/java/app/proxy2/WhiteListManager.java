/*
 * Keeps the list of host or host:port entries that decides which URLs the WebView sends through
 * the local proxy. The list comes from a private file named urlList via loadFromFile or from the
 * server via fetchTransaction; both feed parseResponse, which installs it only when the JSON reply
 * has code 200 and a whitelist. A fetched reply that parses is written back to the file, with
 * MAX_FILE_SIZE capping both save and load. isUrlWhitelisted matches a URL's host and port against
 * the entries and, for a personal account whose list is empty and not yet fetched, queues a fetch.
 * Only personal accounts load or fetch a list.
 */
package app.proxy2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.User;
import com.baidu.hi.proxy.entity.WhiteListResponse;
import com.baidu.hi.schedule.ScheduledTransaction;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import account2.AccountManager2;
import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.bos.http.RetryPolicy;
import app.schedule.FeatureGateTransaction;
import app.schedule.ScheduledTransactionManager;
import app.dns.ServerUrls;
import net.HttpResponseHandler;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class WhiteListManager {
    public static final String TAG = "WhiteListManager";
    public static final String WHITE_LIST_FILE_NAME = "urlList";
    /**
     * 32 × 1024 = 32768 bytes; loadFromFile reads at most this in one buffer, so saveToFile
     * refuses anything longer.
     */
    public static final int MAX_FILE_SIZE = 32 * 1024;

    public static volatile WhiteListManager instance;

    /**
     * Replaced wholesale by setWhiteList; only clearWhiteList edits it, emptying the current list
     * object in place.
     */
    public List<String> whiteList = new ArrayList<>();

    /**
     * loaded blocks repeated file reads and fetched blocks repeated automatic fetches; only
     * clearWhiteList resets them.
     */
    public boolean loaded = false;
    public boolean fetched = false;

    /**
     * Set through requestWhiteList's compareAndSet so only one fetch is queued at a time; cleared
     * on success, on failure and when a non-personal account exits early.
     */
    public final AtomicBoolean requesting = new AtomicBoolean(false);

    public ScheduledTransaction fetchTransaction = new FeatureGateTransaction() {
        @Override
        public int doWork() throws Exception {
            HttpClient.getInstance().request(ServerUrls.getInstance().proxyAccListUrl,
                    null,
                    null,
                    new HttpResponseHandler() {
                        @Override
                        public void onSuccess(int i,
                                              HttpHeader[] headers,
                                              String response) {
                            try {
                                // The raw reply is saved only when it parsed into a usable list,
                                // so a bad reply never overwrites the stored file; fetched is set
                                // even when parsing returned false, so isUrlWhitelisted will not
                                // fetch again.
                                boolean save = parseResponse(response);
                                if (save) {
                                    saveToFile(response);
                                }
                                requesting.set(false);
                                fetched = true;
                            } catch (Exception e) {
                                // An exception from parsing or saving goes to onFailure, which
                                // only clears requesting; fetched stays false, so a later
                                // empty-list check can trigger another fetch.
                                onFailure(-1, null, null);
                                LogUtil.e(TAG, "", e);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode,
                                              HttpHeader[] headers,
                                              String responseString) {
                            LogUtil.e(TAG, "---requestWhiteList--failure--" + statusCode);
                            requesting.set(false);
                        }
                    },
                    new RetryPolicy(1, 3));
            // The request's outcome arrives through the handler above; doWork itself returns the
            // base transaction's value.
            return super.doWork();
        }

        @Override
        public String getTag() {
            return "PROXY_FETCH_WHITE_LIST";
        }

        @Override
        public String getTaskName() {
            return "PROXY_FETCH_WHITE_LIST";
        }

        @Override
        public int getStrategy() {
            return 1;
        }
    };

    public static WhiteListManager getInstance() {
        if (instance == null) {
            synchronized (WhiteListManager.class) {
                if (instance == null) {
                    instance = new WhiteListManager();
                }
            }
        }
        return instance;
    }

    /**
     * Resetting loaded and fetched lets the next loadFromFile read the file again and lets
     * isUrlWhitelisted trigger a new fetch.
     */
    public void clearWhiteList() {
        whiteList.clear();
        fetched = false;
        loaded = false;
        requesting.set(false);
    }

    public boolean isUrlWhitelisted(String url) {
        // The gates run in order: a logged-in user, corporate authorisation, ProxyManager's
        // enabled flag, then a non-empty URL; failing any returns false.
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.w(TAG, "user is null");
            return false;
        }
        boolean isAuthed = user.isCorpAuthed();
        boolean isUsable = ProxyManager.getInstance().isEnabled();
        if (!isAuthed || !isUsable) {
            LogUtil.w(TAG, "isSecondAuthed:" + isAuthed + ", isUsable:" + isUsable);
            return false;
        }

        if (TextUtils.isEmpty(url)) return false;

        // Reads the field once so a concurrent setWhiteList, which swaps the reference, cannot
        // change the list under the loop.
        List<String> whiteList = this.whiteList;
        if (whiteList.isEmpty()) {
            LogUtil.w(TAG, "whiteList isEmpty");
            // Non-personal accounts never fetch and a list already fetched is not requested again;
            // otherwise a background fetch is submitted and this call still answers false.
            if (!CorpLogic.getInstance().isPersonalAccount() || fetched) {
                return false;
            }
            TaskExecutor.getInstance().submit(this::requestWhiteList);
            return false;
        }

        Uri thisUri = Uri.parse(url);
        String thisHost = thisUri.getHost();
        if (TextUtils.isEmpty(thisHost)) return false;
        int targetPort;
        if (thisUri.getPort() != -1) {
            targetPort = thisUri.getPort();
        } else if (url.startsWith("http://")) {
            targetPort = 80;
        } else {
            targetPort = 443;
        }

        for (String white : whiteList) {
            Uri whiteUri = Uri.parse("https://" + white);
            String whiteHost = whiteUri.getHost();
            if (TextUtils.isEmpty(whiteHost)) continue;
            int whitePort = whiteUri.getPort();

            if (!thisHost.equals(whiteHost)) continue;
            if (whitePort != -1 && targetPort == whitePort) return true;
            if (whitePort == -1 && (targetPort == 80 || targetPort == 443)) return true;
        }

        return false;
    }

    public synchronized void setWhiteList(List<String> whiteList) {
        // A null or empty list is ignored, keeping any earlier list; otherwise the given list
        // object itself becomes the field.
        if (whiteList == null || whiteList.isEmpty()) return;
        this.whiteList = whiteList;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }


    public void loadFromFile() {
        // Only personal accounts read the file. loaded is set before reading, so a missing or
        // unreadable file is not retried until clearWhiteList.
        if (!CorpLogic.getInstance().isPersonalAccount()) {
            LogUtil.w(TAG, "load not baiduer");
            return;
        }
        if (loaded) {
            LogUtil.w(TAG, "load loaded");
            return;
        }
        loaded = true;
        try {
            byte[] buffer = new byte[MAX_FILE_SIZE];
            FileInputStream fis = HiApplication.getInstance().getApplicationContext().openFileInput(WHITE_LIST_FILE_NAME);
            // One read of up to 32768 bytes; if bytes remain afterwards the file is treated as
            // oversized and deleted instead of parsed.
            int len = fis.read(buffer);
            if (fis.available() > 0) {
                fis.close();
                LogUtil.d(TAG, "load exceeds max length");
                HiApplication.getInstance().getApplicationContext().deleteFile(WHITE_LIST_FILE_NAME);
                return;
            }
            fis.close();
            LogUtil.d(TAG, "load read:" + len);
            String response = new String(buffer, 0, len);
            // The parse result is ignored here; contents that do not parse leave the list as it
            // was, and exceptions are only logged.
            parseResponse(response);
            LogUtil.w(TAG, "load successful:" + response);
        } catch (Exception ex) {
            LogUtil.e(TAG, "load:" + ex.getMessage());
        }
    }

    public boolean parseResponse(String response) {
        LogUtil.d(TAG, "parse start");
        WhiteListResponse wlResponse = JSON.parseObject(response, WhiteListResponse.class);
        // A code of 200 with an empty whitelist still returns true, so the fetch handler saves it,
        // yet setWhiteList leaves the current list unchanged.
        if (wlResponse != null && wlResponse.getCode() == 200 && wlResponse.getData().getWhitelist() != null) {
            setWhiteList(wlResponse.getData().getWhitelist());
            LogUtil.d(TAG, "parse true");
            return true;
        }
        LogUtil.d(TAG, "parse false");
        return false;
    }

    public void requestWhiteList() {
        // compareAndSet lets only one caller through until the fetch finishes; later callers
        // return at once.
        if (!requesting.compareAndSet(false, true)) {
            LogUtil.e(TAG, "requestWhiteList pre not complete");
            return;
        }
        if (!CorpLogic.getInstance().isPersonalAccount()) {
            requesting.set(false);
            return;
        }

        // The fetch runs when the transaction manager schedules fetchTransaction; requesting stays
        // set until its handler reports.
        ScheduledTransactionManager.getInstance().addTransaction(fetchTransaction);
    }


    public void saveToFile(String response) {
        // Encoded with the platform default charset; replies over 32768 bytes are not saved,
        // matching what loadFromFile can read in one buffer.
        byte[] buffer = response.getBytes();
        if (buffer.length > MAX_FILE_SIZE) {
            LogUtil.e(TAG, "save exceeds max len:" + buffer.length);
            return;
        }
        try {
            // MODE_PRIVATE replaces any previous file contents.
            FileOutputStream fos = HiApplication.getInstance().openFileOutput(WHITE_LIST_FILE_NAME, Context.MODE_PRIVATE);
            fos.write(buffer);
            fos.flush();
            fos.close();
            LogUtil.d(TAG, "save successful");
        } catch (IOException e) {
            LogUtil.e(TAG, "save", e);
        }
    }

}
