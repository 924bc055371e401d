/*
 * Turns an NFC or QR scan for an enterprise app agent into an app launch or a device connection.
 * The app details are read from the database on a worker thread, then the result is handled on the
 * UI thread. A pinned app is opened directly, and a missing or unusable one opens UrlLoading.
 * Otherwise a JSON body with agent_id and data is built, and the app's initialization is waited
 * for if needed. connectDevice then either opens a connecting page or posts a confirmation and
 * passes the returned token to DralaLiaLogic.
 */
package com.baidu.hi.logic;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.UrlLoading;
import com.baidu.hi.devicelinkage.DeviceConstant.DeviceType;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.logic.EmployeeGateLogic;
import com.baidu.hi.flutter.smartdevice.bean.ConnectedWithQrCode;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;

import account2.AccountManager2;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.entity.EappDetail;

import app.dns.ServerUrls;

import dralalia.DralaLiaLogic;

import eapp.db.EappDao;

import net.HttpResponseHandler;

import crypto3.Base64Util;

import com.baidu.hi.hitvlink.MeetingMessenger;

import org.json.JSONException;
import org.json.JSONObject;

public class NfcQrLogic {
    public final static String TAG = "NfcQrLogic";

    /**
     * Used as the token object for postAtTime, so removeCallbacksAndMessages can cancel the
     * pending verifying toast.
     */
    public final static String VERIFY_WAIT_TOKEN = "verify_wait_time";

    /**
     * Bound to the main looper, so the delayed toast runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The holder class creates the single instance when getInstance first touches it.
     */
    public static class InstanceHolder {
        public static final NfcQrLogic INSTANCE = new NfcQrLogic();
    }

    public static NfcQrLogic getInstance() {
        return NfcQrLogic.InstanceHolder.INSTANCE;
    }

    public int handleNfcScan(Context context, long agentId, String data, String authUrl, String content) {
        // Returns 1 at once, and the scan is handled later on the executor.
        TaskExecutor.getInstance().execute(() -> parseNfcParamAsync(agentId, data, authUrl, context, content));
        return 1;
    }

    private void parseNfcParamAsync(long agentId, String data, String authUrl, Context btnView, String extra) {
        // The database read runs off the UI thread, and its result, even null, is posted back to
        // the UI thread.
        EappDetail eappEntity = EappDao.getInstance().getEapp(agentId, AccountManager2.getInstance().getUserId());
        LogUtil.d(TAG, "--parseNfcParam--" + agentId + "  " + data + "  " + authUrl + "  " + (eappEntity == null));
        HiApplication.getInstance().runOnUIThread(() -> handleNfcResult(eappEntity, btnView, agentId, data, authUrl, extra));
    }

    private void handleNfcResult(EappDetail eappEntity, Context context, long agentId, String data, String authUrl, String content) {
        // Because && binds tighter than ||, a missing current user only disables the beep check.
        // Agent ids 1 and 2 still pass whenever the app entity exists.
        if (eappEntity != null && (AccountManager2.getInstance().getNowUser() != null && AccountManager2.getInstance().getNowUser().isBeepAvailable() || eappEntity.getAgentId() == 1 || eappEntity.getAgentId() == 2)) {
            LogUtil.d(TAG, "parseNfcParam start Eapp");
            startEapp(context, eappEntity, agentId, data, authUrl, content);
        } else {
            LogUtil.d(TAG, "parseNfcParam eappEntity is empty");
            Intent intent = new Intent(context, UrlLoading.class);
            // NEW_TASK is added because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("agent_id", agentId);
            context.startActivity(intent);
        }
    }


    public final void startEapp(Context btnview, EappDetail eappEntity, long agentId, String data, String authUrl, String content) {
        // Pinned apps open through EappLogic with the auth URL. All others are confirmed here and
        // need a network connection.
        if (eappEntity.isPinned()) {
            LogUtil.d(TAG, "--startEapp--webview confirm");
            EappLogic.getInstance().openEappWithoutChannel(btnview, eappEntity, authUrl);
        } else {
            if (NetworkUtil2.isNetworkConnected()) {
                LogUtil.d(TAG, "--startEapp--local confirm");
                JSONObject params = new JSONObject();
                try {
                    params.put("agent_id", agentId);
                    // A null scan payload is sent as an empty string.
                    params.put("data", data == null ? "" : data);

                } catch (Exception e) {
                    LogUtil.e(TAG, "--startEapp--" + e.getMessage());
                }

                DeviceType deviceType = parseDeviceType(content);
                // If the app layer is not ready, the connection is queued as a callback and runs
                // after initialization.
                if (!EmployeeGateLogic.isEappReady()) {
                    EmployeeGateLogic.addPendingCallback(() -> startEappAfterInit(
                            agentId, eappEntity, params, deviceType));
                } else {
                    connectDevice(agentId, eappEntity.getName(), params, deviceType);
                }
            } else {
                Utils.showToast(R.string.no_network);
            }
        }
    }

    public final DeviceType parseDeviceType(String content) {
        // Defaults to HI_BOX when content is null, lacks device_type, or fails to parse.
        DeviceType deviceType = DeviceType.HI_BOX;
        if (content != null) {
            try {
                JSONObject json = new JSONObject(content);
                if (json.has("device_type")) {
                    int type = json.getInt("device_type");
                    deviceType = DeviceType.value(type);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "parse extra error", e);
            }
        }

        return deviceType;
    }

    public static void showVerifyingToast(String name) {
        Utils.showToastFormatted(R.string.nfc_verify_doing, name);
    }

    private void startEappAfterInit(long agentId, EappDetail eappEntity, JSONObject params, DeviceType deviceType) {
        connectDevice(agentId, eappEntity.getName(), params, deviceType);
    }

    public void connectDevice(long agentId, String deviceName, JSONObject params, DeviceType deviceType) {
        // For HI_TV_NEW no confirmation request is made. The data field is Base64-decoded and read
        // as a device id string in the platform's default charset.
        if (deviceType == DeviceType.HI_TV_NEW) {
            ConnectedWithQrCode connectedWithQrCode = new ConnectedWithQrCode();
            connectedWithQrCode.setAgentId(agentId);

            try {
                String data = params.getString("data");
                byte[] bytes = Base64Util.decode(data);
                String deviceId = new String(bytes);
                connectedWithQrCode.setDeviceId(deviceId);
            } catch (JSONException e) {
                LogUtil.e(TAG, "", e);
            }

            MeetingMessenger.openPage("SmartDeviceConnectingPage", connectedWithQrCode);
            return;
        }

        if (deviceType == DeviceType.HI_BOX) {
            // The toast is due 1000 ms from now, so a response within one second cancels it before
            // it shows.
            handler.postAtTime(() -> showVerifyingToast(deviceName), VERIFY_WAIT_TOKEN,
                    SystemClock.uptimeMillis() + 1000);
        }

        HttpClient.getInstance().post(ServerUrls.getInstance().nfcConfirmUrl,
                params.toString(), null, new HttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers, String errorMsg) {
                        LogUtil.e(TAG, "--startEapp--failed--" + statusCode);
                        // Only HI_BOX names the device in its failure toast and clears the pending
                        // toast; other types get a generic message.
                        if (deviceType == DeviceType.HI_BOX) {
                            handler.removeCallbacksAndMessages(VERIFY_WAIT_TOKEN);
                            Utils.showToastText(HiApplication.context.getString(R.string.nfc_verify_failed, deviceName));
                        } else {
                            Utils.showToastText(HiApplication.context.getString(R.string.plugin_connect_failed));
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] responseHeaders, String response) {
                        LogUtil.d(TAG, "--startEapp--onSuccess--");
                        // Any reply cancels the pending toast before its body is checked.
                        handler.removeCallbacksAndMessages(VERIFY_WAIT_TOKEN);
                        try {
                            JSONObject json = new JSONObject(response);
                            // Only code 200 counts as success. Any other code goes through
                            // onFailure with that code as the status.
                            if (json.getInt("code") == 200) {
                                String scanResult = params.getString("data");
                                String deviceCode = json.getString("auth_token");
                                long imid = json.getLong("device_uid");

                                if (deviceType == DeviceType.HI_BOX) {
                                    // The agent id, scan data, token and device uid are handed
                                    // over through static fields set before startBoxTransfer is
                                    // called. For other device types a successful reply does
                                    // nothing further.
                                    DralaLiaLogic.pendingAgentId = agentId;
                                    DralaLiaLogic.pendingData = scanResult;
                                    DralaLiaLogic.pendingDeviceCode = deviceCode;
                                    DralaLiaLogic.pendingImid = imid;
                                    DralaLiaLogic.getInstance().startBoxTransfer(true);
                                }
                            } else {
                                onFailure(json.getInt("code"), null, null);
                            }
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "--onsuccess--exception-" + e.getMessage());
                            // A missing field or unparsable body is reported as status -1.
                            onFailure(-1, null, "exception");
                        }
                    }
                });
    }
}
