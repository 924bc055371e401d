/*
 * Keeps a registry from event token to the FlutterReceiver objects listening for it, and fans
 * custom messages out to them. A receiver is added under every key from getExpectedEventKeys.
 * Receivers can be removed per receiver, per event, by hash code, by disposability or all at once,
 * and a key is removed when its last receiver goes. Lists are CopyOnWriteArrayList, so the
 * delivery loop walks a snapshot taken when the loop begins.
 */
package com.baidu.hi.flutter.base;

import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.utils.LogUtil;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * native \u5904\u7406 \u6765\u81eaflutter \u7684\u6d88\u606f
 */
public class HostMessageAnalyze {

    public static final String TAG = "HostMessageAnalyze";
    public final Hashtable<String, CopyOnWriteArrayList<FlutterReceiver>> receiversByEvent = new Hashtable<>();

    /**
     * Removes all receivers registered for the event and unregisters them from the event bus.
     */
    public void removeReceiversForEvent(String event){
        LogUtil.w(TAG, "clearReceiver\uff1a" +event);
        // The whole list is taken out in one step, and each receiver is also unregistered from the
        // Otto bus, which the other removal methods here do not do.
        List<FlutterReceiver> receiverList = receiversByEvent.remove(event);
        if (receiverList != null) {
            for (FlutterReceiver flutterReceiver : receiverList) {
                HiApplication.getInstance().ottoEventUnregister(flutterReceiver);
            }
        }
    }

    /**
     * Removes all receivers registered for the events.
     */
    public void removeReceiversForEvents(List<String> events) {
        // A null or empty list does nothing.
        if (events == null || events.isEmpty()) {
            return;
        }
        for (String eve : events) {
            this.removeReceiversForEvent(eve);
        }
    }


    /**
     * Only disposable receivers are removed, so receivers without that flag stay registered across
     * this call.
     */
    public void clearReceiversWhenDestroy() {
        Iterator<Map.Entry<String, CopyOnWriteArrayList<FlutterReceiver>>> iterator;
        iterator = receiversByEvent.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, CopyOnWriteArrayList<FlutterReceiver>> entry = iterator.next();
            if (entry.getValue() == null) {
                LogUtil.w(TAG, "clearReceiversWhenDestroy 1\uff1a" + entry.getKey());
                iterator.remove();
                continue;
            }
            int size = entry.getValue().size();
            // Walking the indices from the end means removing one by index does not shift entries
            // not yet visited.
            for (int idx = size - 1; idx >= 0; idx--) {
                boolean disposable = entry.getValue().get(idx).isDisposable();
                if (disposable) {
                    LogUtil.w(TAG, "clearReceiversWhenDestroy 2\uff1a" + entry.getKey());
                    entry.getValue().remove(idx);
                }
            }
            // A key whose list became empty is removed through the iterator, which is allowed
            // while iterating the Hashtable's entry set.
            if (entry.getValue().size() == 0) {
                LogUtil.w(TAG, "clearReceiversWhenDestroy 3\uff1a" + entry.getKey());
                iterator.remove();
            }
        }
    }



    public void distributeMessage(@NonNull Pigeon.ConnectionInfo msg, @NonNull Pigeon.ApiResult<Object> result){
        // A null token or a key with no receivers is only logged, and the callback is left
        // unanswered.
        if (msg.getToken() == null) {
            LogUtil.e(TAG, "distributeResponse event key is null");
            return;
        }
        List<FlutterReceiver> receiverList = receiversByEvent.get(msg.getToken());
        if ((receiverList == null || receiverList.isEmpty())) {
            LogUtil.e(TAG, "distributeResponse receiverList is null event:" + msg.getToken());
            return;
        }
        // Every receiver for the token gets the same result object, so with several receivers more
        // than one may reply to a single call.
        for (final FlutterReceiver flutterReceivable : receiverList) {
            flutterReceivable.onReceivedMessage(msg, result);
        }
    }

    public void registerReceiver(FlutterReceiver recivable) {
        if (recivable == null) {
            LogUtil.e(TAG, "registerReceiver recivable is null");
            return;
        }
        // A null key list registers nothing.
        List<String> eventKeyList = recivable.getExpectedEventKeys();
        if (eventKeyList == null) {
            LogUtil.e(TAG, "registerReceiver getExpectedEventKeys is null");
            return;
        }
        for (String eventKey : eventKeyList) {
            CopyOnWriteArrayList<FlutterReceiver> flutterReceivers;
            // On an existing key, a non-accumulating receiver first clears the list so it ends up
            // alone, and an accumulating one joins the list. For example, key "x" holding [A]
            // becomes [B] after non-accumulating B, then [B, C] after accumulating C.
            if (receiversByEvent.containsKey(eventKey)) {
                flutterReceivers = receiversByEvent.get(eventKey);
                if (flutterReceivers != null) {
                    if (!recivable.isAccumulating()) { // \u6d88\u606f\u4e0d\u7d2f\u79ef
                        flutterReceivers.clear();
                    }
                } else {
                    flutterReceivers = new CopyOnWriteArrayList<>();
                }
            } else {
                flutterReceivers = new CopyOnWriteArrayList<>();
                receiversByEvent.put(eventKey, flutterReceivers);
            }

            // The contains check keeps a receiver from appearing twice when it is registered more
            // than once.
            if (!flutterReceivers.contains(recivable)) {
                flutterReceivers.add(recivable);
            }
        }
    }


    public void unregisterReceiver(FlutterReceiver recivable) {
        if (recivable == null) {
            LogUtil.e(TAG, "clearReceiver is null");
            return;
        }
        CopyOnWriteArrayList<FlutterReceiver> flutterReceivers;
        LogUtil.w(TAG, "clearReceiver\uff1a" + recivable.getExpectedEventKeys());
        // Removal is per key. A key that becomes empty is dropped, and a key with no list is
        // skipped.
        for (String str : recivable.getExpectedEventKeys()) {
            flutterReceivers = receiversByEvent.get(str);
            if (flutterReceivers != null) {
                flutterReceivers.remove(recivable);
                if (flutterReceivers.isEmpty()) {
                    receiversByEvent.remove(str);
                }
            } else {
                continue;
            }
        }
    }

    public void removeReceiverByHash(String[] keys, int paramInt, boolean setEvent) {
        if (keys != null && keys.length > 0) {
            LogUtil.w(TAG, "clearReceiver\uff1a" + Arrays.toString(keys));
            for (String str : keys) {
                CopyOnWriteArrayList<FlutterReceiver> flutterReceivers = receiversByEvent.get(str);
                if (flutterReceivers != null) {
                    FlutterReceiver rec = null;
                    for (FlutterReceiver flutterReceiver : flutterReceivers) {
                        // If several receivers share the hash code, the last one in the list is
                        // chosen.
                        if (flutterReceiver.hashCode() == paramInt) {
                            rec = flutterReceiver;
                        }
                    }
                    if (rec != null) {
                        // The match is removed only if it is disposable or setEvent is true.
                        // Otherwise it stays even though its hash matched.
                        if (rec.isDisposable() || setEvent) {
                            flutterReceivers.remove(rec);
                            if (flutterReceivers.isEmpty()) {
                                receiversByEvent.remove(str);
                            }
                        }
                    }
                }
            }
        }
    }

    public void clearAll() {
        // Every key and list is dropped without unregistering any receiver from the bus.
        receiversByEvent.clear();
    }

}
