package app.receiver;

import android.content.BroadcastReceiver;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

/**
 * LifecycleReceiverRegistry 作用
 *
 * 为接收器提供与生命周期绑定的注册方式。
 */
public interface LifecycleReceiverRegistry {
    /**
     * 在指定组件的生命周期内注册接收器
     *
     * @param receiver  接收器实例
     * @param lifecycle 组件的生命周期
     */
    void registerWithLifecycle(@NonNull BroadcastReceiver receiver,
                               @NonNull Lifecycle lifecycle);

    /**
     * 注销所有已注册的接收器
     */
    void unregister() ;
}
