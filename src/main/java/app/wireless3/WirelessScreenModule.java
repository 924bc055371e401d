/*
 * Singleton front end to the NormalManager screencast library: it starts, stops and searches, adds
 * or removes remote devices, and sets the server URL and user name. Every library call is wrapped
 * so that exceptions are only logged. startScreen2 and stopScreen2 register stateListener, which
 * posts each status to the main thread. There handleState updates the connected and stopped flags,
 * shows toasts, reports through the shared reporter and notifies every registered
 * WirelessScreenListener. On the 200000 status it also queues appending the known devices.
 */
package app.wireless3;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.baidu.hi.wireless.R;
import com.baidu.hi.wireless.WirelessScreen;
import com.baidu.hi.wireless.model.HiDevice;
import com.baidu.hi.wireless.widget.MainDeviceAdapter;
import com.baidu.meetkitlib.NormalManager;
import com.baidu.meetkitlib.NormalManagerImpl;
import com.baidu.meetkitlib.bean.ScreenStateBean;
import com.baidu.meetkitlib.bean.SearchResultBean;
import com.baidu.meetkitlib.bean.SearchResultData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.wireless.report.WirelessBusinessReporter;
import util.AppLogger;
import com.baidu.hi.utils.TaskExecutor;
import util.ToastUtil;

public class WirelessScreenModule {
    public static final String TAG = "WirelessScreenModule";

    /** 单例实例 */
    public static volatile WirelessScreenModule instance;
    public long timestamp = 0;
    /**
     * Iterated in insertion order for every status; the constructor puts reporter here first, so
     * it is notified before listeners added later.
     */
    public final List<WirelessScreenListener> listeners = new ArrayList<>();
    /**
     * Only reaches the library when updateServerUrl2 is called; setServerUrl alone changes nothing
     * remotely.
     */
    public String serverUrl = "screencast.example";
    public final WirelessBusinessReporter reporter = new WirelessBusinessReporter();
    /**
     * connected and stopped together decide the 200001 branch: a quit seen while connected and not
     * stopped is treated as an unrequested disconnect.
     */
    public boolean connected = false;
    public boolean stopped = false;
    /**
     * When true, the 200000 branch merges MainDeviceAdapter's selected devices into the device
     * list sent to listeners and appended.
     */
    public boolean includeSelectedDevices = true; // 默认包含已选择设备列表
    /**
     * Static, so it is shared by every instance; each reportDevice call in this class passes it
     * rather than the device being added or removed.
     */
    public static HiDevice currentDevice;
    public long lastEventTime = 0;

    /**
     * Registering the reporter here means every status event also reaches WirelessBusinessReporter
     * without callers adding it.
     */
    public WirelessScreenModule() {
        addListener(reporter);
    }

    /**
     * 获取单例实例
     * @return WirelessScreenModule实例
     */
    public static WirelessScreenModule getInstance() {
        // Double-checked locking on the volatile field, so concurrent first calls still create a
        // single module.
        if (instance == null) {
            synchronized (WirelessScreenModule.class) {
                if (instance == null) {
                    instance = new WirelessScreenModule();
                }
            }
        }
        return instance;
    }

    /**
     * 全局状态监听器唯一实例
     */
    public final NormalManagerImpl.OnStateListener stateListener =
            new NormalManagerImpl.OnStateListener() {
                @Override
                public void getCurrState(@NonNull ScreenStateBean screenStateBean) {
                    // Library callbacks are moved to the main thread, so the listeners, toasts and
                    // flag updates below all run there.
                    WirelessScreen.postToMain(() -> handleState(screenStateBean));
                }

                @Override
                public void getChildCurrState(@NonNull ScreenStateBean screenStateBean) {
                    WirelessScreen.postToMain(() -> handleChildState(screenStateBean));
                }

                @Override
                public void getFloatPermissionState(boolean isOpen) {
                }

                // Maps main-mode status codes to flag changes, toasts, reports and listener calls;
                // any code not listed only clears connected.
                private void handleState(ScreenStateBean stateBean) {
                    String msg = stateBean.getMessage();
                    int status = stateBean.getStatus();
                    String roomName = stateBean.getRoom_name();
                    String tpCode = stateBean.getTp_code();
                    AppLogger.info(TAG, "status=" + status + ", msg=" + msg
                            + ", tpCode=" + tpCode + ", roomName=" + roomName);

                    switch (status) {
                        // 连接成功
                        case 200000:
                            // stopped is reset here, and only here, so a later 200001 can again be
                            // judged as an unrequested quit.
                            connected = true;
                            stopped = false;
                            // A fresh copy, so later changes in the adapter don't alter the list
                            // already handed to listeners and the executor.
                            ArrayList<HiDevice> devices = new ArrayList<>(MainDeviceAdapter.getDevices());
                            if(includeSelectedDevices) {
                                for (HiDevice sd : MainDeviceAdapter.getSelectDevices()) {
                                    // Duplicates are decided by HiDevice.equals through contains:
                                    // devices [A, B] with selected [B, C] give [A, B, C].
                                    if (!devices.contains(sd)) {
                                        devices.add(sd);
                                    }
                                }
                            }
                            // Each listener gets the success call before its device list.
                            for (WirelessScreenListener listener : listeners) {
                                listener.wirelessScreenSuccess();
                                listener.onAddRemoteDevices(devices);
                            }
                            // The same list object passed to listeners is appended to the library
                            // from the executor's task, after every listener has been called.
                            TaskExecutor.getInstance().execute(() -> addDevicesDelayed(devices));
                            break;
                        case 100004:
                        case 210012:
                        case 211031:{
                            // These three codes end the session: listeners get quit(true), a
                            // report with code 9 is sent, then stopScreen2 runs, which sets
                            // stopped and sends its own report with code 1.
                            ToastUtil.show(R.string.OfficeCast_main_device_disconnect);
                            // 结束投屏
                            for (WirelessScreenListener listener : listeners) {
                                listener.wirelessScreenQuit(true);
                            }
                            reporter.reportDevice(9,currentDevice);
                            stopScreen2();
                            connected = false;
                        }
                        break;
                        case 100000:
                        case 100001:
                        case 100002:
                        case 100003:
                        case 100005:
                        case 211001:
                        case 211002:
                        case 211004:
                        case 211011:
                        case 211012:
                        case 211027:
                                // Failure codes only clear connected, show a toast and forward the
                                // message, room name and tp code to wirelessScreenError; the
                                // session is not stopped here.
                                connected = false;
                            int plugin_connect_failed = R.string.plugin_connect_failed;
                            // 211002 swaps the generic failure toast for the permission toast;
                            // every other code in this group uses the generic one.
                            if(status == 211002){
                                plugin_connect_failed = R.string.plugin_permission_wireless_failed;
                            }
                            ToastUtil.show(plugin_connect_failed);
                            for (WirelessScreenListener listener : listeners) {
                                listener.wirelessScreenError(msg,roomName,tpCode);
                            }
                        break;
                        case 211030:
                            // Same sequence as the 100004 group, except for its own toast and the
                            // report code 5.
                            ToastUtil.show(R.string.plugin_network_disconnect);
                            // 结束投屏
                            for (WirelessScreenListener listener : listeners) {
                                listener.wirelessScreenQuit(true);
                            }
                            reporter.reportDevice(5,currentDevice);
                            stopScreen2();
                            connected = false;
                        break;
                        case 200001:{
                            // Listeners are told quit(false) before the checks. Trace: after the
                            // user calls stopScreen2, connected is false, so the branch just
                            // clears the flag. After a 200000 with no stop, connected is true and
                            // stopped is false, so a toast, a report with code 9 and stopScreen2
                            // follow.
                            for (WirelessScreenListener listener : listeners) {
                                listener.wirelessScreenQuit(false);
                            }
                            // 非主动停止时的退出视为网络断开
                            if(connected) {
                                if(!stopped) {
                                    ToastUtil.show(R.string.plugin_network_disconnect);
                                    reporter.reportDevice(9,currentDevice);
                                    stopScreen2();
                                }
                            }
                            connected = false;
                        }
                        break;
                        default:
                            connected = false;
                            break;
                    }
                }

                // Child-mode statuses are forwarded to the remoteScreen callbacks. No flags are
                // changed, and unlisted codes are ignored.
                private void handleChildState(ScreenStateBean stateBean) {
                    String msg = stateBean.getMessage();
                    int status = stateBean.getStatus();
                    String roomName = stateBean.getRoom_name();
                    String tpCode = stateBean.getTp_code();
                    AppLogger.info(TAG, "remote::status=" + status + ", msg=" + msg
                            + ", tpCode=" + tpCode + ", roomName=" + roomName);

                    switch (status) {
                        case 200:
                            for (WirelessScreenListener listener : listeners) {
                                listener.remoteScreenSuccess(tpCode);
                            }
                            break;
                        case 110:
                            for (WirelessScreenListener listener : listeners) {
                                listener.remoteScreenQuit(tpCode);
                            }
                            break;
                        case 101:
                        case 102:
                        case 111:
                        case 113:
                        case 114:
                        case 500:
                        case 100000:
                        case 100002:
                            // These codes report operation 8 while 112 reports 6; both groups then
                            // call remoteScreenError with the same arguments.
                            reporter.reportSimpleOperation(8,roomName,tpCode);
                            for (WirelessScreenListener listener : listeners) {
                                listener.remoteScreenError(msg,roomName,tpCode);
                            }
                            break;
                        case 112:
                            reporter.reportSimpleOperation(6,roomName,tpCode);
                            for (WirelessScreenListener listener : listeners) {
                                listener.remoteScreenError(msg,roomName,tpCode);
                            }
                            break;
                        default:
                            break;
                    }
                }

                private void addDevicesDelayed(ArrayList<HiDevice> devices) {
                    addRemoteDevices(devices);
                }
            };

    /**
     * 处理搜索结果
     */
    public static void handleSearchResult(DeviceSearchCallback callback, SearchResultBean result) {
        // If the result holds no data list, the callback still runs once with an empty list rather
        // than null.
        List<HiDevice> deviceList = new ArrayList<>();
        ArrayList<SearchResultData> resultData = result.getResult();
        if (resultData != null) {
            deviceList.addAll(HiDevice.fromSearchResults(resultData));
        }
        AppLogger.info(TAG, "search::result=" + deviceList);
        callback.onSearchResult(deviceList);
    }

    /**
     * 添加无线投屏从设备
     */
    public void addRemoteDevice(HiDevice device) {
        AppLogger.info(TAG, "addRemoteDevice::device="+device.toString());
        try {
            // A failure in appendScreen is logged and swallowed, and the report below is still
            // sent.
            NormalManager.getDefault().appendScreen(device.getCode());
        } catch (Exception e) {
            AppLogger.error(TAG, "addRemoteDevice::Exception", e);
        }
         reporter.reportDevice(3,currentDevice);
    }

    public void addRemoteDevices(List<HiDevice> devices) {
        // A null or empty list only logs; nothing is appended and no report is sent.
        if(devices !=null && devices.size()!=0) {
            AppLogger.info(TAG, "addRemoteDevices::devices size="+devices.size());
            try {
                // Codes keep the list's order: devices [A, B] give [A.code, B.code], sent in one
                // appendScreens call.
                String[] codes = new String[devices.size()];
                for (int i = 0; i < devices.size(); i++){
                    codes[i] = devices.get(i).getCode();
                }
                AppLogger.info(TAG, "addRemoteDevices::devices code="+ Arrays.toString(codes));
                NormalManager.getDefault().appendScreens(codes);
            } catch (Exception e) {
                AppLogger.error(TAG, "addRemoteDevice::Exception", e);
            }
            reporter.reportDevice(3,currentDevice);
        }else{
            AppLogger.info(TAG, "addRemoteDevices::null");
        }
    }

    /**
     * 移除远程无线投屏从设备
     */
    public void removeRemoteDevice(HiDevice device) {
        AppLogger.info(TAG, "removeRemoteDevice::device="+device.toString());
        try {
            // The two reports below run even if the removal threw.
            NormalManager.getDefault().removeItemScreen(device.getCode());
        } catch(Exception e) {
            AppLogger.error(TAG, "removeRemoteDevice::Exception", e);
        }
        reporter.reportBigData("20009.2.1","click", null);
        reporter.reportDevice(4,currentDevice);
    }

    /**
     * 搜索无线投屏设备
     */
    public void search2(String keyword, DeviceSearchCallback callback) {
        AppLogger.info(TAG, "search::keyword=" + keyword);
        try {
            // The callback runs through handleSearchResult when the library answers; if search
            // throws, it is only logged and the callback is never called.
            NormalManager.getDefault().search(keyword, result -> handleSearchResult(callback, result));
        } catch (Exception e) {
            AppLogger.error(TAG, "search::Exception", e);
        }
    }

    /**
     * 设置无线投屏服务器地址
     */
    public void updateServerUrl2() {
        AppLogger.info(TAG, "setServerUrl:" + serverUrl);
        try {
            // Sends whatever serverUrl holds at call time, which is the default unless
            // setServerUrl ran first.
            NormalManager.getDefault().updateServerUrl(serverUrl);
        } catch (Exception e) {
            AppLogger.error(TAG, "setServerUrl::Exception", e);
        }
    }

    /**
     * 设置投屏用户名
     */
    public void setUserName(String username) {
        AppLogger.info(TAG, "setUserName:" + username);
        try {
            NormalManager.getDefault().setUsername(username);
        } catch (Exception e) {
            AppLogger.error(TAG, "setUserName::Exception", e);
        }
    }

    /**
     * 启动无线投屏
     */
    public void startScreen2(Activity activity, String code) {
        AppLogger.info(TAG, "startScreen::code=" + code);
        try {
            // The state listener is registered before startScreen, so the statuses produced by
            // this start are routed to handleState.
            NormalManager.getDefault().setOnStateListener(stateListener);
            NormalManager.getDefault().startScreen(activity, code);
        } catch (Exception e) {
            AppLogger.error(TAG, "startScreen::Exception", e);
        }
        // Report code 2 is sent with currentDevice whether or not the start threw.
        reporter.reportDevice(2, currentDevice);
    }

    /**
     * 停止无线投屏
     */
    public void stopScreen2() {
        // Flags are set before stopScreen so that the 200001 status that follows sees connected
        // false and shows no disconnect toast.
        stopped = true;
        connected = false;
        AppLogger.info(TAG, "stopScreen");
        try {
            NormalManager.getDefault().setOnStateListener(stateListener);
            NormalManager.getDefault().stopScreen();
        } catch (Exception e) {
            AppLogger.error(TAG, "stopAllScreen::Exception", e);
        }
        reporter.reportDevice(1, currentDevice);
    }

    public static HiDevice getCurrentDevice() {
        return currentDevice;
    }

    public static void setCurrentDevice(HiDevice currentDevice) {
        WirelessScreenModule.currentDevice = currentDevice;
    }

    /**
     * 添加状态监听器
     */
    public void addListener(WirelessScreenListener listener) {
        // No duplicate check: adding one listener twice makes it receive every event twice, and
        // removeListener drops only one occurrence.
        listeners.add(listener);
    }

    public @NonNull
    WirelessBusinessReporter getReporter() {
        return reporter;
    }

    /**
     * 移除状态监听器
     */
    public void removeListener(WirelessScreenListener listener) {
        listeners.remove(listener);
    }

    /**
     * 设置是否包含已选择设备列表
     * @param includeSelected 是否包含已选择设备列表
     */
    public void setIncludeSelectedDevices(boolean includeSelected) {
        this.includeSelectedDevices = includeSelected;
    }

    /**
     * 设置服务器URL
     * @param serverUrl 服务器URL
     */
    public void setServerUrl(String serverUrl) {
        // A null argument leaves the previous URL in place.
        if (serverUrl != null) {
            this.serverUrl = serverUrl;
        }
    }
}
