package com.baidu.hi.common.msg;

/**
 * AIO消息接收器控制接口
 */
public interface MsgReceiveControl {
    /**
     * Must be set before messages arrive. The receiver filters every incoming item against this
     * pair.
     */
    void setTarget(long targetId, int targetType);

    /**
     * 销毁接口，用于取消监听
     */
    void deinit();

    /**
     * 初始化接口，用于注册监听
     */
    void init();

    /**
     * 停止接收消息，用于禁止TMsgReceive将消息发布到UI
     * 注意只停止接收，停止的消息会以队列形式存储，等待{@link #resumeMsgReceive()}时自动显示
     */
    void pauseMsgReceive();

    /**
     * 重新接收消息，用于支持{@link #pauseMsgReceive()}后自动显示消息
     * 注意会显示{@link #pauseMsgReceive()}时暂存消息
     */
    void resumeMsgReceive();
}
