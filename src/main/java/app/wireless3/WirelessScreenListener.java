/*
 * Receives screencast state events that WirelessScreenModule's state listener dispatches on the
 * main thread. The wirelessScreen calls and onAddRemoteDevices come from main-mode statuses, and
 * the remoteScreen calls come from child-mode statuses. WirelessBusinessReporter is registered as
 * one implementation.
 */
package app.wireless3;

import androidx.annotation.NonNull;

import com.baidu.hi.wireless.model.HiDevice;

import java.util.List;

public interface WirelessScreenListener {
    /**
     * 无线投屏成功
     */
    void wirelessScreenSuccess();
    /**
     * 无线投屏错误
     * @param msg 错误消息
     */
    void wirelessScreenError(String msg,String roomName,String tpCode);
    /**
     * 无线投屏退出
     */
    void wirelessScreenQuit( boolean isError);
    /**
     * 无线投屏添加设备列表
     */
    void onAddRemoteDevices(@NonNull List<HiDevice> deviceList);
    /**
     * 无线投屏从模式成功
     */

    void remoteScreenSuccess(String tpCode);
    /**
     * 无线投屏从模式退出
     */
    void remoteScreenQuit(String tpCode);
    /**
     * 无线投屏从模式错误
     */
    void remoteScreenError(String msg,String roomName,String tpCode);

}
