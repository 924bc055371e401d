/*
 * A sync operation event reply is unpacked into code, list type, timestamp and events, then passed
 * to each callback registered on the CoreService. A status is returned: 400 for a null reply or no
 * callbacks, 200 otherwise.
 */
package app.elveren.callback;

import app.channel.ChannelEventHandler;

import com.baidu.hi.elveren.ArrayOfOpEventInfo;
import com.baidu.hi.elveren.SyncOpEventReply;
import com.baidu.hi.push.elveren.CoreService;
import com.baidu.hi.push.util.LogUtil2;

public class SyncOpEventCallback implements ChannelEventHandler.SyncOpEventListener {

    public final CoreService service;

    public SyncOpEventCallback(CoreService service) {
        this.service = service;
    }

    /**
     * Returns 400 only when the list is empty, after calling onCallbackDied(null). A callback that
     * throws is logged and stops delivery to later ones, yet 200 is still returned.
     */
    public final int notifyEvents(int code, int listType, long timestamp,
                                  ArrayOfOpEventInfo infos, int priority) {
        final int N = service.mCallbacks.size();
        if (N == 0) {
            service.onCallbackDied(null);
            return 400;
        }

        for (int i = 0; i < N; i++) {
            try {
                service.mCallbacks.get(i).addOpEvents(code, listType, timestamp, infos, priority);
            } catch (Exception e) {
                LogUtil2.errorWithThrowable("ElveRenSyncOpEventCallback", "", e);
                break;
            }
        }

        return 200;
    }

    @Override
    public int onSyncOpEventReply(SyncOpEventReply reply, int priority) {
        if (reply == null) {
            return 400;
        }

        // The listener's priority is passed on unchanged with the reply's fields.
        return notifyEvents(reply.getCode(), reply.getListType(), reply.getTimestamp(),
            reply.getEvents(), priority);
    }
}
