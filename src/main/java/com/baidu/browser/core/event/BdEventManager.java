/*
 * Broadcasts integer state ids, with an optional Bundle, to observers registered per id. Every
 * delivery hops through a Handler on the main looper, so observers always run on the main thread
 * after broadcastState returns. mStateList holds one node per state id, and all reads and writes
 * of it are guarded by synchronizing on that list. Delivery copies the matching observer list
 * under the lock and calls observers outside it.
 */
package com.baidu.browser.core.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public final class BdEventManager {

    /**
     * Created eagerly at class load, so the main-looper handler exists before the first broadcast.
     */
    private static final BdEventManager INSTANCE = new BdEventManager();

    private List<BdStateNode> mStateList;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Null for the single-argument broadcastState, which leaves obj unset.
            Bundle data = (Bundle) msg.obj;
            broadcastStateViaHandler(msg.what, data);
        }
    };

    private BdEventManager() {
        mStateList = new ArrayList<BdStateNode>();
    }

    private void broadcastStateViaHandler(int stateId, Bundle data) {
        try {
            // Observers are copied under the lock and called after it is released, so an observer
            // may register or unregister during its callback without blocking or disturbing the
            // iteration.
            List<IEventObserver> recieverList = new ArrayList<IEventObserver>();
            synchronized (mStateList) {
                for (BdStateNode stateList : mStateList) {
                    if (stateList.getStateId() == stateId) {
                        recieverList.clear();
                        recieverList.addAll(stateList.getStateRecieverList());
                        // Stops at the first node for the id. registerStateObserver keeps at most
                        // one node per id.
                        break;
                    }
                }
            }
            for (IEventObserver recieverLis : recieverList) {
                if (recieverLis != null) {
                    // Per-observer catch, so one failing observer does not stop the rest from
                    // receiving the state.
                    try {
                        recieverLis.onEventRecieved(stateId, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void broadcastState(int stateId) {
        // The state id travels as msg.what. For example, broadcastState(3) later calls every
        // observer registered for 3 with null data.
        Message msg = Message.obtain();
        msg.what = stateId;
        mHandler.sendMessage(msg);
    }

    public void broadcastState(int stateId, Bundle extra) {
        Message msg = Message.obtain();
        msg.what = stateId;
        msg.obj = extra;
        mHandler.sendMessage(msg);
    }

    public static BdEventManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reuses the node for this id or creates one. The same receiver added twice is stored twice
     * and notified twice per broadcast.
     */
    public void registerStateObserver(IEventObserver receiver, int stateId) {
        boolean exists = false;
        synchronized (mStateList) {
            for (BdStateNode stateList : mStateList) {
                if (stateList.getStateId() == stateId) {
                    stateList.addStateReciever(receiver);
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                BdStateNode item = new BdStateNode(stateId);
                item.addStateReciever(receiver);
                mStateList.add(item);
            }
        }
    }

    /**
     * Removes one occurrence of the receiver. Nodes are never removed, even when their observer
     * list becomes empty.
     */
    public void unregisterStateObserver(IEventObserver receiver, int stateId) {
        synchronized (mStateList) {
            for (BdStateNode stateList : mStateList) {
                if (stateList.getStateId() == stateId) {
                    stateList.removeStateReciever(receiver);
                }
            }
        }
    }

    /**
     * Pairs one state id with its observers. It has no locking of its own and relies on the
     * manager's lock on mStateList.
     */
    public static class BdStateNode {

        private int mStateId;

        private List<IEventObserver> mStateRecieverList;

        public BdStateNode(int stateId) {
            this.mStateId = stateId;
            mStateRecieverList = new ArrayList<IEventObserver>();
        }

        public void addStateReciever(IEventObserver reciever) {
            mStateRecieverList.add(reciever);
        }

        public int getStateId() {
            return mStateId;
        }

        /**
         * Returns the live list, not a copy. Callers outside the manager's lock should not iterate
         * it.
         */
        public List<IEventObserver> getStateRecieverList() {
            return mStateRecieverList;
        }

        public void removeStateReciever(IEventObserver reciever) {
            mStateRecieverList.remove(reciever);
        }
    }
}
