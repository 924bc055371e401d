package app.elveren.callback;

import androidx.annotation.Nullable;

import com.baidu.hi.elveren.AiAssistantInfo;
import com.baidu.hi.elveren.AiAssistantTipsUpdateNotify;
import com.baidu.hi.elveren.ChannelParam;
import com.baidu.hi.push.elveren.CoreService;

import app.channel.ChannelEventHandler;

/**
 * AI 助手提示回调
 * <p>
 * 继承自 [ChannelEventHandler.AiAssistantTipsListener] 和 [ChannelEventHandler.PlainEventListener]
 */
public class AiAssistantTipsCallback implements ChannelEventHandler.AiAssistantTipsListener, ChannelEventHandler.PlainEventListener {

    public final CoreService service;

    /**
     * 构造函数
     * @param service CoreService 实例
     */
    public AiAssistantTipsCallback(CoreService service) {
        this.service = service;
    }

    /**
     * 分发 AI 助手提示事件
     * @param info AI 助手信息
     * @param replyId 回复 ID
     * @return 返回状态码，400 表示没有已注册的回调，200 表示成功
     */
    public final int dispatchAiAssistantTips(@Nullable AiAssistantInfo info, int replyId) {
        int count = service.mCallbacks.size();
        if (count == 0) {
            service.onCallbackDied(null);
            return 400;
        }

        for (int i = 0; i < count; i++) {
            try {
                service.mCallbacks.get(i).notifyAiAssistantTips(info, replyId);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        return 200;
    }

    /**
     * 处理 PlainEvent 事件
     * @param param 通道参数
     * @param replyId 回复 ID
     * @return 返回状态码
     */
    @Override
    public int onPlainEvent(ChannelParam param, int replyId) {
        return dispatchAiAssistantTips(null, replyId);
    }

    /**
     * 处理 AI 助手提示更新通知
     * @param notify AI 助手提示更新通知
     * @param replyId 回复 ID
     * @return 返回状态码
     */
    @Override
    public int onAiAssistantTipsUpdate(AiAssistantTipsUpdateNotify notify, int replyId) {
        if (notify == null) {
            return 400;
        }

        return dispatchAiAssistantTips(notify.getInfo(), replyId);
    }
}
