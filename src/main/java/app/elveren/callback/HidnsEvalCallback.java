/*
 * An endpoint evaluation reply is turned into a LocalHiDnsEndpoint plus its score and handed to
 * every callback registered on the CoreService. The status code is 400 when the reply or its
 * endpoint is missing and 200 once it has been passed on.
 */
package app.elveren.callback;

import app.channel.ChannelEventHandler;

import com.baidu.hi.elveren.HidnsEndpoint;
import com.baidu.hi.elveren.HidnsEvaluateReply;
import com.baidu.hi.push.elveren.CoreService;
import com.baidu.hi.push.elveren.local.LocalHiDnsEndpoint;
import com.baidu.hi.push.util.LogUtil2;

public class HidnsEvalCallback implements ChannelEventHandler.HidnsEvaluateListener {
    public static final String LOG_TAG = "HidnsEvalCallbackObj";

    public final CoreService service;

    public HidnsEvalCallback(CoreService service) {
        this.service = service;
    }

    @Override
    public int onHidnsEvaluateReply(HidnsEvaluateReply reply, int priority) {
        // A missing reply or endpoint returns 400 before anything is logged or forwarded.
        if (reply == null) {
            return 400;
        }

        final HidnsEndpoint hidnsEndpoint = reply.getEp();
        final int score = reply.getScore();
        if (hidnsEndpoint == null) {
            return 400;
        }

        LocalHiDnsEndpoint localHiDnsEndpoint = new LocalHiDnsEndpoint(hidnsEndpoint);
        LogUtil2.warn(LOG_TAG, "invoke::score->" + score + ", localHiDnsEndpoint->"
            + localHiDnsEndpoint);
        notifyEndpoint(localHiDnsEndpoint, score);
        // The return is 200 even when no callback is registered or one threw, because
        // notifyEndpoint returns nothing.
        return 200;
    }

    /**
     * An empty callback list triggers onCallbackDied(null). Otherwise callbacks run in order, and
     * the first exception is logged and ends delivery.
     */
    public void notifyEndpoint(LocalHiDnsEndpoint local, int score) {
        final int N = service.mCallbacks.size();
        if (N == 0) {
            service.onCallbackDied(null);
            return;
        }

        for (int i = 0; i < N; i++) {
            try {
                service.mCallbacks.get(i).notifyHiDnsEndpoint(local, score);
            } catch (Exception e) {
                LogUtil2.errorWithThrowable(LOG_TAG, "", e);
                break;
            }
        }
    }
}
