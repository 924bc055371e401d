/*
 * Holds ScheduledTransactions until the app comes to the foreground. addTransaction schedules a
 * strategy-1 transaction at once when the app is in the background, and otherwise stores it by
 * task name. Creating the singleton registers a foreground callback that schedules and removes
 * every stored strategy-1 entry. Entries with other strategies wait until flushPending is called
 * with their strategy or clearPending drops them.
 */
package app.schedule;

import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;

import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.schedule.ScheduledTransaction;
import com.baidu.hi.utils.LogUtil;

import monitor.ActivityMonitor;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScheduledTransactionManager {
    public static final String TAG = "ScheduledTransactionManager";
    public static volatile ScheduledTransactionManager instance;
    /**
     * Keyed by task name, so a second transaction with the same name replaces the first.
     */
    public final Map<String, ScheduledTransaction> pendingTransactions = new ConcurrentHashMap<>();

    public static ScheduledTransactionManager getInstance() {
        if (instance == null) {
            synchronized (ScheduledTransactionManager.class) {
                if (instance == null) {
                    instance = new ScheduledTransactionManager();
                }
            }
        }
        return instance;
    }

    public ScheduledTransactionManager() {
        ActivityMonitor.getInstance().addForegroundCallback(new ActivityMonitor.ForegroundCallback() {
            @Override
            public void onForeground() {
                ScheduledTransactionManager.this.flushPending(1);
            }
        });
    }


    /**
     * True only while the app is in the foreground and the delay_background_task gate is on.
     */
    public boolean shouldDelayBackgroundTask() {
        return ActivityMonitor.getInstance().isForeground() && FeatureGatesLogic.getInstance().isFeatureEnabled("delay_background_task");
    }


    @AnyThread
    public void addTransaction(ScheduledTransaction transaction) {
        if (!tryRunImmediately(transaction)) {
            LogUtil.w(TAG, "add pending transaction: " + transaction.getTaskName());
            pendingTransactions.put(transaction.getTaskName(), transaction);
        }
    }

    public final boolean tryRunImmediately(ScheduledTransaction transaction) {
        boolean scheduleNow;
        // Any strategy other than 1 is always stored and never run here.
        if (transaction.getStrategy() == 1) {
            scheduleNow = !ActivityMonitor.getInstance().isForeground();
        } else {
            scheduleNow = false;
        }
        if (scheduleNow) {
            LogUtil.w(TAG, "schedule now: " + transaction.getTaskName());
            transaction.schedule();
        }
        return scheduleNow;
    }

    @WorkerThread
    public void flushPending(int strategy) {
        // The ConcurrentHashMap iterator does not fail on concurrent adds, which may or may not be
        // seen, and it supports remove.
        Iterator<Map.Entry<String, ScheduledTransaction>> it = pendingTransactions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ScheduledTransaction> tx = it.next();
            if (tx.getValue().getStrategy() == strategy) {
                LogUtil.w(TAG, "remove and schedule pending transaction: " + tx.getKey());
                // The transaction is scheduled before removal, so a schedule that throws leaves
                // its entry in place and stops the loop.
                tx.getValue().schedule();
                it.remove();
            }
        }
    }

    public void clearPending() {
        pendingTransactions.clear();
    }
}
