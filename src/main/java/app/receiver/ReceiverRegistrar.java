package app.receiver;

import androidx.annotation.NonNull;

/**
 * 定义接收器注册器接口
 * 用于管理广播接收器的注册和注销
 */
public interface ReceiverRegistrar {
    /**
     * 注册接收器
     * @param provider 接收器提供者
     */
    void register(@NonNull ReceiverProvider provider);

    /**
     * 注销所有已注册的接收器
     */
    void unregisterAll();
}
