/*
 * Coalesces refresh requests for a conversation list through a Debouncer built with 500 and a
 * Boolean payload. Each produced payload is posted to a dedicated HandlerThread. There
 * RefreshHandler runs a FetchConversationListTask synchronously, with a ConversationListUpdater as
 * its callback. Payloads merge by logical OR, so one pending request to load all items outweighs
 * any number asking not to. reset stops the worker thread, after which produce posts nothing.
 */
package app.conversation.list;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.LogUtil;

import java.lang.ref.WeakReference;

import app.schedule.Debouncer;

public class ConversationListRefresher extends Debouncer<Boolean> {
    public final ConversationListView listView;
    public HandlerThread workerThread;
    public Handler workerHandler;

    public ConversationListRefresher(@NonNull ConversationListView listView) {
        super(500L);
        this.listView = listView;
        // The thread must be started before getLooper is called, which is why it starts here in
        // the constructor before the handler is built.
        this.workerThread = new HandlerThread("ConversationListThread");
        workerThread.start();
        workerHandler = new RefreshHandler(this, workerThread.getLooper());
    }

    @Override
    public void reset() {
        super.reset();
        if (workerThread != null) {
            // quit discards messages still queued, and the handler is nulled, so produce becomes a
            // no-op after reset.
            workerThread.quit();
            workerThread = null;
        }
        workerHandler = null;
    }

    @Override
    public Boolean produce(boolean conflict, boolean wasProduced, Boolean payload) {
        if (workerHandler != null) {
            LogUtil.w("ConversationTimeTrace", "Toggle! payload->" + payload);
            workerHandler.sendMessage(workerHandler.obtainMessage(0, payload));
        }
        return Boolean.FALSE;
    }

    @Override
    public Boolean merge(Boolean left, Boolean right) {
        if (left == null) {
            return right;
        } else if (right == null) {
            return left;
        } else {
            return left || right;
        }
    }

    public static class RefreshHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep the refresher alive; handleMessage simply
         * returns once it is collected.
         */
        public final WeakReference<ConversationListRefresher> ownerRef;

        public RefreshHandler(ConversationListRefresher owner, Looper looper) {
            super(looper);
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            ConversationListRefresher owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            ConversationListView listView = owner.listView;
            if (listView == null) {
                return;
            }
            // msg.obj is the merged payload posted by produce, unboxed into the task's
            // loadAllItems flag.
            FetchConversationListTask task = new FetchConversationListTask(listView.getContext(), listView.getAdapterDataType(), (Boolean) msg.obj);
            task.setCallback(new ConversationListUpdater(owner.listView));
            // run executes on the worker looper, so the cache reads, the info filling and the
            // updater callback all happen on this thread.
            task.run();
        }
    }
}
