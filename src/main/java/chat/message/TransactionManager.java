/*
 * A process-wide registry of transfer clusters and the progress views bound to them. Clusters are
 * kept in a pending table and an active table, both keyed by message database id and message type.
 * Registering a cluster as active also saves it through TransactionClusterDao. The cancel helpers
 * run on a fresh thread and call cancel on each cluster in a table.
 */
package chat.message;

import android.widget.TextView;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.widget.progress.CustomProgressBar;

import chat.cluster.TransactionClusterDao;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class TransactionManager {
    public static TransactionCluster currentTransaction = null;
    public static volatile TransactionManager instance;

    /**
     * Keys are msgDbId + "@" + msgType; for example, id 42 and type 3 give "42@3". Hashtable locks
     * each call, but not a sequence of calls.
     */
    public final Hashtable<String, TransactionCluster> activeTransactions = new Hashtable<>();
    public final Hashtable<String, TransactionCluster> pendingTransactions = new Hashtable<>();
    /**
     * Progress bars and status views use ids chosen by the caller, not the transaction key format.
     */
    public final Hashtable<String, CustomProgressBar> progressBars = new Hashtable<>();
    public final Hashtable<String, TextView> statusViews = new Hashtable<>();
    public ChatInformation currentInformation = null;

    public static TransactionManager getInstance() {
        if (null == instance) {
            synchronized (TransactionManager.class) {
                if (null == instance) {
                    instance = new TransactionManager();
                }
            }
        }
        return instance;
    }

    public void addPending(TransactionCluster transaction, ChatInformation information) {
        if (null == transaction) return;
        pendingTransactions.put(information.getMsgDbId() + "@" + information.getMsgType(), transaction);
    }

    public void registerActive(TransactionCluster transaction, ChatInformation information) {
        if (null == transaction) return;
        // The cluster is saved to the DAO before it goes into the active table.
        TransactionClusterDao.getInstance().insertEntity(transaction);
        activeTransactions.put(information.getMsgDbId() + "@" + information.getMsgType(), transaction);
    }

    public void putProgressBar(String id, CustomProgressBar progressBar) {
        progressBars.put(id, progressBar);
    }

    public void putStatusView(String id, TextView statusView) {
        statusViews.put(id, statusView);
    }

    public void removePending(ChatInformation information) {
        if (null == information) return;
        pendingTransactions.remove(information.getMsgDbId() + "@" + information.getMsgType());
    }

    public void removeActive(ChatInformation information) {
        if (null == information) return;
        activeTransactions.remove(information.getMsgDbId() + "@" + information.getMsgType());
    }

    public TransactionCluster getPending(long msgDbId, int msgType) {
        // A non-positive id or negative type returns null without a lookup.
        if (msgDbId <= 0 || msgType < 0) return null;
        return pendingTransactions.get(msgDbId + "@" + msgType);
    }

    public TransactionCluster getActive(long msgDbId, int chatType) {
        // The second argument fills the message-type part of the key, the same as in getPending.
        if (msgDbId <= 0 || chatType < 0) return null;
        return activeTransactions.get(msgDbId + "@" + chatType);
    }

    public CustomProgressBar getProgressBar(String id) {
        return progressBars.get(id);
    }

    public TextView getStatusView(String id) {
        return statusViews.get(id);
    }

    public void clearAll() {
        // Leaves the pending table untouched; only the active table and the views are cleared.
        activeTransactions.clear();
        progressBars.clear();
        statusViews.clear();
    }

    public void clearViews() {
        progressBars.clear();
        statusViews.clear();
    }

    public void clearPending() {
        pendingTransactions.clear();
    }

    public ChatInformation getCurrentInformation() {
        return currentInformation;
    }

    public void setCurrentInformation(ChatInformation currentImage) {
        this.currentInformation = currentImage;
    }

    private void cancelPending() {
        // Loops over a copy of the entries, so the table can change during the cancel calls
        // without affecting the loop. The pending table is not cleared afterwards.
        for (Map.Entry<String, TransactionCluster> item : new ArrayList<>(pendingTransactions.entrySet())) {
            item.getValue().cancel();
        }
    }

    private void cancelActive() {
        for (Map.Entry<String, TransactionCluster> item : new ArrayList<>(activeTransactions.entrySet())) {
            item.getValue().cancel();
        }
        // Empties the active table and also both view tables.
        clearAll();
    }

    public void cancelPendingAsync() {
        Runnable cancelFileRunnable = () -> {
            cancelPending();
        };
        // Each call starts its own thread and returns at once, so two calls run in no fixed order.
        new Thread(cancelFileRunnable).start();
    }

    public void cancelActiveAsync() {
        Runnable cancelActiveFileRunnable = () -> {
            cancelActive();
        };
        new Thread(cancelActiveFileRunnable).start();
    }
}
