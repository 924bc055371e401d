/*
 * Converts a capsule-entrance reply from the channel layer into a LocalCapsuleEntrance and sends
 * it, with the reply's code and ctag, to the callbacks held by CoreService. onCapsuleEntranceReply
 * checks and maps the reply, then hands it to dispatchCapsuleEntrance, which delivers it to each
 * callback.
 */
package app.elveren.callback;

import com.baidu.hi.elveren.CapsuleEntranceInfo;
import com.baidu.hi.elveren.GetCapsuleEntranceReply;
import com.baidu.hi.push.elveren.CoreService;
import com.baidu.hi.push.elveren.local.LocalCapsuleEntrance;
import com.baidu.hi.push.util.LogUtil2;

import app.channel.ChannelEventHandler;

/**
 * 胶囊出入口回调
 * <p>
 * 继承自 [ChannelEventHandler.CapsuleEntranceListener] 监听器
 */
public class CapsuleEntranceCallback implements ChannelEventHandler.CapsuleEntranceListener {

    public final CoreService service;

    /**
     * 构造函数
     * @param service CoreService 实例
     */
    public CapsuleEntranceCallback(CoreService service) {
        this.service = service;
    }

    @Override
    public int onCapsuleEntranceReply(GetCapsuleEntranceReply getCapsuleEntranceReply, int replyId) {
        if (getCapsuleEntranceReply == null) {
            return 400;
        }
        CapsuleEntranceInfo capsuleEntranceInfo = getCapsuleEntranceReply.getInfo();
        if (capsuleEntranceInfo == null) {
            return 400;
        }

        // The English capsule name becomes content, the display name becomes title, and the type
        // is copied unchanged.
        LocalCapsuleEntrance localCapsule = new LocalCapsuleEntrance();
        localCapsule.setContent(capsuleEntranceInfo.getCapsuleNameEn());
        localCapsule.setTitle(capsuleEntranceInfo.getCapsuleName());
        localCapsule.setType(capsuleEntranceInfo.getCapsuleType());

        // The reply's own code is forwarded as rcode, so callbacks see the channel's result code;
        // the value returned here only reports delivery.
        return dispatchCapsuleEntrance(getCapsuleEntranceReply.getCode(), getCapsuleEntranceReply.getCtag(), localCapsule, replyId);
    }

    public final int dispatchCapsuleEntrance(int rcode, String ctag, LocalCapsuleEntrance localCapsule, int replyId) {
        // An empty list is reported to the service through onCallbackDied(null) and yields 400. A
        // callback that throws is logged and ends the loop, and the method still yields 200.
        int n = service.mCallbacks.size();
        if (n == 0) {
            service.onCallbackDied(null);
            return 400;
        }

        for (int i = 0; i < n; i++) {
            try {
                service.mCallbacks.get(i).notifyCapsuleEntrance(rcode, ctag, localCapsule, replyId);
            } catch (Exception e) {
                LogUtil2.errorWithThrowable("ElveRenGetCapsuleEntranceCallback", "", e);
                break;
            }
        }

        return 200;
    }
}
