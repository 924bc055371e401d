/*
 * Wraps a manufacturer-specific push provider for the app. The constructor picks the provider from
 * the device manufacturer and routes the push library's logging and token callbacks into this
 * class. startPush and enablePush initialise the provider on a background executor, and
 * deinitPushManager and onLogout tear it down. When a token arrives it is cached in memory and in
 * preferences, reported to the server with a LOGIN set-device command, and the stored sound and
 * vibrate flags are applied. The token, device type, enabled flag and cancel flag are shared
 * mutable state on the single instance.
 */
package com.baidu.hi.pushwrapper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.bean.command.UserSetDeviceCommand;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.Settings2;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.push.PushType;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.DeviceInfo2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import java.util.Locale;

import app.push.Logger2;
import app.push.PushLog;
import app.push.PushProvider;
import app.push.PushProviderFactory;
import app.push.TokenListener;
import app.response.BaseResponse2;
import app.response.BodyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridPushManager {
    /**
     * Preference key under which onTokenReceived stores the token and from which getToken reads it
     * back.
     */
    public static final String pushTokenKey = "ptok";
    public static final String TAG = "HybridPushManager";

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    public static volatile HybridPushManager instance;

    /**
     * Null when the factory has no provider for this manufacturer; in that case the constructor
     * registers no logger or token listener, and the methods that use it return early.
     */
    public final PushProvider pushManager;

    /**
     * Last token received; it stays null until onTokenReceived runs or getToken loads it from
     * preferences.
     */
    public String token;

    /**
     * Set only as a side effect of getPushType, so it holds the last recognised manufacturer's
     * type and stays null if none has matched; it is sent with every set-device command.
     */
    public UserSetDeviceCommand.DeviceType deviceType;

    /**
     * Last requested notification flags, applied to the provider when a token arrives.
     */
    public boolean enableSound = true;
    public boolean enableVibrate = true;
    /**
     * Set true only after the provider's init2 has run and false by the stop paths; enablePush
     * compares against it to skip repeated requests.
     */
    public boolean pushEnabled;
    /**
     * Raised by deinitPushManager so that an init already queued by startPush returns without
     * initialising; startPush clears it before queuing.
     */
    private volatile boolean initCancelled;

    /**
     * Bit flags that are OR-ed into the provider's notification type; DEFAULT_ALL is -1, which has
     * every bit set.
     */
    public enum HYBRID_NOTIFY_TYPE {
        DEFAULT_ALL(-1),
        DEFAULT_SOUND(0x01),
        DEFAULT_VIBRATE(0x02),
        DEFAULT_LIGHTS(0x04);

        public final int type;

        HYBRID_NOTIFY_TYPE(int type) {
            this.type = type;
        }
    }

    /**
     * The first unsynchronised check avoids taking the lock once the instance exists; the second
     * check stops two threads from both constructing it.
     */
    public static HybridPushManager getInstance() {
        if (null == instance) {
            synchronized (HybridPushManager.class) {
                if (null == instance) {
                    instance = new HybridPushManager();
                }
            }
        }
        return instance;
    }

    public HybridPushManager() {
        PushType pushType = getPushType(DeviceInfo2.ManufacturerInfo.getManufacturer());
        // For an unrecognised manufacturer string pushType is null, and PushConfigProvider then
        // returns a null config as well.
        pushManager = PushProviderFactory.create(pushType, "com.baidu.hi", PushConfigProvider.getPushConfig(pushType));
        if (pushManager == null) {
            return;
        }

        PushLog.setLogger(new Logger2() {
            @Override
            public void w(String tag, String msg) {
                LogUtil.w(tag, msg);
            }

            @Override
            public void w(String tag, String msg, Throwable tr) {
                LogUtil.w(tag, msg, tr);
            }

            @Override
            public void d(String tag, String msg) {
                LogUtil.d(tag, msg);
            }
        });

        PushLog.setTokenListener(new TokenListener() {
            @Override
            public void onError(@NonNull String errorMsg) {
                onPushMessage(errorMsg);
            }

            @Override
            public void onRevoked(@NonNull String errorMsg) {
                handleNotificationClick(errorMsg);

            }

            @Override
            public void onToken(String token) {
                onTokenReceived(token);
            }
        });

        LogUtil.i(TAG, "init hybrid push manager " + pushType);
    }


    public void onTokenReceived(@Nullable String token) {
        LogUtil.i(TAG, "onGetToken, setLoginDevice, hasToken:" + !TextUtils.isEmpty(token));
        // Without an application context or a non-empty token the device cannot be registered, so
        // the server is told to disable push for it instead.
        if (HiApplication.context == null || TextUtils.isEmpty(token)) {
            LogUtil.e(TAG, "onGetToken setting is null");
            disableDevice(token, deviceType);
            return;
        }
        this.token = token;

        // Persisted so that getToken can still recover the token when the in-memory field is null.
        PreferenceUtil.putString(pushTokenKey, token);

        loginDevice(HiApplication.context, token, deviceType);
        // Uses the stored flags, so values recorded by saveNotifyConfig before the token arrived
        // take effect here.
        applyNotifyConfig(HiApplication.context, enableSound, enableVibrate);
    }

    public void startPush(Context context) {
        if (HiApplication.settings == null) {
            LogUtil.w(TAG, "onLoginSuccess, settings is null");
            pushEnabled = false;
            return;
        }

        // Resolving the type again also refreshes deviceType; an unsupported manufacturer gets a
        // DISABLE command with no device type.
        PushType pushType = getPushType(DeviceInfo2.ManufacturerInfo.getManufacturer());
        if (pushType == null) {
            LogUtil.w(TAG, "onLoginSuccess, manufacturer is not support");
            disableDevice(token, null);
            pushEnabled = false;
            return;
        }

        if (!HiApplication.settings.push) {
            LogUtil.w(TAG, "onLoginSuccess, settings.push is false");
            disableDevice(token, deviceType);
            pushEnabled = false;
            return;
        }

        // Cleared before queuing so that an earlier deinit does not block this init; a deinit that
        // arrives before the queued task runs sets it again, and the task then skips.
        initCancelled = false;
        TaskExecutor.getInstance().execute(() -> initPushManager(context));
    }


    public void onLogout(Context context, boolean isKick2Off) {
        if (pushManager == null || context == null) {
            return;
        }
        LogUtil.i(TAG, "onLogout, setLogoutDevice, deinitPushManager, kickout:" + isKick2Off);
        // After a kick-off no logout command is sent, but the provider is still deinitialised.
        if (!isKick2Off) {
            logoutDevice(token, deviceType);
        }

        try {
            pushManager.deinit(context, token);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "onLogout", e);
        }
        pushEnabled = false;
    }

    /**
     * Only logs the outcome of a set-device request: code 200 counts as success and any other code
     * as failure, while non-body responses are ignored.
     */
    public void onSetDeviceResult(@NonNull BaseResponse2 baseResponse) {
        if (!(baseResponse instanceof BodyResponse)) {
            return;
        }

        BodyResponse bodyResponse = (BodyResponse) baseResponse;
        LogUtil.i(TAG, "onReceiveMessage, code:" + bodyResponse.code);
        if (bodyResponse.code == 200) {
            LogUtil.i(TAG, "onReceiveMessage: setDevice is successful.");
        } else {
            LogUtil.i(TAG, "onReceiveMessage: setDevice is failed.");
        }
    }

    public void onPushMessage(@NonNull String msg) {
        openMainActivity(msg);
    }

    /**
     * Besides opening the main screen, starts and binds the core service and sends a heartbeat if
     * one is due.
     */
    public void handleNotificationClick(String msg) {
        openMainActivity(msg);
        sendHeartbeat();
    }

    public void enablePush(Context context, boolean enablePush) {
        if (pushManager == null || context == null) {
            return;
        }
        LogUtil.i(TAG, "enablePush, enablePush:" + enablePush);


        // A request that matches the current state is ignored. The flag is set before starting,
        // but startPush resets it to false when a guard fails.
        if (pushEnabled == enablePush) {
            LogUtil.i(TAG, "enablePush, do not change.");
            return;
        }
        pushEnabled = enablePush;

        if (enablePush) {
            startPush(context);
        } else {
            deinitPushManager(context);
        }
    }


    /**
     * @param context
     * @param enableSound
     * @param enableVibrate
     */
    public void enableNotifySoundAndVibrate(Context context, boolean enableSound, boolean enableVibrate) {
        if (pushManager == null || context == null) {
            return;
        }

        LogUtil.i(TAG, "enableNotifySoundAndVibrate, setNotificationType, enableSound:" + enableSound + " enableVibrate:" + enableVibrate);

        // Unlike applyNotifyConfig, this skips the provider call when neither flag has changed.
        if (this.enableSound == enableSound && this.enableVibrate == enableVibrate) {
            LogUtil.i(TAG, "enableNotifySoundAndVibrate, do not change.");
            return;
        }
        this.enableSound = enableSound;
        this.enableVibrate = enableVibrate;

        // Example: sound on and vibrate off gives 0x01 | 0x04 = 5, and both on gives 7; the lights
        // bit is always set.
        int type = 0;
        type = enableSound ? type | HYBRID_NOTIFY_TYPE.DEFAULT_SOUND.type : type;
        type = enableVibrate ? type | HYBRID_NOTIFY_TYPE.DEFAULT_VIBRATE.type : type;
        type |= HYBRID_NOTIFY_TYPE.DEFAULT_LIGHTS.type;
        pushManager.setNotificationType(context, type);
    }


    /**
     * Records the flags without calling the provider; onTokenReceived applies them later through
     * applyNotifyConfig.
     */
    public void saveNotifyConfig(boolean enableSound, boolean enableVibrate) {
        if (pushManager == null) {
            return;
        }

        LogUtil.i(TAG, "saveNotifySoundAndVibrate, setNotificationType, enableSound:" + enableSound + " enableVibrate:" + enableVibrate);
        this.enableSound = enableSound;
        this.enableVibrate = enableVibrate;
    }


    public PushProvider getPushManager() {
        return pushManager;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    /**
     * Lazily falls back to the persisted token and returns null if none is stored.
     */
    public String getToken() {
        if (token == null) {
            token = PreferenceUtil.getString(pushTokenKey, null);
        }
        return token;
    }

    /**
     * 根据厂商选择推送类型，并记录对应的设备类型
     */
    public final PushType getPushType(String value) {
        // "xiaomi", "vivo" and "meizu" map directly, and "oppo", "realme" and "oneplus" share
        // OPPO. Any other string returns null and leaves deviceType unchanged.
        PushType pushType = null;
        switch (value) {
            case "xiaomi":
                pushType = PushType.XIAOMI;
                deviceType = UserSetDeviceCommand.DeviceType.TYPE_XIAOMI;
                break;
            case "honor":
                if (PushProviderFactory.isHonorPushSupported(HiApplication.context)) {
                    pushType = PushType.Honor;
                    deviceType = UserSetDeviceCommand.DeviceType.HONOR;
                    break;
                }
                // 不支持荣耀推送时使用华为推送
            case "huawei":
                pushType = PushType.HUAWEI;
                deviceType = UserSetDeviceCommand.DeviceType.TYPE_HUAWEI_NEW;
                break;
            case "oppo":
            case "realme":
            case "oneplus":
                pushType = PushType.OPPO;
                deviceType = UserSetDeviceCommand.DeviceType.TYPE_OPPO;
                break;
            case "vivo":
                pushType = PushType.VIVO;
                deviceType = UserSetDeviceCommand.DeviceType.TYPE_VIVO;
                break;
            case "meizu":
                pushType = PushType.MEIZU;
                deviceType = UserSetDeviceCommand.DeviceType.TYPE_MEIZU;

                break;
            default:
                break;
        }
        return pushType;
    }

    /**
     * msg must be JSON with an integer "type", and only type 0 opens MainActivity. Invalid JSON or
     * a missing "type" raises a JSONException, which is logged.
     */
    public final void openMainActivity(String msg) {
        if (HiApplication.context == null || TextUtils.isEmpty(msg)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(msg);
            int type = jsonObject.getInt("type");
            switch (type) {
                case 0:
                    Intent intent = new Intent(Intent.ACTION_MAIN, null);
                    // NEW_TASK is needed because an application context, not an Activity, starts
                    // the activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(HiApplication.context, MainActivity.class);
                    HiApplication.context.startActivity(intent);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }


    }

    /**
     * Synchronized together with initPushManager so that a deinit and a queued init cannot
     * interleave.
     */
    public final synchronized void deinitPushManager(Context context) {
        if (pushManager == null || context == null) {
            return;
        }


        LogUtil.i(TAG, "onDisablePush, setLogoutDevice, deinitPushManager");
        // Set first so that any init still queued from startPush is skipped.
        initCancelled = true;
        disableDevice(token, deviceType);
        try {
            pushManager.deinit(context, token);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "deinitPushManager", e);
        }
        pushEnabled = false;
    }

    /**
     * 初始化推送
     */
    private synchronized void initPushManager(Context context) {
        // The initCancelled check lets a deinit that ran after startPush queued this task cancel
        // it.
        if (pushManager == null || context == null || initCancelled) {
            return;
        }
        LogUtil.i(TAG, "onLoginSuccess, initPushManager");
        pushManager.init2(context);
        pushEnabled = true;
    }

    /**
     * Builds a LOGIN set-device command from the current user's settings; message detail is SHOW
     * when no settings exist or showDetail is true, and HIDE otherwise.
     */
    public static void sendSetDeviceCommand(String token, UserSetDeviceCommand.DeviceType deviceType, UserSetDeviceCommand.Language lang) {
        Settings2 settings = SettingLogic.getInstance().getCurrentUserSettings();
        UserSetDeviceCommand.MessageDetail messageDetail = settings == null ?
                UserSetDeviceCommand.MessageDetail.SHOW :
                (!settings.showDetail ? UserSetDeviceCommand.MessageDetail.HIDE : UserSetDeviceCommand.MessageDetail.SHOW);
        UserSetDeviceCommand command =
                new UserSetDeviceCommand(token,
                        deviceType,
                        UserSetDeviceCommand.CancelType.LOGIN,
                        SettingLogic.getInstance().getDontDisturbPeriod(),
                        messageDetail,
                        lang,
                        SettingLogic.getInstance().getOnlinePushSwitch(),
                        SettingLogic.getInstance().getNotificationType());
        NetManager.getInstance().sendCommandDefault(command);
    }

    /**
     * Sent even when the token is empty or deviceType is null, as onTokenReceived and startPush
     * do.
     */
    public final void disableDevice(String token, @Nullable UserSetDeviceCommand.DeviceType deviceType) {
        LogUtil.i(TAG, "setDisableDevice. hasToken:" + !TextUtils.isEmpty(token) + " deviceType:" + deviceType);
        UserSetDeviceCommand command =
                new UserSetDeviceCommand(token,
                        deviceType,
                        UserSetDeviceCommand.CancelType.DISABLE,
                        "",
                        null,
                        null,
                        SettingLogic.getInstance().getOnlinePushSwitch(),
                        SettingLogic.getInstance().getNotificationType());

        NetManager.getInstance().sendCommandDefault(command);

    }


    public final void loginDevice(Context context, String token, UserSetDeviceCommand.DeviceType deviceType) {
        LogUtil.i(TAG, "setLoginDevice. context:" + context + " hasToken:" + !TextUtils.isEmpty(token) + " deviceType:" + deviceType);
        // The stored language setting is used as an index into language_tag_array, and index 0
        // means follow the system locale.
        long dontDisturbTimeType = PreferenceUtil.getLanguageSetting();
        String[] languages = context.getResources().getStringArray(R.array.language_tag_array);
        String language = languages[(int) dontDisturbTimeType];
        UserSetDeviceCommand.Language lang;
        // Example: setting 0 on a system whose language is "zh" gives CN, and any other language
        // gives EN; a nonzero index gives CN only if its array entry equals "zh" exactly.
        if (dontDisturbTimeType == 0L) {
            String sysLan = Locale.getDefault().getLanguage();
            lang = "zh".equalsIgnoreCase(sysLan) ?
                    UserSetDeviceCommand.Language.CN : UserSetDeviceCommand.Language.EN;
        } else {
            lang = "zh".equals(language) ?
                    UserSetDeviceCommand.Language.CN : UserSetDeviceCommand.Language.EN;
        }
        // The command is built on the executor, so the user's settings are read at send time.
        TaskExecutor.getInstance().execute(() -> sendSetDeviceCommand(token, deviceType, lang));
    }

    public final void logoutDevice(String token, UserSetDeviceCommand.DeviceType deviceType) {
        LogUtil.i(TAG, "setLogoutDevice. hasToken:" + !TextUtils.isEmpty(token) + " deviceType:" + deviceType);

        UserSetDeviceCommand command =
                new UserSetDeviceCommand(token,
                        deviceType,
                        UserSetDeviceCommand.CancelType.LOGOUT,
                        "",
                        null,
                        null,
                        SettingLogic.getInstance().getOnlinePushSwitch(),
                        SettingLogic.getInstance().getNotificationType());

        NetManager.getInstance().sendCommandDefault(command);
    }

    /**
     * Applies the flags unconditionally, without comparing or storing them, using the same bit
     * combination as enableNotifySoundAndVibrate.
     */
    public final void applyNotifyConfig(Context context, boolean enableSound, boolean enableVibrate) {
        if (pushManager == null || context == null) {
            return;
        }

        LogUtil.i(TAG, "setNotifySoundAndVibrate, setNotificationType, enableSound:" + enableSound + " enableVibrate:" + enableVibrate);
        int type = 0;
        type = enableSound ? type | HYBRID_NOTIFY_TYPE.DEFAULT_SOUND.type : type;
        type = enableVibrate ? type | HYBRID_NOTIFY_TYPE.DEFAULT_VIBRATE.type : type;
        type |= HYBRID_NOTIFY_TYPE.DEFAULT_LIGHTS.type;
        pushManager.setNotificationType(context, type);
    }

    public final void sendHeartbeat() {
        try {
            // The heartbeat is sent only when startAndBindCoreService returns true, and any
            // exception is logged and swallowed.
            if (NetManager.getInstance().startAndBindCoreService()) {
                LogUtil.w("BATTERY_RISK_TRACE", "HiApp has already started. Send heartbeat.");
                NetManager.getInstance().sendHeartbeatIfDue(HiApplication.getAppStatus().name(), "OnPushMessage");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "startHiApp", e);
        }
    }

    public UserSetDeviceCommand.DeviceType getDeviceType() {
        return deviceType;
    }

}
