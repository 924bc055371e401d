package app.receiver;

import android.content.BroadcastReceiver;

import androidx.annotation.NonNull;

/**
 * ReceiverProvider 作用
 *
 * 为外部提供接收器的统一访问方式，作为接收器注册的入口点。
 *
 */
public interface ReceiverProvider {
    /**
     * 获取接收器实例
     *
     * @return 返回广播接收器
     */
    @NonNull
    BroadcastReceiver getReceiver();
}
