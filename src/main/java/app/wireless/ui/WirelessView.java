/*
 * The screen contract the presenter drives: getShowType chooses between layouts, the status-change
 * methods reflect main and remote device connections, and the two stop methods separate error
 * shutdown from normal shutdown.
 */
package app.wireless.ui;

import androidx.annotation.NonNull;

import com.baidu.hi.wireless.model.HiDevice;

import java.util.List;

/**
 * 投屏主界面的视图接口
 */
public interface WirelessView {
    int getShowType();
    void newSdkMainDeviceStatusChange(boolean connect);
    void showHelp();
    void newSdkRemoteDeviceStatusChange(boolean connect, String deviceCode);
    void onAddRemoteDevices(@NonNull List<HiDevice> remoteDeviceNodes);
    void showCastingLayout();
    void stopWirelessByError();
    void stopWireless();
    String getWirelessCode();
    void updateWirelessView(boolean hasWirelessCode);

}
