/*
 * Handles two channel messages that carry dynamic configuration: a pushed update notify and a
 * reply to an update request. Both forward env, xml and a reason code to every registered
 * CoreService callback through dispatchDynamicConfig.
 */
package app.elveren.callback;

import com.baidu.hi.elveren.DynamicConfigUpdateNotify;
import com.baidu.hi.elveren.UpdateDynamicConfigReply;
import com.baidu.hi.push.elveren.CoreService;
import com.baidu.hi.push.util.LogUtil2;

import app.channel.ChannelEventHandler;

public class DynamicConfigCallback implements ChannelEventHandler.DynamicConfigUpdateListener, ChannelEventHandler.UpdateDynamicConfigListener {

    public final CoreService service;
    /**
     * 构造函数
     * @param service CoreService 实例
     */
    public DynamicConfigCallback(CoreService service) {
        this.service = service;
    }

    @Override
    public int onDynamicConfigUpdate(DynamicConfigUpdateNotify dynamicConfigUpdateNotify, int replyId) {
        if (dynamicConfigUpdateNotify == null) {
            return 400;
        }

        LogUtil2.warn("ElveRenDynamicConfigCallback", "replyid:" + replyId);
        // A pushed update has no result code of its own, so 200 is passed as code, and the
        // notify's why value is passed through as the reason.
        return dispatchDynamicConfig(200, dynamicConfigUpdateNotify.getEnv(), dynamicConfigUpdateNotify.getXml(), dynamicConfigUpdateNotify.getWhy());
    }

    public final int dispatchDynamicConfig(int code, String env, String xml, int why) {
        // An empty list triggers onCallbackDied(null) and returns 400. A callback that throws is
        // logged and ends delivery to the callbacks after it, and 200 is still returned.
        int n = service.mCallbacks.size();
        if (n == 0) {
            service.onCallbackDied(null);
            return 400;
        }

        for (int i = 0; i < n; i++) {
            try {
                service.mCallbacks.get(i).notifyDynamicConfigUpdate(code, env, xml, why);
            } catch (Exception e) {
                LogUtil2.errorWithThrowable("ElveRenDynamicConfigCallback", "", e);
                break;
            }
        }

        return 200;
    }

    @Override
    public int onUpdateDynamicConfigReply(UpdateDynamicConfigReply updateDynamicConfigReply, int replyId) {
        if (updateDynamicConfigReply == null) {
            return 400;
        }
        // For a reply, the reply's own code is forwarded and the reason is always 4, unlike the
        // notify path, which passes its why value.
        return dispatchDynamicConfig(updateDynamicConfigReply.getCode(), updateDynamicConfigReply.getEnv(), updateDynamicConfigReply.getXml(), 4);
    }
}
