/*
 * Defines the callback surface that CoreService holds in mCallbacks. The channel listeners in this
 * package call these methods to pass op events, capsule entrances, AI assistant tips, dynamic
 * config, KuLink packs, raw event payloads and errors outward. getHttp and postHttp let
 * JssdkListener ask a callback to perform an HTTP request whose result comes back through an
 * HttpResponseHandler.
 */
package app.elveren.callback;

import com.baidu.hi.elveren.AiAssistantInfo;
import com.baidu.hi.elveren.ArrayOfOpEventInfo;
import com.baidu.hi.elveren.OpEventInfo;
import com.baidu.hi.push.elveren.local.LocalCapsuleEntrance;
import com.baidu.hi.push.elveren.local.LocalHiDnsEndpoint;
import com.baidu.hi.push.elveren.local.LocalLoginResult;
import com.baidu.hi.push.elveren.local.LocalLoginState;

import app.bos.http.HttpHeader;
import app.push.local.LocalKuLinkVector;
import net.HttpResponseHandler;

import java.util.Map;

public interface CoreCallbacks {
    void addOpEvents(int rcode, int err_code, long op_event_id, ArrayOfOpEventInfo op_events, int replyId);

    /**
     * JssdkListener passes null for both params and headers, and the result arrives later through
     * handler rather than as a return value.
     */
    void getHttp(String url, Map<String, String> params, HttpHeader[] headers, HttpResponseHandler handler);

    void notifyAiAssistantTips(AiAssistantInfo info, int replyId);

    void notifyCapsuleEntrance(int rcode, String ctag, LocalCapsuleEntrance localCapsule, int replyId);

    void notifyDynamicConfigUpdate(int code, String env, String xml, int why);

    void notifyEvent(byte[] content, int content_type, long logId);

    void notifyEventError(long err, int content_type, byte[] content, int from);

    void notifyHiDnsEndpoint(LocalHiDnsEndpoint localKingTarget, int replyId);

    void notifyKuLinkPack(LocalKuLinkVector kuLinkVector);

    void notifyOpEvent(int rcode, OpEventInfo opEventInfo, int replyId);

    void notifyState(LocalLoginState loginState, long reason, LocalLoginResult loginResult);

    void postHttp(String url, String post_data, HttpHeader[] headers, HttpResponseHandler handler);
}
