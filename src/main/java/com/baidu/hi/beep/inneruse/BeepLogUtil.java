/*
 * Keeps BEEP's own diagnostic log. writeLog formats each record with user, device, time and
 * thread, AES-encrypts it, and appends it as one Base64 line to a per-day file under
 * BPInnerManager's app root. scheduleUpload uses a last-success timestamp in SharedPreferences and
 * the Wi-Fi state to decide whether to upload now or arm a one-shot task on a shared Timer for
 * when a day has passed. uploadLogs sends files up to a week old through BPInnerManager's network
 * service and deletes what was sent or is stale. It records the timestamp only after a fully
 * successful pass.
 */
package com.baidu.hi.beep.inneruse;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;

import com.baidu.hi.beep.IBPBaseAbility;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BeepLogUtil {
    public static final String TAG = "ZLog";
    //小于时，不LOG
    public static final int MIN_PRINT_LEVEL = Log.DEBUG;
    //上次日志全部上传成功的时间
    public static final String LAST_UPDATE_TIME_KEY = "LAST_UPDATE_TIME";
    /**
     * Fields in order: user, device id, the same date as %tF (year-month-day), %tT
     * (hour:minute:second) and %tL (milliseconds), then the thread-prefixed tag and the message.
     */
    public static final String LOG_LINE_FORMAT = "[%s@%s][%tF %tT %tL][%s]%s";
    //BEEP上次日志
    public static final String LOG_FILE_SUFFIX = ".beep.logrecord";

    /**
     * 86,400,000 and 604,800,000 milliseconds; both fit in an int.
     */
    public static final int ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;
    public static final int ONE_WEEK_MILLIS = 1000 * 60 * 60 * 24 * 7;

    /**
     * One Timer shared by all calls. pendingUploadTask holds its only armed upload task, so a
     * newer schedule can cancel the older one.
     */
    public static final Timer uploadTimer = new Timer();

    //等待执行的定时上传任务
    private static TimerTask pendingUploadTask;

    /**
     * Only an active Wi-Fi connection counts. No active network gives false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void deleteRecursively(File f) {
        FileUtil2.deleteRecursively(f, true);
    }

    /**
     * AES/CBC/PKCS5Padding with a fixed key and IV, Base64 without line breaks so each record
     * stays on one line. On any exception it logs the error and returns an empty string.
     */
    public static String encryptAes(String content) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec("AES_KEY_16_BYTES".getBytes(), "AES");
            IvParameterSpec iv = new IvParameterSpec("AES_IV_16_BYTES_".getBytes());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
            return new String(Base64.encode(encrypted, Base64.NO_WRAP));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        return "";
    }

    /**
     * Synchronized so appends from different threads don't interleave in the file. Does nothing
     * until BPInnerManager is initialized. User and device stay empty when no base ability is set.
     */
    public synchronized static void writeLog(String tag, String content) {
        if (!BPInnerManager.instance().isInit())
            return;
        try {
            String username = "";
            String deviceId = "";
            IBPBaseAbility baseAbility = BPInnerManager.instance().getBaseAbility();
            if (baseAbility != null) {
                username = baseAbility.getCurrentUsername();
                deviceId = baseAbility.getDeviceId();
            }
            Date date = new Date();
            // The thread name goes into the record before formatting, as in "main:Tag".
            tag = Thread.currentThread().getName() + ":" + tag;
            content = String.format(Locale.getDefault(), LOG_LINE_FORMAT, username, deviceId, date, date, date, tag, content);
            //日志写入
            content = encryptAes(content);
            File file = getLogFile();
            if (file != null) {
                // Opened in append mode, so earlier records in today's file are kept.
                PrintStream print = new PrintStream(new FileOutputStream(file, true));
                print.println(content);
                print.close();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * Returns null when the directory is missing and cannot be created; writeLog and uploadLogs
     * then skip their work.
     */
    public static File getLogDir() {
        File dir = new File(BPInnerManager.appRootPath + "/BeepLogs/");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * The file name is the current date as %tF plus ".log", so each calendar day gets its own
     * file. Returns null if the file cannot be created.
     */
    public static File getLogFile() throws IOException {
        //每天一个日志文件，以日期命名
        Date date = new Date();
        String name = String.format(Locale.getDefault(), "%tF.log", date);
        File dir = getLogDir();
        if (dir != null) {
            File file = new File(dir, name);
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        }
        return null;
    }


    /**
     * Returns at once when the pull config disables log upload. If more than a day has passed
     * since the last full upload, it uploads now, but only with a context and Wi-Fi. Otherwise it
     * arms a task for the moment a day is up. For example, a success 10 hours ago gives a delay of
     * 14 hours. A missing context or stored value leaves lastSuccessTime at 0, which always takes
     * the first branch.
     */
    public static void scheduleUpload(final Context context) {
        if (!BPInnerManager.instance().getPullConfig().isLogUpload()) {
            return;
        }
        long lastSuccessTime = 0;
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(LOG_FILE_SUFFIX, Context.MODE_PRIVATE);
            lastSuccessTime = preference.getLong(LAST_UPDATE_TIME_KEY, 0);
        }
        long now = System.currentTimeMillis();
            if (now - lastSuccessTime > ONE_DAY_MILLIS) {//距上次上传超过一天
                if (context != null && isWifiConnected(context)) {//wifi上
                    uploadLogsAsync(context);
                }
            } else { //Timer定时去日志上传
                // Cancels any earlier task so repeated calls leave one armed upload.
                if (pendingUploadTask != null) {
                    pendingUploadTask.cancel();
                }
                pendingUploadTask = new TimerTask() {//定时任务备份日志
                    @Override
                    public void run() {
                        // Wi-Fi is checked again when the timer fires. The Timer thread is not the
                        // main looper, so the upload runs directly on it.
                        if (isWifiConnected(context)) {
                            uploadLogsAsync(context);
                        }
                    }
                };
                uploadTimer.schedule(pendingUploadTask, lastSuccessTime + ONE_DAY_MILLIS - now);
            }
    }


    /**
     * Walks the log directory. Non-.log entries are deleted. Logs dated more than a week ago are
     * deleted without upload. The rest are uploaded one by one and deleted on success, while a
     * failed one stays for the next pass. Any exception ends the pass and skips the timestamp
     * update.
     */
    public static void uploadLogs(@Nullable Context context) {
        try {
            File dir = getLogDir();
            if (dir != null && dir.listFiles() != null) {
                boolean lastAllSucceeded = true;//一次所有LOG
                SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                for (File file : dir.listFiles()) {
                    if (file.isFile() && file.getName().endsWith(".log")) {
                        // The name before the last dot must parse as yyyy-MM-dd. A name that does
                        // not parse throws, which stops the whole loop through the outer catch.
                        Date fileDate = timeFormat.parse(file.getName().substring(0, file.getName().lastIndexOf(".")));//日志期时间
                        // Age is counted from midnight of the file's date in the default time
                        // zone. A file named three days back is uploaded; one named eight days
                        // back is deleted.
                        if (fileDate == null || System.currentTimeMillis() - fileDate.getTime() > ONE_WEEK_MILLIS) {//只上传一周内的日志，更早的直接删除
                            deleteRecursively(file);
                        } else {
                            if (BPInnerManager.instance().getNetworkService().uploadLog(file)) {
                                deleteRecursively(file);
                            } else {//不删除，下次LOG
                                lastAllSucceeded = false;
                            }
                        }
                    } else {
                        deleteRecursively(file);//非日志文件直接删除
                    }
                }
                // An empty directory also counts as all succeeded and refreshes the timestamp that
                // scheduleUpload compares against.
                if (lastAllSucceeded && context != null) {
                    SharedPreferences preference = context.getSharedPreferences(LOG_FILE_SUFFIX, Context.MODE_PRIVATE);
                    preference.edit().putLong(LAST_UPDATE_TIME_KEY, System.currentTimeMillis()).apply();//次BEEP LOG
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }


    /**
     * On the main thread the pass runs on a new thread. On any other thread it runs inline, so the
     * caller blocks until the uploads finish.
     */
    public static void uploadLogsAsync(final Context context) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadLogs(context);
                }
            }).start();
        } else {
            uploadLogs(context);
        }
    }

    public static void debug(String tag, String msg) {
        printLog(Log.DEBUG, tag, msg);
    }
    public static void info(String tag, String msg) {
        printLog(Log.INFO, tag, msg);
    }


    /**
     * DEBUG is the floor, so only VERBOSE is dropped. debug and info always reach logcat.
     */
    public static void printLog(int priority, String tag, String msg) {
        if (priority >= MIN_PRINT_LEVEL) {
            Log.println(priority, tag, msg);
        }
    }


}
