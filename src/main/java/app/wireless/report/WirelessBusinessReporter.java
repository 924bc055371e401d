/*
 * Builds analytics events for wireless screen projection and sends them as JSON text through the
 * IWirelessService held in WirelessScreen, queuing each send on TaskExecutor. Each instance tags
 * operation events with its own random session id and with the entry flag set by setEntry. As a
 * WirelessScreenListener it turns projection success, error and quit into big-data events, with
 * durations in whole seconds. RemoteExceptions from the service are logged and dropped.
 */
package app.wireless.report;

import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.wireless.IWirelessService;
import com.baidu.hi.wireless.WirelessScreen;
import com.baidu.hi.wireless.model.HiDevice;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.wireless3.WirelessScreenListener;
import app.wireless3.WirelessScreenModule;

import util.AppLogger;
import com.baidu.hi.utils.TaskExecutor;

public class WirelessBusinessReporter implements WirelessScreenListener {
    public final String tag = "WirelessBusinessReport";

    /**
     * Sent as the "entry" field of each operation event; it stays ENTRY_TYPE_1 until setEntry
     * changes it.
     */
    public int entryType = ENTRY_TYPE_1;
    /**
     * Random UUID fixed at construction and sent as "wp_id", so every operation from one reporter
     * shares it.
     */
    public final String sessionId;
    /**
     * Epoch seconds of the last projection success. It is zero until then, so a quit before any
     * success reports the full current epoch seconds as duration.
     */
    public long screenStartTime;

    public static final String ACTION_CLICK = "click";
    public static final String ACTION_SHOW = "show";
    public static final String REPORT_ID_20009_1_6 = "20009.1.6";
    public static final String REPORT_ID_20009_1_3 = "20009.1.3";
    public static final String REPORT_ID_20009_1_8 = "20009.1.8";
    public static final String REPORT_ID_20009_1_9 = "20009.1.9";
    public static final String REPORT_ID_20009_1_14 = "20009.1.14";
    public static final String REPORT_ID_20009_1_10 = "20009.1.10";
    public static final String REPORT_ID_20009_2_1 = "20009.2.1";

    public static final String REPORT_ID_20009_2_2 = "20009.2.2";

    public static final String REPORT_ID_20009_1_12 = "20009.1.12";
    public static final String REPORT_ID_20009_2_3 = "20009.2.3";

    public static final String REPORT_ID_20009_2_6 = "20009.2.6";

    public static final int ENTRY_TYPE_1 = 1;
    public static final int ENTRY_TYPE_2 = 2;
    public static final int ENTRY_TYPE_3 = 3;

    public static final int OPT_A = 1;
    public static final int OPT_B = 1;
    public static final int OPT_C = 2;
    public static final int OPT_D = 3;
    public static final int OPT_E = 4;
    public static final int OPT_F = 5;
    public static final int OPT_G = 6;
    public static final int OPT_H = 7;
    public static final int OPT_I = 8;
    public static final int OPT_J = 9;

    public static final String KEY_SO_BIG_DATA = "key_so_big_data";

    public WirelessBusinessReporter() {
        sessionId = UUID.randomUUID().toString();
    }

    private void reportJson(final JSONObject json) {
        try {
            WirelessScreen.wirelessService.report(json.toString());
        } catch (RemoteException e) {
            AppLogger.d(tag, "report::error", e);
        }
    }

    private void reportString(final String text) {
        try {
            WirelessScreen.wirelessService.report(text);
        } catch (RemoteException e) {
            AppLogger.d(tag, "report::error", e);
        }
    }

    /**
     * Unlike reportJson and reportString, this copies the service to a local and skips the call
     * when it is null. reportBigData queues its task without checking the service first.
     */
    private void reportSafely(final JSONObject json) {
        try {
            final IWirelessService wirelessService = WirelessScreen.wirelessService;
            if (wirelessService != null) {
                wirelessService.report(json.toString());
            }
        } catch (RemoteException e) {
            AppLogger.d(tag, "report::error", e);
        }
    }

    /**
     * 上报无线投屏操作
     *
     * @param opt    点击的选项
     * @param name   设备 name
     * @param code   设备 code
     * @param result 开始传屏类型
     */
    public void reportOperation(final int opt, final String name, final String code, final int result) {
        // Nothing is built or queued while no service is connected.
        if (WirelessScreen.wirelessService == null) {
            return;
        }
        final JSONObject json = new JSONObject();
        try {
            json.putOpt("wp_id", sessionId);
            json.putOpt("opt", opt);
            // Only positive start types are sent, so the -1 passed by reportDevice and
            // reportSimpleOperation leaves start_type out.
            if (result > 0) {
                json.putOpt("start_type", result);
            }
            // Empty or non-digit codes become 0: "12a" gives 0, and "0042" gives 42. An all-digit
            // string too large for int makes parseInt throw NumberFormatException, which is not a
            // JSONException and propagates to the caller.
            json.putOpt("wp_code", (TextUtils.isEmpty(code) || !TextUtils.isDigitsOnly(code)) ? 0 : Integer.parseInt(code));
            json.putOpt("wp_param", name);
            json.putOpt("entry", entryType);

            // Envelope whose "key" names the event kind and whose "content" carries the fields;
            // reportBigData uses the same shape.
            final JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("key", "wireless_projection");
            jsonObject.putOpt("content", json);

            TaskExecutor.getInstance().execute(() -> reportJson(jsonObject));
        } catch (JSONException e) {
            AppLogger.d(tag, "report::error", e);
        }
    }

    /**
     * @param opt    点击的选项
     * @param device 设备信息
     */
    public void reportDevice(final int opt, @Nullable final HiDevice device) {
        reportDeviceWithType(opt, device, -1);
    }

    /**
     * @param opt    点击的选项
     * @param device 设备信息
     * @param start  开始传屏类型
     */
    public void reportDeviceWithType(final int opt, @Nullable final HiDevice device, final int start) {
        // A null device reports an empty name and code, which reportOperation turns into wp_code
        // 0.
        final String code = device == null ? "" : device.getCode();
        reportOperation(opt, device == null ? "" : device.getName(), code, start);
    }

    public void reportSimpleOperation(final int opt, final String name, final String code) {
        reportOperation(opt, name, code, -1);
    }

    /**
     * 上报点击事件
     */
    public void reportClick(final int action) {
        if (WirelessScreen.wirelessService == null) {
            return;
        }
        final JSONObject json = new JSONObject();
        try {
            // Sent as a bare {"action_click": n} object, without the key/content envelope.
            json.putOpt("action_click", action);
            final String content = json.toString();
            TaskExecutor.getInstance().execute(() -> reportString(content));
        } catch (JSONException e) {
            AppLogger.d(tag, "report::error", e);
        }
    }

    /**
     * so layer 大数据上报
     */
    public void reportBigData(final String repId, final String repType,
                              final com.alibaba.fastjson.JSONObject repParams) {
        // Events are built, logged and queued even with no connected service; the null check
        // happens later in reportSafely.
        try {
            final JSONObject wrapper = new JSONObject();

            wrapper.putOpt("key", KEY_SO_BIG_DATA);

            final JSONObject jsonObject = new JSONObject();

            // A null repParams leaves rep_params out entirely.
            if (repParams != null) {
                jsonObject.putOpt("rep_params", repParams);
            }

            jsonObject.putOpt("rep_id", repId);
            jsonObject.putOpt("rep_type", repType);

            wrapper.putOpt("content", jsonObject);

            AppLogger.e(tag, "reportSoBigData" + wrapper);

            TaskExecutor.getInstance().execute(() -> reportSafely(wrapper));
        } catch (JSONException e) {
            AppLogger.d(tag, "reportSoBigData::error", e);
        }
    }

    /**
     * 设置入口标记位
     *
     * @param entry 标记位
     */
    public void setEntry(final int entry) {
        this.entryType = entry;
    }


    @Override
    public void wirelessScreenSuccess() {
        // Kept in seconds for the quit duration. The success duration is now minus the module
        // timestamp, so a timestamp of 1000 and a current time of 1012 report "12".
        screenStartTime = System.currentTimeMillis() / 1000;
        final long time = screenStartTime - WirelessScreenModule.getInstance().timestamp;
        final com.alibaba.fastjson.JSONObject repParams = new com.alibaba.fastjson.JSONObject();
        repParams.put("duration", String.valueOf(time));
        reportBigData(REPORT_ID_20009_1_12, ACTION_SHOW, repParams);
    }

    @Override
    public void wirelessScreenError(final String name, final String code, final String errorMsg) {
        reportBigData(REPORT_ID_20009_1_10, ACTION_CLICK, null);
    }

    @Override
    public void wirelessScreenQuit(final boolean quitBySystem) {
        final com.alibaba.fastjson.JSONObject repParams = new com.alibaba.fastjson.JSONObject();
        // Seconds since the last success, sent as a string: success at 5000 and quit at 5300 gives
        // "300".
        repParams.put("duration", String.valueOf(System.currentTimeMillis() / 1000 - screenStartTime));
        reportBigData(REPORT_ID_20009_2_6, ACTION_SHOW, repParams);
    }

    /**
     * Remote-device callbacks send no events.
     */
    @Override
    public void onAddRemoteDevices(@NonNull final List<HiDevice> list) {

    }

    @Override
    public void remoteScreenSuccess(final String name) {

    }

    @Override
    public void remoteScreenError(final String errorCode, final String deviceName, final String errorMsg) {

    }

    @Override
    public void remoteScreenQuit(final String name) {

    }
}
