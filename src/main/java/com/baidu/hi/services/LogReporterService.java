/*
 * Runs a bound service that receives commands as Message objects through a Messenger and forwards
 * them to LocalLogReporter, the account manager and the database helpers. MessageHandler holds the
 * service weakly and routes each message to dispatchMessage by its what code, logging any
 * Throwable instead of letting it escape the handler. The login user id, database key and domain
 * are static, so they are shared within the process and outlive a single service instance.
 * ACTION_SET_USER_INFO and ACTION_CANCEL_UPLOAD set and clear them, while onStartCommand fills the
 * first two only when they are missing.
 */
package com.baidu.hi.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.localreport.LocalLogReporter;

import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.entity.User;
import com.baidu.hi.utils.LogUtil;

import app.db.ToolsDbHelper;
import app.db.BaseDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import account2.AccountManager2;

public class LogReporterService extends BaseProcessService {

    public static final String logTag = "LocalLogReporter";

    public static final String KEY_LOCAL_LOG = "KEY_LOCAL_LOG";
    public static final String KEY_IMMEDIATELY = "KEY_IMMEDIATELY";
    public static final String KEY_SAVE = "KEY_SAVE";
    public static final String KEY_USER_IMID = "KEY_USER_IMID";
    public static final String KEY_DATABASE_ENCRYPTED = "KEY_DATABASE_ENCRYPTED";
    public static final String KEY_USER_DATA = "KEY_USER_DATA";

    /**
     * Values for Message.what, which senders and dispatchMessage must agree on. Codes 2 and 3
     * differ only in which reporter method receives the log.
     */
    public static final int ACTION_SET_USER_INFO = 1;
    public static final int ACTION_UPLOAD_REPORT = 2;
    public static final int ACTION_UPLOAD_REPORT_NO_SAVE = 3;
    public static final int ACTION_START_REPORT = 4;
    public static final int ACTION_CANCEL_UPLOAD = 5;
    public static final int ACTION_FLUSH_REPORTS = 6;
    public static final int ACTION_CLOSE_DB_HELPER = 7;
    public static final int ACTION_START_REPORT_IMMEDIATELY = 8;
    public static final int ACTION_UPDATE_URL = 9;
    public static final int ACTION_START_REPORT_FE = 10;

    /**
     * Static, so every instance in this process sees the same login state; 0 and null mean no
     * user.
     */
    public static long loginUserID;

    public static String databaseEncryptedKey;
    public static String domainBuriedPoint;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, and
     * every Messenger below delivers to it.
     */
    public final Handler handler = new MessageHandler(this);

    @NonNull
    @Override
    public Messenger getMessenger() {
        // Each call wraps the same handler in a new Messenger, so all clients' messages queue on
        // one thread.
        return new Messenger(handler);
    }

    public static class MessageHandler extends Handler {

        /**
         * A weak reference, so queued messages do not keep a destroyed service alive;
         * handleMessage drops messages once the service is gone.
         */
        public final WeakReference<LogReporterService> serviceRef;

        public MessageHandler(LogReporterService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            LogReporterService service = serviceRef.get();
            if (service == null) {
                return;
            }
            try {
                service.dispatchMessage(msg);
            } catch (Throwable e) {
                LogUtil.e(logTag, "", e);
            }
        }

    }

    public void dispatchMessage(@NonNull Message msg) {
        switch (msg.what) {
            case ACTION_SET_USER_INFO:
                Bundle bundle1 = msg.getData();
                // A message without data resets the login state rather than keeping the old user.
                if (bundle1 == null) {
                    loginUserID = 0;
                    databaseEncryptedKey = null;
                    return;
                }
                User nowUser = new User();
                // The Bundle may come from another process, so it needs this class loader before
                // the User parcelable can be read.
                bundle1.setClassLoader(nowUser.getClass().getClassLoader());
                loginUserID = bundle1.getLong(KEY_USER_IMID);
                databaseEncryptedKey = bundle1.getString(KEY_DATABASE_ENCRYPTED);
                nowUser = bundle1.getParcelable(KEY_USER_DATA);
                LogUtil.d(logTag, "LogReporterService => nowUser:" + (nowUser == null ? "null" : "notNull"));

                // The parcelled user is adopted only when the account manager has none, so an
                // existing user is not replaced here.
                if (AccountManager2.getInstance().isNoUser() && nowUser != null) {
                    AccountManager2.getInstance().setNowUser(nowUser);
                }

                LogUtil.w(logTag, "LogReporterService => setUserInfo:" + loginUserID);
                break;
            case ACTION_START_REPORT:
                LogUtil.w(logTag, "ACTION_START_REPORT");
                ArrayList<LocalLog> logs1 = null;
                if (msg.getData() != null) {
                    msg.getData().setClassLoader(LocalLog.class.getClassLoader());
                    logs1 = msg.getData().getParcelableArrayList(KEY_LOCAL_LOG);
                }
                // A null list and an empty list both pass false, along with the list as received.
                boolean isTrueLogList = logs1 != null && !logs1.isEmpty();
                LocalLogReporter.getInstance().startUploadReport(isTrueLogList, logs1);
                break;

            case ACTION_START_REPORT_IMMEDIATELY:
                LogUtil.w(logTag, "ACTION_START_REPORT_IMMEDIATELY");
                LocalLogReporter.getInstance().startUploadReport(true, null);
                break;

            case ACTION_UPLOAD_REPORT:
                // Missing data is ignored, and the log read may still be null if the key is
                // absent.
                if (msg.getData() != null) {
                    msg.getData().setClassLoader(LocalLog.class.getClassLoader());
                    LocalLog localLog = msg.getData().getParcelable(KEY_LOCAL_LOG);
                    LocalLogReporter.getInstance().saveAndReport(localLog);
                }
                break;
            case ACTION_UPLOAD_REPORT_NO_SAVE:
                if (msg.getData() != null) {
                    msg.getData().setClassLoader(LocalLog.class.getClassLoader());
                    LocalLog localLog = msg.getData().getParcelable(KEY_LOCAL_LOG);
                    LocalLogReporter.getInstance().saveAndReportDelayed(localLog);
                }
                break;

            case ACTION_CANCEL_UPLOAD:
                // Clears the static login state and the account user before cancelling, so later
                // commands see no user until ACTION_SET_USER_INFO or onStartCommand supplies one.
                loginUserID = 0;
                databaseEncryptedKey = null;

                AccountManager2.getInstance().clearNowUser();
                LocalLogReporter.getInstance().cancelPendingTasks();
                LogUtil.w(logTag, "ACTION_CANCEL_UPLOAD");
                break;
            case ACTION_FLUSH_REPORTS:
                BaseDao.clearAllCache();
                break;
            case ACTION_CLOSE_DB_HELPER:
                ToolsDbHelper.closeAllHelpers();
                break;
            case ACTION_UPDATE_URL:
                pickUpUrl(msg.getData());
                break;
            case ACTION_START_REPORT_FE:
                LogUtil.w(logTag, "ACTION_START_REPORT_FE");
                // Without data this returns early. Absent booleans read as false.
                if (msg.getData() == null) {
                    return;
                }
                msg.getData().setClassLoader(LocalLog.class.getClassLoader());
                ArrayList<LocalLog> logs = msg.getData().getParcelableArrayList(KEY_LOCAL_LOG);
                boolean immediately = msg.getData().getBoolean(KEY_IMMEDIATELY);
                boolean saveReport = msg.getData().getBoolean(KEY_SAVE);
                LocalLogReporter.getInstance().startUploadReportsFe(immediately, logs, saveReport);

                break;
            default:
                break;
        }
    }

    /**
     * Reads the domain extra. A null or empty value leaves the previous domainBuriedPoint in place
     * but is still logged.
     */
    public final void pickUpUrl(Bundle data) {
        if (data == null) {
            return;
        }
        try {
            String domainBuriedPointTemp = data.getString("key_domain_buried_point");
            if (!TextUtils.isEmpty(domainBuriedPointTemp)) {
                domainBuriedPoint = domainBuriedPointTemp;
            }
            LogUtil.w(logTag, "pickUpUrl:" + domainBuriedPointTemp);
        } catch (Throwable t) {
            LogUtil.e(logTag, "", t);
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.w(logTag, "onDestroy");
        // Removing every pending callback and message stops queued commands from running after the
        // service is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.w(logTag, "onBind");
        // Bind extras may carry the domain, and pickUpUrl accepts null extras.
        pickUpUrl(intent.getExtras());
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.w(logTag, "onStartCommand");
        if (intent != null) {
            int imId = intent.getIntExtra(KEY_USER_IMID, 0);
            String encryptedKey = intent.getStringExtra(KEY_DATABASE_ENCRYPTED);
            // Start extras only fill a missing identity: with loginUserID 0, an imId of 42 and a
            // non-empty key, both are adopted, while an id and key already set are kept. The id is
            // read as an int here.
            if ((loginUserID <= 0 || TextUtils.isEmpty(databaseEncryptedKey)) && imId > 0 && !TextUtils.isEmpty(encryptedKey)) {
                loginUserID = imId;
                databaseEncryptedKey = encryptedKey;
            }
            pickUpUrl(intent.getExtras());
        }
        // START_REDELIVER_INTENT makes the system deliver the last intent again if it kills the
        // service, so the identity and domain extras are applied again on restart.
        return START_REDELIVER_INTENT;
    }

}
