/*
 * Keeps a list of listeners of type E, with no duplicates, that can be added, removed, cleared and
 * read from several threads. Adding and removing lock on the list and check contains first, so a
 * repeated add or an absent remove changes nothing. getListeners returns the live list; because it
 * is copy-on-write, iterating it sees a snapshot even if listeners change during dispatch.
 */
package app.messaging;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 存放回调的工具类.
 *
 * @param <E> 回调的类型
 */
public class CallbackList<E> {
    public static final String TAG = "CallbackListHelper";

    public final List<E> listeners = Collections.synchronizedList(new CopyOnWriteArrayList<>());

    /**
     * 添加回调.
     *
     * @param listener 待添加回调
     */
    public void add(E listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                VoipFacade.logCallInfo(TAG, "add: " + listener.toString());
                listeners.add(listener);
            }
        }
    }

    /**
     * 清空已有回调.
     */
    public void clear() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * 移除回调.
     *
     * @param listener 待移除回调
     */
    public void remove(E listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                VoipFacade.logCallInfo(TAG, "del: " + listener.toString());
                listeners.remove(listener);
            }
        }
    }

    /**
     * 获取所有回调.
     *
     * @return 返回所有已添加回调
     */
    public List<E> getListeners() {
        return listeners;
    }

    /**
     * 获取已添加回调数量.
     *
     * @return 已添加回调数量
     */
    public int getSize() {
        return listeners.size();
    }
}
