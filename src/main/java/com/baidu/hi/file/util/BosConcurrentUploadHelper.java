/*
 * Uploads a file's parts concurrently through a PartUploader, and the calling thread blocks until
 * there is a final outcome. execute submits the shared uploadWorker up to MAX_THREADS times. Each
 * run claims the next pending slot in partStates through nextPendingPart, uploads that part, and
 * then records success, a retry, a pause or cancel, or a final failure. finish stores the first
 * outcome and releases doneLatch, and execute waits on that latch for at most TIMEOUT_MINUTES
 * before returning resultCode or rethrowing failure.
 */
package com.baidu.hi.file.util;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.baidu.hi.file.transaction.FileTransactionCode;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BosConcurrentUploadHelper {

    public static final String TAG = "BosConcurrentUploadHelper";

    public static final int TIMEOUT_MINUTES = 20;

    public static final int MAX_THREADS = 2;

    /**
     * The retry budget is counted across the whole upload, not per part.
     */
    @VisibleForTesting
    public static final int MAX_RETRY_COUNT = 3;

    /**
     * Procedure results are negative so that they can never collide with a part index, which is
     * always 0 or more.
     */
    public static final int PROCEDURE_SUCCESS = -1;

    public static final int PROCEDURE_FAILED = -2;

    public static final int NO_PENDING_PART = -3;

    public static final int PART_PENDING = 0;

    public static final int PART_UPLOADING = 2;

    public static final int PART_SUCCESS = 3;

    public static final int PART_FAILED = 4;

    public final PartUploader partUploader;

    public final int[] partStates;

    public int retryCount = 0;

    // Procedure -1 success; -2 failed; >= 0 part index pending
    @ProcedureState
    public int nextPendingPart() {
        if (resultCode != null || failure != null) {
            // Exit Current Thread
            return NO_PENDING_PART;
        }

        // The scan finds the lowest pending index and marks it PART_UPLOADING before returning it.
        // For example, [SUCCESS, UPLOADING, PENDING] returns 2, [SUCCESS, UPLOADING, SUCCESS]
        // returns NO_PENDING_PART, and all SUCCESS returns PROCEDURE_SUCCESS.
        boolean nextPendingExists = false;
        // Start from beginning, skip already finished parts.
        for (int i = 0; i < partStates.length; ++i) {
            switch (partStates[i]) {
                case PART_PENDING:
                    partStates[i] = PART_UPLOADING;
                    return i;
                case PART_UPLOADING:
                    // Current part uploading in another thread
                    nextPendingExists = true;
                    break;
                // A failed part ends the scan at once, even if later parts are still pending.
                case PART_FAILED:
                    return PROCEDURE_FAILED;
                case PART_SUCCESS:
                default:
                    break;
            }
        }

        if (nextPendingExists) {
            // Exit current thread for no other pending
            return NO_PENDING_PART;
        } else {
            // Procedure Success
            return PROCEDURE_SUCCESS;
        }
    }

    public final CountDownLatch doneLatch;

    /**
     * Once resultCode or failure is set, later calls return at once and the first outcome is kept.
     * The method is synchronized on the helper so that two threads cannot both pass the check.
     */
    public synchronized void finish(FileTransactionCode resultCode, @Nullable Exception failure) {
        if (this.resultCode != null || this.failure != null) {
            return;
        }
        this.resultCode = resultCode;
        this.failure = failure;
        doneLatch.countDown();
    }

    public FileTransactionCode resultCode = null;

    public Exception failure;

    public BosConcurrentUploadHelper(int partsCount, PartUploader partUploader) {
        partStates = new int[partsCount];
        this.partUploader = partUploader;
        doneLatch = new CountDownLatch(1);
        Arrays.fill(partStates, PART_PENDING);
        LogUtil.w(TAG, "Procedure Start: partsCount -> " + partsCount);
    }

    /**
     * execute submits this one Runnable instance for every thread, so synchronized (this) inside
     * it locks a single monitor shared by all workers.
     */
    public final Runnable uploadWorker = new Runnable() {
        @Override
        public void run() {
            // Any exception that escapes the loop, including one from uploadPart, is stored
            // through finish so that execute rethrows it.
            try {
                runWorker();
            } catch (Exception ex) {
                finish(null, ex);
            }
        }

        private void runWorker() {
            while (true) {
                int currentPart;
                synchronized (this) {
                    currentPart = nextPendingPart();
                    // Only the worker that finds every part successful reports SUCCESS. A
                    // PROCEDURE_FAILED exit depends on the finish call already made by the worker
                    // that marked the part as failed.
                    if (currentPart == PROCEDURE_SUCCESS) {
                        LogUtil.w(TAG, "Procedure Success");
                        finish(FileTransactionCode.SUCCESS, null);
                        return;
                    } else if (currentPart == PROCEDURE_FAILED) {
                        LogUtil.w(TAG, "Procedure Failed");
                        return;
                    } else if (currentPart == NO_PENDING_PART) {
                        LogUtil.w(TAG, "Thread exit for no other pending part");
                        return;
                    }
                }

                LogUtil.w(TAG, "Part upload: index -> " + currentPart);
                // The upload runs outside the lock, so another worker can claim and upload a
                // different part at the same time.
                FileTransactionCode resultCode = partUploader.uploadPart(currentPart);
                synchronized (this) {
                    if (resultCode == FileTransactionCode.SUCCESS) {
                        LogUtil.w(TAG, "Part success: index -> " + currentPart);
                        setPartState(currentPart, PART_SUCCESS);
                    } else if (resultCode == FileTransactionCode.PAUSED
                            || resultCode == FileTransactionCode.CANCELLED) {
                        // A pause or cancel puts the part back to PART_PENDING and ends the
                        // procedure with that code. Any other worker then stops at its next
                        // nextPendingPart call.
                        LogUtil.w(TAG, "Thread exit for user cancel");
                        setPartState(currentPart, PART_PENDING);
                        finish(resultCode, null);
                        return;
                    } else {
                        // The post-increment compares the old count, so old values 0, 1 and 2
                        // retry and old value 3 fails. Four failed attempts across all parts
                        // therefore end the procedure. Any code other than SUCCESS, PAUSED or
                        // CANCELLED, including null, arrives here.
                        if (retryCount++ < MAX_RETRY_COUNT) {
                            LogUtil.w(TAG, "Part failed&retry: index -> "
                                    + currentPart + " ;retry times -> " + retryCount);
                            // Resetting the part to pending lets the next scan, by any worker,
                            // claim it again. retryPart is called while the lock is still held.
                            setPartState(currentPart, PART_PENDING);
                            // Part failed && retry
                            scheduleRetry(currentPart, retryCount);
                        } else {
                            LogUtil.w(TAG, "Part&Procedure failed: index -> " + currentPart);
                            setPartState(currentPart, PART_FAILED);
                            finish(resultCode, null);
                        }
                    }
                }
            }
        }
    };

    public void setPartState(int part, int state) {
        partStates[part] = state;
    }

    public void scheduleRetry(int index, int retryCount) {
        partUploader.retryPart(index, retryCount);
    }

    public FileTransactionCode execute() throws Exception {
        int threadCount = Math.min(partStates.length, MAX_THREADS);
        for (int i = 0; i < threadCount; ++i) {
            TaskExecutor.getInstance().execute(uploadWorker);
        }

        try {
            // On timeout, await returns false, and the method returns whatever resultCode holds,
            // which is null if no worker has called finish.
            if (doneLatch.await(TIMEOUT_MINUTES, TimeUnit.MINUTES)) {
                LogUtil.w(TAG, "countDownLatch.await true");
            }
        } catch (InterruptedException ex) {
            LogUtil.e(TAG, "", ex);
            finish(null, ex);
        }
        if (failure != null) {
            throw failure;
        }
        return resultCode;
    }

    @IntDef({PART_PENDING, PART_UPLOADING, PART_SUCCESS, PART_FAILED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PartState {}

    @IntDef({PROCEDURE_FAILED, PROCEDURE_SUCCESS, NO_PENDING_PART})
    @IntRange(from = NO_PENDING_PART, to = Integer.MAX_VALUE)
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProcedureState {}

    /**
     * uploadPart steers the worker by returning SUCCESS, PAUSED or CANCELLED, and any other code
     * counts as a failed attempt. retryPart receives the shared retry count.
     */
    public interface PartUploader {
        @WorkerThread
        FileTransactionCode uploadPart(int index);

        @WorkerThread
        void retryPart(int index, int retryCount);
    }
}
