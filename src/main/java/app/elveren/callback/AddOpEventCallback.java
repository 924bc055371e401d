/*
 * Receives op-event-added notifications from the channel layer and sends each event to every
 * callback registered in the CoreService's mCallbacks list. It answers with an HTTP-style status
 * code: 400 for a null notify or an empty list, and 200 otherwise.
 */
package app.elveren.callback;

import com.baidu.hi.elveren.OpEventAddedNotify;
import com.baidu.hi.elveren.OpEventInfo;
import com.baidu.hi.push.elveren.CoreService;
import com.baidu.hi.push.util.LogUtil2;

import app.channel.ChannelEventHandler;

public class AddOpEventCallback implements ChannelEventHandler.OpEventAddedListener {

    public final CoreService service;

    public AddOpEventCallback(CoreService service) {
        this.service = service;
    }

    /**
     * Returns 200 even when a callback throws; the exception is logged and the callbacks after it
     * in the list are not notified.
     */
    public final int dispatchOpEvent(int rcode, OpEventInfo opEventInfo, int replyId) {
        int n = service.mCallbacks.size();
        if (n == 0) {
            service.onCallbackDied(null);
            return 0x190; // 400
        }

        for (int i = 0; i < n; i++) {
            try {
                service.mCallbacks.get(i).notifyOpEvent(rcode, opEventInfo, replyId);
            } catch (Exception e) {
                LogUtil2.errorWithThrowable("ElveRenAddOpEventCallback", "", e);
                break;
            }
        }

        return 0xc8; // 200
    }

    @Override
    public int onOpEventAdded(OpEventAddedNotify opEventAddedNotify, int replyId) {
        if (opEventAddedNotify == null) {
            return 0x190; // 400
        }

        return dispatchOpEvent(0xc8, opEventAddedNotify.getInfo(), replyId); // 200
    }
}
