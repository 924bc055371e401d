/*
 * Runs one file transfer on a worker thread and passes its result to registered callbacks. The
 * constructor registers the instance in TransactionRegistry under its hash code. run() calls the
 * subclass doTransfer(), tells the listeners, and removes the entry again in its finally block.
 * Pause and cancel are volatile flags that subclasses poll, and cancelWorkFlow() hands off to the
 * subclass onStop(), so a flag should be set before it is called. The report helpers copy timing,
 * the resolved server address, request headers and proxy settings into an FShareFileReport, as a
 * TransferProcess on success or an HttpFailureInfo otherwise.
 */
package app.chat.upload;

import android.net.Uri;

import com.baidu.hi.HiApplication;
import com.baidu.hi.file.bos.BosRespCode;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.fileshare.FShareRespCode;
import com.baidu.hi.file.fileshare.report.FShareFileReport;
import com.baidu.hi.file.transaction.FileTransactionCode;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.utils.FileTypeUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;

import app.bos.BOSBaseProcessor;
import app.bos.http.HttpHeader;
import app.bos.loader.BosBaseLoader;
import app.processor.BaseProcessor;
import app.file.transfer.TransactionCallback;
import app.task.CancelableTask;
import app.transfer.HttpFailureInfo;
import app.transfer.TransferProcess;
import fileshare.loader.FShareBaseLoader;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseTransaction implements UploadTransactionTask {

    public static final String LOG_TAG = "BaseTransaction";

    /**
     * Cancelable requests a subclass has started; ChatDownloadFileTransaction.onStop() cancels
     * each entry.
     */
    public final List<CancelableTask<?>> requests = new ArrayList<>();

    /**
     * BOS processors in use. A subclass adds a processor around its getResponse() call so that
     * onStop() can cancel it from another thread.
     */
    public final List<BOSBaseProcessor<?>> downloaders = new ArrayList<>();

    /**
     * A synchronized list, so addListener can lock on the list itself to make contains-then-add
     * atomic.
     */
    public final List<TransactionCallback> listeners = Collections.synchronizedList(new ArrayList<TransactionCallback>());

    /**
     * Volatile, so a flag set by the thread calling cancelWorkFlow() is seen by the transfer
     * thread at its next check.
     */
    public volatile boolean paused = false;

    public volatile boolean cancelled = false;

    /**
     * True from the start of run() until a result or exception is delivered. A null result from
     * doTransfer() leaves it true.
     */
    public volatile boolean running = false;

    public int resultType;

    /**
     * Last BOS response code seen, written by subclasses from response.respCode.getCode().
     */
    public int responseCode;

    /**
     * Set when run() starts and again by resetStartTime(). The report helpers use it as the begin
     * time of a TransferProcess, and the elapsed-time logs measure from it.
     */
    public long startTime;

    public int attemptCount;

    /**
     * Registers under hashCode(), the same key run() removes in its finally block, so an instance
     * that never runs stays registered.
     */
    public BaseTransaction() {
        TransactionRegistry.getInstance().putTransaction(hashCode(), this);
    }

    public void addListener(TransactionCallback listener) {
        // Holding the list's own lock stops another thread from adding between the check and the
        // add, so each callback is stored at most once.
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Any exception from the subclass onStop() is logged and swallowed. The shown onStop() acts
     * only when paused or cancelled is already true.
     */
    public void cancelWorkFlow() {
        try {
            onStop();
        } catch (Exception e) {
            LogUtil.e(getTag(), "Final cancelWorkFlow error", e);
            LogUtil.e(LOG_TAG, "", e);
        }
    }

    public abstract FileTransactionCode doTransfer() throws Exception;

    /**
     * file.report must be non-null. tranType is 2 when sendStatus is true and 1 otherwise, and
     * tranOpt is always 1.
     */
    public void fillReport(boolean sendStatus, FShareFile file) {
        file.report.setChatId(file.targetId);
        file.report.setChatType(file.targetType);
        file.report.setFid(file.fileId);
        file.report.setFileSize(file.fileSize);
        file.report.setFileName(file.fileName);
        file.report.setFileType(FileTypeUtil.getExtension(file.fileName));
        file.report.setTranType(sendStatus ? 2 : 1);
        file.report.setTranOpt(1);
    }

    public void notifyMessage(String fileName) {
        if (getListeners() == null) {
            return;
        }
        for (final TransactionCallback listener : getListeners()) {
            if (listener == null) {
                continue;
            }
            listener.onFileName(fileName);
        }
    }

    /**
     * 通知主模块任务结束
     *
     * @param code 返回码
     */
    public void notifyFinished(FileTransactionCode code) {
        // Clears running and delivers the code with an empty message, the same steps run() takes
        // after a non-null doTransfer() result.
        long endTime = System.currentTimeMillis();
        LogUtil.i(getTag(), "File Transaction cost " + (endTime - startTime) + "(ms)");
        running = false;
        LogUtil.i(getTag(), "Final startWorkFlow result: " + code);
        if (getListeners() == null) {
            return;
        }
        for (final TransactionCallback listener : getListeners()) {
            if (listener == null) {
                continue;
            }
            listener.onTransactionStatus(code, "");
        }
    }

    /**
     * Hook called from run()'s finally block on every exit, before the transaction leaves the
     * registry; empty here.
     */
    @Override
    public void onComplete() {
    }

    /**
     * Records one BOS request under process type 6. It does nothing if report, loader or processor
     * is null.
     */
    public void reportBosResult(BosRespCode code,
                                String message,
                                FShareFileReport report,
                                BosBaseLoader loader,
                                BaseProcessor processor) {
        if (report == null || loader == null || processor == null) {
            return;
        }

        String serviceIp = null;
        StringBuilder requestHeaders = new StringBuilder();
        try {
            // Resolves the loader's host for the report. If the lookup fails, serviceIp stays null
            // and reporting continues.
            serviceIp = InetAddress.getByName(Uri.parse(loader.baseUrl).getHost()).getHostAddress();
        } catch (UnknownHostException e) {
            LogUtil.e(LOG_TAG, "", e);
        }
        // Headers are flattened into name:value lines and null entries are skipped; two headers
        // give "A:1\nB:2\n".
        if (processor.getHeaders() != null) {
            for (final HttpHeader header : processor.getHeaders()) {
                if (header == null) {
                    continue;
                }
                requestHeaders.append(header.getName());
                requestHeaders.append(":");
                requestHeaders.append(header.getValue());
                requestHeaders.append("\n");
            }
        }
        // Falls back to 1 second when the processor has no timeout object.
        int timeoutSeconds = processor.getTimeout() != null ? processor.getTimeout().getTimeoutSeconds() : 1;
        // Success and partial success add a TransferProcess from startTime to now. Any other code
        // stores an HttpFailureInfo, replacing whatever report.httpError held before.
        if (code == BosRespCode.SUCCESS
                || code == BosRespCode.PART_SUCCESS) {
            TransferProcess process = new TransferProcess(
                    6,
                    startTime,
                    System.currentTimeMillis(),
                    timeoutSeconds,
                    serviceIp);

            report.addProcess(process);

        } else {
            // The failure record carries the request id and numeric code as strings, no cookie,
            // and the JVM proxy host, taking http.proxyHost first and https.proxyHost if that is
            // unset.
            HttpFailureInfo info = new HttpFailureInfo(6,
                    processor.getRequestId() + "",
                    code.getCode() + "",
                    message,
                    requestHeaders.toString(),
                    null,
                    loader.getReportProxy(),
                    System.getProperty("http.proxyHost") == null ? System.getProperty("https.proxyHost") : System.getProperty("http.proxyHost"),
                    timeoutSeconds,
                    serviceIp);
            report.httpError = info;
        }
    }


    /**
     * Reports like reportBosResult, except that the process type is 5 when resume is true and 4
     * otherwise.
     */
    public void reportBosResultWithFlag(boolean resume,
                                        BosRespCode code,
                                        String message,
                                        FShareFileReport report,
                                        BosBaseLoader loader,
                                        BaseProcessor processor) {
        if (report == null || loader == null || processor == null) {
            return;
        }

        String serviceIp = null;
        StringBuilder requestHeaders = new StringBuilder();
        try {
            serviceIp = InetAddress.getByName(Uri.parse(loader.baseUrl).getHost()).getHostAddress();
        } catch (UnknownHostException e) {
            LogUtil.e(LOG_TAG, "", e);
        }
        if (processor.getHeaders() != null) {
            for (final HttpHeader header : processor.getHeaders()) {
                if (header == null) {
                    continue;
                }
                requestHeaders.append(header.getName());
                requestHeaders.append(":");
                requestHeaders.append(header.getValue());
                requestHeaders.append("\n");
            }
        }
        int timeoutSeconds = processor.getTimeout() != null ? processor.getTimeout().getTimeoutSeconds() : 1;
        if (code == BosRespCode.SUCCESS
                || code == BosRespCode.PART_SUCCESS) {
            TransferProcess process = new TransferProcess(
                    resume ? 5 : 4,
                    startTime,
                    System.currentTimeMillis(),
                    timeoutSeconds,
                    serviceIp);
            report.addProcess(process);

        } else {
            HttpFailureInfo info = new HttpFailureInfo(resume ? 5 : 4,
                    processor.getRequestId() + "",
                    code.getCode() + "",
                    message,
                    requestHeaders.toString(),
                    null,
                    loader.getReportProxy(),
                    System.getProperty("http.proxyHost") == null ? System.getProperty("https.proxyHost") : System.getProperty("http.proxyHost"),
                    timeoutSeconds,
                    serviceIp);
            report.httpError = info;
        }
    }

    /**
     * Uses the caller's transType, and OK, FAST_UPLOAD and FILE_EXIST count as success. Unlike the
     * BOS variants, the failure record includes loader.getReportCookie().
     */
    public void reportFShareResult(int transType,
                                   FShareRespCode code,
                                   String message,
                                   FShareFileReport report,
                                   FShareBaseLoader loader,
                                   BaseProcessor processor) {
        if (report == null || loader == null || processor == null) {
            return;
        }

        String serviceIp = null;
        StringBuilder requestHeaders = new StringBuilder();
        try {
            serviceIp = InetAddress.getByName(Uri.parse(loader.baseUrl).getHost()).getHostAddress();
        } catch (UnknownHostException e) {
            LogUtil.e(LOG_TAG, "", e);
        }
        if (processor.getHeaders() != null) {
            for (final HttpHeader header : processor.getHeaders()) {
                if (header == null) {
                    continue;
                }
                requestHeaders.append(header.getName());
                requestHeaders.append(":");
                requestHeaders.append(header.getValue());
                requestHeaders.append("\n");
            }
        }
        int timeoutSeconds = processor.getTimeout() != null ? processor.getTimeout().getTimeoutSeconds() : 1;
        if (code == FShareRespCode.OK
                || code == FShareRespCode.FAST_UPLOAD
                || code == FShareRespCode.FILE_EXIST) {
            TransferProcess process = new TransferProcess(
                    transType,
                    startTime,
                    System.currentTimeMillis(),
                    timeoutSeconds,
                    serviceIp);

            report.addProcess(process);

        } else {
            HttpFailureInfo info = new HttpFailureInfo(transType,
                    processor.getRequestId() + "",
                    code.getCode() + "",
                    message,
                    requestHeaders.toString(),
                    loader.getReportCookie(),
                    loader.getReportProxy(),
                    System.getProperty("http.proxyHost") == null ? System.getProperty("https.proxyHost") : System.getProperty("http.proxyHost"),
                    timeoutSeconds,
                    serviceIp);
            report.httpError = info;
        }
    }

    @Override
    public void run() {
        try {
            running = true;
            // Names the worker thread after getTag() so its log lines and thread name identify
            // this transfer.
            Thread.currentThread().setName(getTag());
            startTime = System.currentTimeMillis();
            LogUtil.i(getTag(), "File Transaction start " + startTime);
            // A null code returns at once, without notifying listeners or clearing running. The
            // finally block still runs onComplete() and unregisters.
            final FileTransactionCode code = doTransfer();
            if (code == null) {
                return;
            }
            long endTime = System.currentTimeMillis();
            LogUtil.i(getTag(), "File Transaction cost " + (endTime - startTime) + "(ms)");
            running = false;
            LogUtil.i(getTag(), "Final startWorkFlow result: " + code);
            if (getListeners() != null) {
                for (final TransactionCallback listener : getListeners()) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onTransactionStatus(code, "");
                }
            }

            // Listeners are notified first, then the forbidden-download dialog is posted to the UI
            // thread.
            if (code == FileTransactionCode.FILE_DOWNLOADING_FORBIDDEN) {
                HiApplication.getInstance().runOnUIThread(() -> notifyDownloadForbidden());
            }
        } catch (Throwable e) {
            running = false;
            LogUtil.e(getTag(), "Final startWorkFlow error", e);
            if (getListeners() != null) {
                for (final TransactionCallback listener : getListeners()) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onTransactionStatus(FileTransactionCode.EXCEPTION_ERROR, e.getMessage());
                }
            }
        } finally {
            // Runs on every exit path, so the entry added by the constructor is removed even after
            // an exception.
            onComplete();
            TransactionRegistry.getInstance().removeTransaction(hashCode());
        }
    }

    public static void notifyDownloadForbidden() {
        FlutterPageLauncher.openFileSecurityRemindDialog(HiApplication.context);
    }

    /**
     * Subclasses call this before each request, so the next report spans only that request.
     */
    public void resetStartTime() {
        this.startTime = System.currentTimeMillis();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getResultType() {
        return resultType;
    }

    /**
     * Maps the generation label to a number: WIFI to 10, 2G to 1, 4G and 5G to 5, and any other
     * label to 2. A null label would throw from the string switch.
     */
    public int getNetworkType() {
        String type = NetworkUtil2.getNetworkGeneration();
        switch (type) {
            case "WIFI":
                return 10;
            case "2G":
                return 1;
            case "4G":
            case "5G":
                return 5;
            default:
                return 2;
        }
    }

    /** A copy, so a listener registered while the transfer thread notifies can't break the loop. */
    public List<TransactionCallback> getListeners() {
        return new ArrayList<>(listeners);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Setting this alone stops nothing in flight. The transfer polls it at its checkpoints, and
     * cancelWorkFlow() must follow to cancel running requests.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
