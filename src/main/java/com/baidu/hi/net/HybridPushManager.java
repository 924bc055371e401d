/*
 * Picks one vendor push channel from the device manufacturer and drives it through the login
 * lifecycle. initPushManager starts the channel; onGetToken stores the token and registers it with
 * the server through a LOGIN device command; logout and disablePush send LOGOUT or DISABLE
 * commands and deinit the channel with that stored token. The token, pushEnabled and the cached
 * sound and vibrate flags are shared by these methods, and the flags become a bitmask passed to
 * the channel. onPushMessage parses incoming payloads, routes VoIP calls to VoipInteractor and
 * MainActivity, and sends a heartbeat on a running connection.
 */
package com.baidu.hi.net;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.bean.command.UserSetDeviceCommand;
import com.baidu.hi.bean.response.BaseResponse;
import com.baidu.hi.bean.response.UserSetDeviceResponse;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.UserSettings;
import com.baidu.hi.logic.AccountLogic;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.DeviceInfoHolder;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.entities.VoipPushEntity;
import com.baidu.hi.voice.interactor.VoipInteractor;
import com.baidu.hi.widget.MessageBox;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridPushManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile HybridPushManager instance = null;

    // 推送平台类型
    private enum HYBRID_PUSH_TYPE {
        HUAWEI, XIAOMI, OPPO, Meizu, VIVO
    }

    /**
     * Bit values 1, 2 and 4 are ORed into the mask handed to the channel's setNotificationType.
     */
    private enum HYBRID_NOTIFY_TYPE {
        DEFAULT_ALL(-1),
        DEFAULT_SOUND(1),
        DEFAULT_VIBRATE(2),
        DEFAULT_LIGHTS(4);

        private final int type;
        private HYBRID_NOTIFY_TYPE(final int type) {
            this.type = type;
        }
    }

    /**
     * Cached flags start true; onGetToken reapplies them to the channel each time, and
     * enableNotifySoundAndVibrate compares against them.
     */
    private boolean soundEnabled = true;
    private boolean vibrateEnabled = true;
    /**
     * Set true by initPushManager, false by logout and disablePush, and tested by enablePush.
     */
    private boolean pushEnabled;
    /**
     * Last non-empty token from onGetToken; null until one arrives, and passed as-is to deinitPush
     * and to the logout and disable commands.
     */
    private String token;
    private UserSetDeviceCommand.DeviceType deviceType;
    private HYBRID_PUSH_TYPE pushType;
    private PushChannel pushChannel;

    public static HybridPushManager getInstance() {
        // The unlocked check skips the lock once built; the inner check stops two threads that
        // both saw null from each building one.
        if (instance == null) {
            synchronized (HybridPushManager.class) {
                if (instance == null) {
                    instance = new HybridPushManager();
                }
            }
        }
        return instance;
    }

    private HybridPushManager() {
        // Matching ignores case, so "HUAWEI" and "Huawei" both select Huawei. Any other
        // manufacturer leaves pushType, pushChannel and deviceType null, and every guarded method
        // below then returns at once.
        if ("huawei".equalsIgnoreCase(DeviceInfoHolder.device.getManufacturer())) {
            pushType = HYBRID_PUSH_TYPE.HUAWEI;
            pushChannel = new HuaweiPushChannel();
            deviceType = UserSetDeviceCommand.DeviceType.TYPE_HUAWEI_NEW;

        } else if ("xiaomi".equalsIgnoreCase(DeviceInfoHolder.device.getManufacturer())) {
            pushType = HYBRID_PUSH_TYPE.XIAOMI;
            pushChannel = new XiaomiPushChannel();
            deviceType = UserSetDeviceCommand.DeviceType.TYPE_XIAOMI;

        } else if ("oppo".equalsIgnoreCase(DeviceInfoHolder.device.getManufacturer())) {
            pushType = HYBRID_PUSH_TYPE.OPPO;
            pushChannel = new OppoPushChannel();
            deviceType = UserSetDeviceCommand.DeviceType.TYPE_OPPO;

        } else if ("meizu".equalsIgnoreCase(DeviceInfoHolder.device.getManufacturer())) {
            pushType = HYBRID_PUSH_TYPE.Meizu;
            pushChannel = new MeizuPushChannel();
            deviceType = "com.baidu.hi".endsWith(".debug") ?
                    UserSetDeviceCommand.DeviceType.TYPE_MEIZU_ENT :
                    UserSetDeviceCommand.DeviceType.TYPE_MEIZU;

        } else if ("vivo".equalsIgnoreCase(DeviceInfoHolder.device.getManufacturer())) {
            pushType = HYBRID_PUSH_TYPE.VIVO;
            pushChannel = new VivoPushChannel();
            deviceType = "com.baidu.hi".endsWith(".debug") ?
                    UserSetDeviceCommand.DeviceType.TYPE_VIVO_ENT :
                    UserSetDeviceCommand.DeviceType.TYPE_VIVO;
        }

        LogUtil.i("HybridPushManager", "init hybrid push manager, type:" + pushType);
    }

    /**
     * 初始化推送平台
     */
    public void initPushManager(final Context context) {
        // With no channel or no context nothing happens, and pushEnabled keeps its value.
        if (pushChannel == null || pushType == null || context == null) {
            return;
        }

        LogUtil.i("HybridPushManager", "onLoginSuccess, initPushManager, pushType:" + pushType);

        switch (pushType) {
            case HUAWEI:
                pushChannel.initPush(context);
                break;

            case XIAOMI:
                pushChannel.initPush(context);
                // Xiaomi and Meizu also clear their notifications right after init.
                pushChannel.clearNotification(context);
                break;

            case OPPO:
                pushChannel.initPush(context);
                break;

            case Meizu:
                pushChannel.initPush(context);
                pushChannel.clearNotification(context);
                break;

            case VIVO:
                pushChannel.initPush(context);
                break;

            default:
                break;
        }

        // Set after the switch whatever the vendor.
        pushEnabled = true;
    }

    /**
     * 应用退出，清除资源,踢人不解注册
     */
    public void logout(final Context context, final boolean isKickedOut) {
        if (pushChannel == null || pushType == null || context == null) {
            return;
        }

        LogUtil.i("HybridPushManager", "onLogout, setLogoutDevice, deinitPushManager, pushType:" + pushType + " kickout:" + isKickedOut);

        // A kicked-out session skips the LOGOUT command, but the channel is still deinitialized
        // and pushEnabled cleared below.
        if (!isKickedOut) {
            setLogoutDevice(token, deviceType);
        }

        try {
            // Uses the token stored by onGetToken, which is null if none has arrived for this
            // instance.
            pushChannel.deinitPush(context, token);
        } catch (IllegalArgumentException e) {
            LogUtil.e("HybridPushManager", "onLogout", e);
        }

        pushEnabled = false;
    }

    /**
     * 关闭消息推送，需要解注册, 踢人，退出不会走这里
     */
    private void disablePush(final Context context) {
        if (pushChannel == null || pushType == null || context == null) {
            return;
        }

        LogUtil.i("HybridPushManager", "onDisablePush, setLogoutDevice, deinitPushManager, pushType:" + pushType);

        setDisableDevice(token, deviceType);

        // As in logout, only IllegalArgumentException is caught, and pushEnabled is cleared either
        // way.
        try {
            pushChannel.deinitPush(context, token);
        } catch (IllegalArgumentException e) {
            LogUtil.e("HybridPushManager", "disablePush", e);
        }

        pushEnabled = false;
    }

    /**
     * 处理设置设备的响应
     */
    public void onReceiveMessage(@NonNull final BaseResponse baseResponse) {
        // Only UserSetDeviceResponse is handled, and only logged: code 200 counts as success, and
        // any other code is logged as failure with no retry.
        if (baseResponse instanceof UserSetDeviceResponse) {
            LogUtil.i("HybridPushManager", "onReceiveMessage, code:" + baseResponse.code + " pushType:" + pushType);
            if (baseResponse.code == 200) {
                LogUtil.i("HybridPushManager", "onReceiveMessage: setDevice is successful.");

            } else {
                LogUtil.i("HybridPushManager", "onReceiveMessage: setDevice is failed.");
            }
        }
    }

    public void onGetToken(Context context, String token) {
        LogUtil.i("HybridPushManager", "onGetToken, setLoginDevice, context:" + context + " token:" + token + " pushType:" + pushType);

        // A null or empty token is dropped and the stored token is kept.
        if (context == null || pushType == null || TextUtils.isEmpty(token)) {
            return;
        }

        this.token = token;

        // All five vendors register the same way; default can't be reached, since pushType is
        // non-null here and the enum has only these five values.
        switch (pushType) {
            case HUAWEI:
            case XIAOMI:
            case OPPO:
            case Meizu:
            case VIVO:
                setLoginDevice(context, token, deviceType);
                break;

            default:
                break;
        }

        // Reapplies the cached flags with no change check, so values stored by
        // saveNotifySoundAndVibrate before a token existed take effect now.
        setNotifySoundAndVibrate(context, soundEnabled, vibrateEnabled);
    }

    /**
     * 收到推送消息
     */
    public void onPushMessage(final Context context, String message) {
        LogUtil.i("HybridPushManager", "onPushMessage, startHiPush, message:" + message + " pushType:" + pushType);

        // voip 的推送 会有 提醒， 直接转发到对应的 服务去
        try {
            VoipPushEntity pushEntity = null;
            JSONObject tempSrcJsonObject = new JSONObject(message);
            // getInt throws JSONException when the message isn't JSON or lacks "type", which lands
            // in the catch below.
            int type = tempSrcJsonObject.getInt("type");

            // Type 0 marks a VoIP push whose details sit in a nested "voip" object.
            if (type == 0) {
                LogUtil.i("HybridPushManager", "start parse voip push object");
                pushEntity = new VoipPushEntity();
                JSONObject pushJsonObject = tempSrcJsonObject.getJSONObject("voip");
                pushEntity.setType(pushJsonObject.getInt("type"));
                pushEntity.setRaw(pushJsonObject.getString("raw"));
                pushEntity.setCid(pushJsonObject.getLong("cid"));
                pushEntity.setId(pushJsonObject.getLong("id"));
                pushEntity.setUid(pushJsonObject.getLong("uid"));

                // Handed over only after all five fields parse; a missing field throws first, and
                // the catch then sets the entity to null.
                VoipInteractor.getInstance().setPushEntity(pushEntity);

                // 将连天页面置顶
                Intent msgIntent = new Intent(Intent.ACTION_MAIN, null);
                // NEW_TASK is needed because the context here need not be an Activity.
                msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                msgIntent.setClass(context, MainActivity.class);
                msgIntent.putExtra("light_screen", true);
                context.startActivity(msgIntent);

                LogUtil.i("HybridPushManager", "voipPush type: " + pushEntity.getType());
                LogUtil.i("HybridPushManager", "voipPush id: " + pushEntity.getId());
                LogUtil.i("HybridPushManager", "voipPush cid: " + pushEntity.getCid());
                LogUtil.i("HybridPushManager", "voipPush uid: " + pushEntity.getUid());
            }

        } catch (JSONException e) {
            VoipInteractor.getInstance().setPushEntity((VoipPushEntity) null);
            LogUtil.i("HybridPushManager", "parse voip push object exception");
        }

        // Runs whether or not the JSON parse succeeded.
        if (pushType != null) {
            switch (pushType) {
                case XIAOMI:
                    // On Xiaomi, if no user is logged in, all notifications from MessageBox are
                    // cancelled.
                    if (!HiApplication.isLoggedIn()) {
                        LogUtil.i("HybridPushManager", "onPushMessage, clear notification. Since " + HiApplication.getAppStatus().name());
                        MessageBox.getInstance().cancelNotifications();
                    }
                    break;

                default:
                    break;
            }
        }

        // Reached for every message, including non-VoIP and unparsable ones.
        startHiApp();
    }

    // 启动Hi应用
    private void startHiApp() {
        try {
            LogUtil.i("HybridPushManager", "startHiApp.");
            // If the connection isn't started nothing is done; a started connection gets a
            // heartbeat tagged with the app status name.
            if (ConnectionManager.getInstance().isStarted()) {
                // 已经启动的话，触发一次心跳
                LogUtil.i("HybridPushManager", "HiApp has already started. Send heartbeat.");
                ConnectionManager.getInstance().sendHeartbeat(HiApplication.getAppStatus().name());
            }

        } catch (Exception e) {
            LogUtil.e("HybridPushManager", "startHiApp", e);
        }
    }

    // register push
    private void setLoginDevice(final Context context, final String token, final UserSetDeviceCommand.DeviceType deviceType) {
        LogUtil.i("HybridPushManager", "setLoginDevice. context:" + context + " token:" + token + " deviceType:" + deviceType);

        UserSetDeviceCommand.Language language;
        // Index 0 means follow the system locale; other values select a tag from
        // language_tag_array.
        final long id = PreferenceUtil.getLanguageIndex();
        final String[] languageTagArray = context.getResources().getStringArray(R.array.language_tag_array);
        // The array is read before the id check, so the stored index must be within the array's
        // bounds even when it is 0.
        final String languageTag = languageTagArray[(int)id];

        // Example: index 0 on a device whose default language is "zh" sends CN, and on an "en"
        // device sends EN; a nonzero index whose tag is "zh" sends CN, and any other tag sends EN.
        if (id == 0L) {
            if ("zh".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                language = UserSetDeviceCommand.Language.CN;

            } else {
                language = UserSetDeviceCommand.Language.EN;
            }

        } else if ("zh".equals(languageTag)) {
            language = UserSetDeviceCommand.Language.CN;

        } else {
            language = UserSetDeviceCommand.Language.EN;
        }

        final UserSettings settings = AccountLogic.getInstance().getUserSettings();
        // Stays null when no user settings are loaded, and is sent as null.
        UserSetDeviceCommand.MessageDetail messageDetail = null;

        if (settings != null) {
            messageDetail = settings.showMessageDetail ? UserSetDeviceCommand.MessageDetail.SHOW : UserSetDeviceCommand.MessageDetail.HIDE;
        }

        // device set command - login
        final UserSetDeviceCommand command = new UserSetDeviceCommand(token,
                deviceType,
                UserSetDeviceCommand.CancelType.LOGIN,
                AccountLogic.getInstance().getLoginInfo(),
                messageDetail,
                language,
                AccountLogic.getInstance().getAccountInfo());

        // Sent over the shared connection; this method doesn't wait for or check the reply.
        ConnectionManager.getInstance().sendCommand(command);
    }

    // unregister push on logout
    private void setLogoutDevice(final String token, final UserSetDeviceCommand.DeviceType deviceType) {
        LogUtil.i("HybridPushManager", "setLoginDevice. token:" + token + " deviceType:" + deviceType);

        // device set command - logout
        final UserSetDeviceCommand command = new UserSetDeviceCommand(token,
                deviceType,
                UserSetDeviceCommand.CancelType.LOGOUT,
                "",
                null,
                null,
                AccountLogic.getInstance().getAccountInfo());

        ConnectionManager.getInstance().sendCommand(command);
    }

    // disable push
    private void setDisableDevice(final String token, final UserSetDeviceCommand.DeviceType deviceType) {
        LogUtil.i("HybridPushManager", "setDisableDevice. token:" + token + " deviceType:" + deviceType);

        // device set command - disable
        final UserSetDeviceCommand command = new UserSetDeviceCommand(token,
                deviceType,
                UserSetDeviceCommand.CancelType.DISABLE,
                "",
                null,
                null,
                AccountLogic.getInstance().getAccountInfo());

        ConnectionManager.getInstance().sendCommand(command);
    }

    /**
     * 使能推送消息
     * @param enablePush 是否使能推送
     */
    public void enablePush(final Context context, final boolean enablePush) {
        if (pushChannel == null || pushType == null || context == null) {
            return;
        }

        LogUtil.i("HybridPushManager", "enablePush, pushType:" + pushType + " enablePush:" + enablePush);

        // Only a change of state acts, and a repeat call just logs. The field is set here, then
        // initPushManager or disablePush sets it again to the same value, since their guards match
        // this one.
        if (this.pushEnabled != enablePush) {
            this.pushEnabled = enablePush;
            if (enablePush) {
                initPushManager(context);

            } else {
                disablePush(context);
            }

        } else {
            LogUtil.i("HybridPushManager", "enablePush, do not change.");
        }
    }

    /**
     * 设置是否使能声音与震动。
     * @param isEnableSound 是否使能声音
     * @param isEnableVibrate 是否使能震动
     */
    public void enableNotifySoundAndVibrate(final Context context, final boolean isEnableSound, final boolean isEnableVibrate) {
        if (pushChannel == null || pushType == null || context == null) {
            return;
        }

        LogUtil.i("HybridPushManager", "enableNotifySoundAndVibrate, setNotificationType, pushType:" + pushType + " enableSound:" + isEnableSound + " enableVibrate:" + isEnableVibrate);

        // Makes no channel call when neither flag changed, so calling this after
        // saveNotifySoundAndVibrate with the same values does nothing.
        if ((this.soundEnabled == isEnableSound) && (this.vibrateEnabled == isEnableVibrate)) {
            LogUtil.i("HybridPushManager", "enableNotifySoundAndVibrate, do not change.");
            return;
        }

        this.soundEnabled = isEnableSound;
        this.vibrateEnabled = isEnableVibrate;

        int notifyType = 0;

        if (isEnableSound) {
            notifyType = HYBRID_NOTIFY_TYPE.DEFAULT_SOUND.type;
        }

        if (isEnableVibrate) {
            notifyType |= HYBRID_NOTIFY_TYPE.DEFAULT_VIBRATE.type;
        }

        // Lights are always added. Example: sound on and vibrate off gives 1 | 4 = 5; both on
        // gives 7; both off gives 4.
        notifyType |= HYBRID_NOTIFY_TYPE.DEFAULT_LIGHTS.type;

        pushChannel.setNotificationType(context, notifyType);
    }

    /**
     * 保存声音与震动参数。
     * @param soundEnabled 是否使能声音
     * @param vibrateEnabled 是否使能震动
     */
    public void saveNotifySoundAndVibrate(final boolean soundEnabled, final boolean vibrateEnabled) {
        // Caches the flags only, and nothing reaches the channel until onGetToken or a changing
        // enableNotifySoundAndVibrate call; no context is needed, so only the vendor fields guard
        // it.
        if (pushChannel == null || pushType == null) {
            return;
        }

        LogUtil.i("HybridPushManager", "saveNotifySoundAndVibrate, setNotificationType, enableSound:" + soundEnabled + " enableVibrate:" + vibrateEnabled);

        this.soundEnabled = soundEnabled;
        this.vibrateEnabled = vibrateEnabled;
    }

    /**
     * 设置通知声音与震动。
     * @param isEnableSound 是否使能声音
     * @param isEnableVibrate 是否使能震动
     */
    private void setNotifySoundAndVibrate(final Context context, final boolean isEnableSound, final boolean isEnableVibrate) {
        // Builds the same mask as enableNotifySoundAndVibrate but skips its change check, so the
        // channel is always called.
        if (pushChannel == null || pushType == null || context == null) {
            return;
        }

        LogUtil.i("HybridPushManager", "setNotifySoundAndVibrate, setNotificationType, pushType:" + pushType + " enableSound:" + isEnableSound + " enableVibrate:" + isEnableVibrate);

        int notifyType = 0;

        if (isEnableSound) {
            notifyType = HYBRID_NOTIFY_TYPE.DEFAULT_SOUND.type;
        }

        if (isEnableVibrate) {
            notifyType |= HYBRID_NOTIFY_TYPE.DEFAULT_VIBRATE.type;
        }

        notifyType |= HYBRID_NOTIFY_TYPE.DEFAULT_LIGHTS.type;

        pushChannel.setNotificationType(context, notifyType);
    }
}
