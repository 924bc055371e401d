/*
 * Bridges settings between a Flutter settings page and native storage, in both directions.
 * handleSync parses a JSON payload with "key", "action" and "value": a "query" action reads the
 * current native value through queryNativeSetting and returns it as a {"key","value"} JSON string,
 * and any other action writes through applyToNative. handleAsync covers three keys whose answers
 * arrive through callbacks, and it answers through the supplied ApiResult instead of a return
 * value. The static methods handle native-to-Flutter change broadcasts and banner and
 * notification-type updates. handleSync and notifyFlutterSettingChanged do nothing unless the
 * "flutter_settings_page" feature gate is on, and on/off values travel as the strings "1" and "0".
 */
package com.baidu.hi.flutter.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.beep.IBeepListener;
import com.baidu.hi.beep.logic.BeepLogic;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.Settings2;
import com.baidu.hi.entity.User;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.SecurityAndPrivacyLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.logic.TranslateLogic;
import com.baidu.hi.pushwrapper.HybridPushManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.util.Map;

import account2.AccountManager2;
import app.db.SettingDao;
import app.feature.MeetingToggles;
import app.feature.SettingsToggles;
import newhome.MessageTimeLimitManager;

/**
 * 多端统一设置同步事件处理器
 * <p>
 * 处理 Flutter 侧设置项的查询与变更，并在 Native 侧设置变更时通知 Flutter。
 * </p>
 */
public class DeviceSettingChangedHandler implements FlutterEventHandler {

    public static final String LOG_TAG = "DeviceSettingChanged";

    // ==================== 设置项 Key 常量 ====================

    public static final String USER_IMID_KEY = "device.settings.user.imid";
    /**
     * These strings are the keys exchanged with Flutter, and applyToNative and queryNativeSetting
     * switch on them by exact match, so the Flutter side must send identical text or the call
     * lands in the generic default branch.
     */
    public static final String KNOWLEDGE_LINK_KEY = "device.settings.knowledge.link";
    public static final String ENTER_SENDS_MESSAGE_KEY = "device.enter.key.sends.message";
    public static final String VIDEO_PLAYER_KEY = "device.settings.video.player";
    public static final String VOIP_NET_KEY = "device.settings.voip.net";
    public static final String PROXY_USABLE_KEY = "device.settings.set.proxy.usable";
    public static final String NEW_MESSAGE_DETAIL_SWITCH_KEY = "device.new.message.detail.switch";
    public static final String CALLER_ID_SWITCH_KEY = "device.enable.caller.id.switch";
    public static final String MEETING_START_ALERT_KEY = "device.meeting.start.alert.setting";
    public static final String REPLY_REMIND_SWITCHER_KEY = "device.reply.remind.switcher.value";
    public static final String AUTO_TRANSLATE_CONFIG_KEY = "device.settings.auto_translate_config";
    /**
     * A write for this key is ignored by applyToNative. A query has no dedicated case, so it falls
     * to the default branch and returns whatever string is stored under this key, or "" if nothing
     * is stored.
     */
    public static final String THEME_MODE_KEY = "app.theme.mode";
    /**
     * The existence keys are answered by handleAsync. A synchronous query for GESTURE_EXIST_KEY or
     * BIND_DEVICE_STATUS_KEY returns null from queryNativeSetting.
     */
    public static final String GESTURE_EXIST_KEY = "gesture_exist";
    public static final String FINGERPRINT_EXIST_KEY = "fingerprint_exist";
    public static final String BIND_DEVICE_STATUS_KEY = "bind_device_status";
    /**
     * applyToNative has no case for this key or MSG_TIME_LIMIT_KEY, so a write stores the raw
     * value as a generic preference string. A query reads the value from Settings2 or
     * MessageTimeLimitManager instead.
     */
    public static final String MULTI_ONLINE_SWITCHER_KEY = "multi.online.switcher";
    public static final String MSG_TIME_LIMIT_KEY = "msg_time_limit";
    /**
     * A write hands the whole value to syncSettingsFromFlutter as a JSON map. A query has no
     * dedicated case and reads the generic preference string.
     */
    public static final String BANNER_CONFIG_KEY = "device.message.notification.banner.config";

    // ==================== 查询型 Key 常量 ====================

    public static final String ENCRYPT_ENHANCE_FEATURE_KEY = "feature.encrypt_enhance_enable";
    public static final String FINGERPRINT_PASSWORD_FEATURE_KEY = "feature.fingerprint_password_enable";
    public static final String GESTURE_PASSWORD_FEATURE_KEY = "feature.gesture_password_enable";
    public static final String FINGERPRINT_SUPPORT_KEY = "feature.device_fingerprint_support";
    public static final String FACE_ID_SUPPORT_KEY = "feature.device_face_id_support";
    public static final String BEEP_AGENT_ID_KEY = "user.beep_agent_id";

    /**
     * 处理 Flutter 侧的异步查询型设置
     *
     * @param methodCall Pigeon 路由传入的事件数据
     * @param eventReply 回传响应
     * @return true 表示已处理
     */
    @Override
    public boolean handleAsync(@Nullable String methodCall, @NonNull final Pigeon.ApiResult<Object> eventReply) {
        // A null or empty payload returns false, which tells the caller the call was not handled,
        // and eventReply is never invoked.
        if (TextUtils.isEmpty(methodCall)) {
            return false;
        }
        try {
            JSONObject jsonObj = JSON.parseObject(methodCall);
            String handleKey = jsonObj.getString("key");
            String action = jsonObj.getString("action");
            // Only the "query" action with one of the three async keys is handled here. Any other
            // action or key returns false without replying, leaving it to handleSync.
            if ("query".equals(action)) {
                // 异步查询型 Key
                if (BIND_DEVICE_STATUS_KEY.equals(handleKey)) {
                    // Returns true before the result exists. The helper's callback calls
                    // eventReply.success later, so the caller must not reply on this path itself.
                    handleBindDeviceStatusQuery(eventReply);
                    return true; // 异步，不阻塞线程
                }
                if (GESTURE_EXIST_KEY.equals(handleKey)) {
                    handleGestureExistQuery(eventReply);
                    return true;
                }
                if (FINGERPRINT_EXIST_KEY.equals(handleKey)) {
                    handleFingerprintExistQuery(eventReply);
                    return true;
                }
            }
        } catch (Exception e) {
            // Malformed JSON, or a payload that parses to null, ends here and returns false
            // without any reply being sent.
            LogUtil.e(LOG_TAG, "handleEvent(params, reply) error: " + e.getMessage());
        }
        return false;
    }

    /**
     * Returns a non-null value only for a successful "query". Writes, empty payloads, a disabled
     * gate, a missing key and any failure all return null.
     */
    @Override
    @Nullable
    public Object handleSync(@Nullable String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }

        // The gate is checked before any parsing, so while it is off, even well-formed payloads
        // are ignored.
        if (!FeatureGatesLogic.getInstance().isFeatureEnabled("flutter_settings_page")) {
            return null;
        }

        try {
            JSONObject jsonObj = JSON.parseObject(params);
            String key = jsonObj.getString("key");
            String action = jsonObj.getString("action");

            if (TextUtils.isEmpty(key)) {
                return null;
            }

            // The action string must be exactly "query". A missing action or any other value is
            // treated as a write.
            if ("query".equals(action)) {
                return queryNativeSetting(key);
            }

            // "value" may be absent, giving null. The boolean cases then treat it as off, and the
            // default branch stores "".
            String value = jsonObj.getString("value");
            LogUtil.d(LOG_TAG, "收到Flutter设置变更: key=" + key + ", value=" + value);
            applyToNative(key, value);

        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "处理Flutter设置变更失败: " + e.getMessage());
        }
        return null;
    }

    /**
     * Applies a JSON object with optional fields autoTranslation, autoTranslationUpdateTime,
     * followSystem and toLanguage. Each field is applied on its own, and an absent field leaves
     * its stored value untouched, except that an absent followSystem counts as false.
     */
    private void applyAutoTranslateConfig(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            JSONObject config = JSON.parseObject(value);
            Boolean autoTranslation = config.getBoolean("autoTranslation");
            if (autoTranslation != null) {
                // For example, {"autoTranslation":true} stores flag 1, and false stores 0.
                int flag = autoTranslation ? 1 : 0;
                PreferenceUtil.setAutoTranslateFlag(flag);
                LogUtil.d(LOG_TAG, "auto_translate flag=" + flag);
            }

            Long updateTime = config.getLong("autoTranslationUpdateTime");
            if (updateTime != null) {
                PreferenceUtil.setAutoTranslateUpdateTime(updateTime);
            }

            // getBooleanValue yields false when the field is missing. For example,
            // {"followSystem":true,"toLanguage":"en"} sets index 0 and ignores toLanguage.
            boolean followSystem = config.getBooleanValue("followSystem");
            if (followSystem) {
                // Both the preference and TranslateLogic are updated, so the persisted index and
                // the in-memory index agree.
                PreferenceUtil.setTranslateLanguageIndex(0);
                TranslateLogic.getInstance().setLanguageIndex(0);
                LogUtil.d(LOG_TAG, "translate language: followSystem, index=0");
            } else {
                String toLanguage = config.getString("toLanguage");
                if (!TextUtils.isEmpty(toLanguage)) {
                    // A negative index means TranslateLogic does not know the language, so nothing
                    // is stored. An empty or missing toLanguage also leaves the language
                    // unchanged.
                    int index = TranslateLogic.getInstance().indexOfLanguage(toLanguage);
                    if (index >= 0) {
                        PreferenceUtil.setTranslateLanguageIndex(index);
                        TranslateLogic.getInstance().setLanguageIndex(index);
                        LogUtil.d(LOG_TAG, "translate language: " + toLanguage + ", index=" + index);
                    } else {
                        LogUtil.d(LOG_TAG, "translate language not found: " + toLanguage);
                    }
                }
            }
        } catch (Exception e) {
            // No rollback is done: if a later step throws, the fields written before it stay
            // written.
            LogUtil.e(LOG_TAG, "applyAutoTranslateConfig error: " + e.getMessage());
        }
    }

    /**
     * 写入 Native 侧数据源
     *
     * @param key   设置项 key
     * @param value 设置项 value
     */
    private void applyToNative(String key, String value) {
        try {
            switch (key) {
                case KNOWLEDGE_LINK_KEY:
                    // parseIntOrBoolean maps "1" and "true" to 1, "2" to 2, and unparseable text
                    // such as "abc" to 0.
                    PreferenceUtil.setKnowledgeLink(parseIntOrBoolean(value));
                    break;

                case AUTO_TRANSLATE_CONFIG_KEY:
                    applyAutoTranslateConfig(value);
                    break;

                case VOIP_NET_KEY:
                    PreferenceUtil.setVoipNet(parseIntOrBoolean(value));
                    break;

                case PROXY_USABLE_KEY:
                    // value: 布尔
                    PreferenceUtil.setProxyUsable("1".equals(value));
                    break;

                case ENTER_SENDS_MESSAGE_KEY:
                    // value: 布尔
                    PreferenceUtil.putBoolean("press_enter_send_msg", "1".equals(value));
                    break;

                case VIDEO_PLAYER_KEY:
                    // value: 布尔
                    PreferenceUtil.setVideoPlayerEnabled("1".equals(value));
                    break;

                case NEW_MESSAGE_DETAIL_SWITCH_KEY:
                    // value: 布尔
                    if (SettingDao.getInstance() != null) {
                        if ("1".equals(value)) {
                            SettingDao.getInstance().enableShowDetail();
                        } else {
                            SettingDao.getInstance().disableShowDetail();
                        }
                    }
                    // As on the native page: notifications read the cached settings, and push is
                    // restarted so the device registration carries the new detail setting.
                    HiApplication.settings = SettingLogic.getInstance().getCurrentUserSettings();
                    HybridPushManager.getInstance().startPush(HiApplication.context);
                    break;

                case CALLER_ID_SWITCH_KEY:
                    // value: 布尔
                    PreferenceUtil.putInt("incoming_setting", "1".equals(value) ? 1 : 2);
                    break;

                case MEETING_START_ALERT_KEY:
                    // value: 布尔
                    PreferenceUtil.putBoolean("conf_strong_reminder", "1".equals(value));
                    break;

                case REPLY_REMIND_SWITCHER_KEY:
                    // value: 布尔
                    if (SettingDao.getInstance() != null) {
                        // The reply-remind flag goes both to the DAO and to SettingLogic.
                        // HiApplication.settings is then reloaded so that readers of the cache see
                        // the new value.
                        SettingDao.getInstance().setReplyRemind("1".equals(value));
                    }
                    SettingLogic.getInstance().setReplyRemindSwitcher("1".equals(value) ? 1 : 0);
                    HiApplication.settings = SettingLogic.getInstance().getCurrentUserSettings();
                    break;

                case THEME_MODE_KEY:
                    // Theme writes are accepted but change nothing, so the Flutter side keeps its
                    // own theme state.
                    break;

                case USER_IMID_KEY:
                    // The value is stored per account, under the current user's imid converted to
                    // a string. With no logged-in user, the write is dropped silently.
                    User user = AccountManager2.getInstance().getCurrentUser();
                    if (user != null) {
                        PreferenceUtil.putInt(String.valueOf(user.imid), parseIntOrBoolean(value));
                        LogUtil.d(LOG_TAG, "avatar_to_profile: imid=" + user.imid + ", value=" + value);
                    }
                    break;

                case BANNER_CONFIG_KEY:
                    syncSettingsFromFlutter(value);
                    break;

                default:
                    // 通用 key 直接写入 PreferenceUtil
                    PreferenceUtil.putString(key, value != null ? value : "");
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "applyToNative error: key=" + key + ", " + e.getMessage());
        }
    }

    // ==================== 公开静态方法：Flutter → Native 同步 ====================

    /**
     * 同步 Flutter 侧的消息通知横幅设置到 Native
     *
     * @param jsonStr Flutter 侧传入的 JSON 字符串（Map 结构）
     */
    public static void syncSettingsFromFlutter(@Nullable String jsonStr) {
        // A null or empty string leaves the in-memory settings and the stored banner config
        // unchanged.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        try {
            LogUtil.d(LOG_TAG, "收到Flutter横幅设置: " + jsonStr);

            @SuppressWarnings("unchecked")
            Map<String, Object> map = JSON.parseObject(jsonStr, Map.class);

            // The in-memory update must succeed before saving. If HiApplication.settings is null
            // or updateFromMap throws, the exception is caught and saveBannerConfig is never
            // reached.
            HiApplication.settings.updateFromMap(map);

            // 设置保存为 JSON 字符串
            SettingLogic.getInstance().saveBannerConfig(jsonStr);

            LogUtil.d(LOG_TAG, "横幅设置已同步, allSwitch=" + HiApplication.settings.isAllSwitchOn());

        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "处理Flutter横幅设置失败: " + e.getMessage());
        }
    }

    /**
     * 处理Flutter设置页面发来的通知类型设置
     *
     * @param jsonStr 包含notification_type字段的JSON字符串
     * @return 设置结果JSON字符串：{"code": 200} 或 {"code": 0}
     */
    @Nullable
    public static Object handleNotificationTypeSetting(@Nullable String jsonStr) {
        // Returns null only for empty input; every other input yields a JSON string carrying a
        // code.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        try {
            JSONObject jsonObj = JSON.parseObject(jsonStr);
            // getIntValue gives 0 when the field is missing, so "{}" sets notification type 0 and
            // still reports code 200.
            int notificationType = jsonObj.getIntValue("notification_type");

            LogUtil.d(LOG_TAG, "收到Flutter通知类型设置: notification_type=" + notificationType);

            SettingLogic.getInstance().setNotificationType(notificationType);

            JSONObject result = new JSONObject();
            result.put("code", 200);
            // Code 200 means only that setNotificationType returned without throwing.
            return result.toString();

        } catch (Exception e) {
            // Any failure, including malformed JSON, reports {"code":0} rather than null.
            LogUtil.e(LOG_TAG, "处理Flutter通知类型设置失败: " + e.getMessage());
            JSONObject result = new JSONObject();
            result.put("code", 0);
            return result.toString();
        }
    }

    // ==================== 公开静态方法：Native → Flutter 通知 ====================

    /**
     * 通知Flutter侧某个设置值已变更
     * Native 设置变更时调用，通过 Pigeon 消息发送 event_device_setting_changed 通知 Flutter
     *
     * @param key   设置项 key
     * @param value 设置项新的 value（字符串形式）
     */
    public static void notifyFlutterSettingChanged(String key, String value) {
        // While the gate is off, native changes are not broadcast to Flutter at all.
        if (!FeatureGatesLogic.getInstance().isFeatureEnabled("flutter_settings_page")) {
            return;
        }

        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("key", key);
            dataObj.put("value", value);

            // The body has the same key/value shape that queries return, so Flutter can parse both
            // with one reader.
            String data = dataObj.toJSONString();

            // 通过 Pigeon PigeonMessage 发送 event_device_setting_changed 消息给 Flutter
            Pigeon.FlutterMessage pigeonMessage = new Pigeon.FlutterMessage();
            // The title acts as the event name that the Flutter side uses to recognise this
            // message.
            pigeonMessage.setTitle("event_device_setting_changed");
            pigeonMessage.setBody(data);

            HostToFlutterRouter.getInstance().broadcastFlutterMessage(pigeonMessage);

            LogUtil.d(LOG_TAG, "通知Flutter设置变更: key=" + key + ", value=" + value);

        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "通知Flutter设置变更失败: " + e.getMessage());
        }
    }

    // ==================== 私有方法 ====================

    /**
     * 异步查询绑定设备状态，结果通过 reply 回传
     *
     * @param reply 异步通道
     */
    private void handleBindDeviceStatusQuery(@NonNull final Pigeon.ApiResult<Object> reply) {
        // The reply uses the key/value shape: "0" on failure, otherwise the result code as a
        // decimal string, such as "1" for result 1.
        SecurityAndPrivacyLogic.getInstance().checkBindStatus(new SecurityAndPrivacyLogic.BindStatusCallback() {
            @Override
            public void onFail() {
                LogUtil.e(LOG_TAG, "handleBindDeviceStatusQuery onFail");
                reply.success(toKeyValueJson(BIND_DEVICE_STATUS_KEY, "0"));
            }

            @Override
            public void onSuccess(int result) {
                LogUtil.d(LOG_TAG, "handleBindDeviceStatusQuery onSuccess: code=" + result);
                reply.success(toKeyValueJson(BIND_DEVICE_STATUS_KEY, String.valueOf(result)));
            }
        });

    }

    /**
     * Answers with {"fingerprint_exist":true|false}, not the key/value shape. Every listener path
     * and a synchronous exception each send a reply, so the pending Flutter call is answered on
     * each of these paths.
     */
    private void handleFingerprintExistQuery(@NonNull final Pigeon.ApiResult<Object> reply) {
        try {
            // The "TouchIDAAID" argument selects which credential BeepLogic checks; the gesture
            // query below uses checkGestureExist without one.
            BeepLogic.getInstance().gestureExist2(HiApplication.context, "TouchIDAAID", new IBeepListener() {
                @Override
                public void success(String message) {
                    LogUtil.d(LOG_TAG, "handleFingerprintExistQuery: exist=true");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(FINGERPRINT_EXIST_KEY, true);
                    reply.success(jsonObject.toString());
                }

                @Override
                public void gestureNotFound(String message, boolean code) {
                    LogUtil.d(LOG_TAG, "handleFingerprintExistQuery: exist=false (not found)");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(FINGERPRINT_EXIST_KEY, false);
                    reply.success(jsonObject.toString());
                }

                @Override
                public void failed(String message) {
                    LogUtil.d(LOG_TAG, "handleFingerprintExistQuery: exist=false (failed)");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(FINGERPRINT_EXIST_KEY, false);
                    reply.success(jsonObject.toString());
                }
            });
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "handleFingerprintExistQuery error: " + e.getMessage());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(FINGERPRINT_EXIST_KEY, false);
            reply.success(jsonObject.toString());
        }
    }

    /**
     * Mirrors the fingerprint query but uses checkGestureExist, and it replies with
     * {"gesture_exist":true|false}.
     */
    private void handleGestureExistQuery(@NonNull final Pigeon.ApiResult<Object> reply) {
        try {
            BeepLogic.getInstance().checkGestureExist(HiApplication.context, new IBeepListener() {
                @Override
                public void success(String message) {
                    LogUtil.d(LOG_TAG, "handleGestureExistQuery: exist=true");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(GESTURE_EXIST_KEY, true);
                    reply.success(jsonObject.toString());
                }

                @Override
                public void gestureNotFound(String message, boolean code) {
                    LogUtil.d(LOG_TAG, "handleGestureExistQuery: exist=false (not found)");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(GESTURE_EXIST_KEY, false);
                    reply.success(jsonObject.toString());
                }

                @Override
                public void failed(String message) {
                    LogUtil.d(LOG_TAG, "handleGestureExistQuery: exist=false (failed)");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(GESTURE_EXIST_KEY, false);
                    reply.success(jsonObject.toString());
                }
            });
        } catch (Exception e) {
            // A synchronous failure still replies false, so the Flutter caller is not left
            // waiting.
            LogUtil.e(LOG_TAG, "handleGestureExistQuery error: " + e.getMessage());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(GESTURE_EXIST_KEY, false);
            reply.success(jsonObject.toString());
        }
    }

    /**
     * 从 Native 侧查询设置项的当前值
     *
     * @param key 设置项 key
     * @return key/value JSON 字符串，无结果时为 null
     */
    @Nullable
    private Object queryNativeSetting(String key) {
        // Every case returns a toKeyValueJson string except the two async keys and any exception,
        // which return null.
        try {
            switch (key) {
                // ===== PreferenceUtil 读取 =====
                case KNOWLEDGE_LINK_KEY:
                    return toKeyValueJson(key, String.valueOf(PreferenceUtil.getKnowledgeLink()));

                case VOIP_NET_KEY:
                    return toKeyValueJson(key, String.valueOf(PreferenceUtil.getVoipNet()));

                case USER_IMID_KEY: {
                    // 头像展示模式：以 imid 为 key 存储
                    User user = AccountManager2.getInstance().getCurrentUser();
                    if (user != null) {
                        // If this account never stored a value, it reads as 0. With no user, the
                        // result is "0" as well.
                        int aimValue = PreferenceUtil.getInt(String.valueOf(user.imid), 0);
                        return toKeyValueJson(key, String.valueOf(aimValue));
                    }
                    return toKeyValueJson(key, "0");
                }

                case PROXY_USABLE_KEY:
                    return toKeyValueJson(key, PreferenceUtil.isProxyUsable() ? "1" : "0");

                case ENTER_SENDS_MESSAGE_KEY:
                    return toKeyValueJson(key,
                            PreferenceUtil.getBoolean("press_enter_send_msg", false) ? "1" : "0");

                case VIDEO_PLAYER_KEY:
                    return toKeyValueJson(key, PreferenceUtil.isVideoPlayerEnabled() ? "1" : "0");

                case CALLER_ID_SWITCH_KEY:
                    // 1 表示开启注册来电
                    return toKeyValueJson(key,
                            PreferenceUtil.getInt("incoming_setting", 2) == 1 ? "1" : "0");

                case MEETING_START_ALERT_KEY:
                    return toKeyValueJson(key, SettingLogic.getInstance().isStrongReminder() ? "1" : "0");

                case REPLY_REMIND_SWITCHER_KEY:
                    return toKeyValueJson(key, SettingLogic.getInstance().isReplyRemindEnabled() ? "1" : "0");

                case FINGERPRINT_PASSWORD_FEATURE_KEY:
                    return toKeyValueJson(key, SettingsToggles.isFingerprintPasswordEnabled() ? "1" : "0");

                case GESTURE_PASSWORD_FEATURE_KEY:
                    return toKeyValueJson(key, SettingsToggles.isGesturePasswordEnabled() ? "1" : "0");

                case FINGERPRINT_SUPPORT_KEY:
                    return toKeyValueJson(key, Utils.isFingerprintSupported(HiApplication.context) ? "1" : "0");

                case FACE_ID_SUPPORT_KEY:
                    return toKeyValueJson(key, Utils.isFaceIdSupported(HiApplication.context) ? "1" : "0");

                case BEEP_AGENT_ID_KEY: {
                    User user = AccountManager2.getInstance().getCurrentUser();
                    // With no logged-in user, the agent id reports "0".
                    long agentId = user != null ? user.getBeepAgentId() : 0L;
                    return toKeyValueJson(key, String.valueOf(agentId));
                }

                case ENCRYPT_ENHANCE_FEATURE_KEY:
                    return toKeyValueJson(key, MeetingToggles.isEncryptEnhancedEnabled() ? "1" : "0");

                case NEW_MESSAGE_DETAIL_SWITCH_KEY: {
                    // A null settings cache reports "0" instead of failing.
                    Settings2 settings = HiApplication.settings;
                    return toKeyValueJson(key,
                            (settings != null && settings.showDetail) ? "1" : "0");
                }

                case MULTI_ONLINE_SWITCHER_KEY: {
                    Settings2 settings = HiApplication.settings;
                    return toKeyValueJson(key,
                            (settings != null && settings.multipeerOnline) ? "1" : "0");
                }

                case MSG_TIME_LIMIT_KEY:
                    // Reports the day count as a decimal string, for example "7".
                    return toKeyValueJson(key, String.valueOf(MessageTimeLimitManager.getInstance().getTimeLimitDays()));

                case GESTURE_EXIST_KEY:
                case BIND_DEVICE_STATUS_KEY:
                    return null; // 异步 key，不应到达这里

                default:
                    // 其他 key 从 PreferenceUtil 读取
                    String val = PreferenceUtil.getString(key, "");
                    return toKeyValueJson(key, val);
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "handleQuery error: " + e.getMessage());
            return null;
        }
    }

    /**
     * The value is always placed as a string. For example, ("device.settings.voip.net","1") gives
     * {"key":"device.settings.voip.net","value":"1"}.
     */
    private String toKeyValueJson(String key, String value) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("key", key);
        jsonObject.put("value", value);
        return jsonObject.toString();
    }

    /**
     * 将字符串值解析为 int 或 boolean
     * 支持 "0"/"1", "true"/"false", 以及数字字符串
     *
     * @param value 字符串值
     * @return 解析后的 int 值（true=1, false=0）
     */
    private int parseIntOrBoolean(String value) {
        // Integer.parseInt throws NumberFormatException for null, so a null value also takes the
        // fallback and yields 0. Text with surrounding spaces, such as " 1", is not a valid
        // integer either and yields 0.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // The comparison ignores case, so "TRUE" and "True" both give 1.
            if ("true".equalsIgnoreCase(value)) {
                return 1;
            }
            if ("false".equalsIgnoreCase(value)) {
                return 0;
            }
            // Any other text, such as "yes", gives 0, the same result as "false".
            return 0;
        }
    }
}
