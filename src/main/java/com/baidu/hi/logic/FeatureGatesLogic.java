/*
 * Keeps server-delivered feature gate entities by name and answers on/off questions about them,
 * caching each answer in featureSwitches. initAbTestCache loads the stored entities once until
 * clearCache, resolves their switches, and then refreshes the static hot-path flags through
 * reload. updateGates applies a fresh server list: gates that are effective immediately change the
 * in-memory state at once, and every successful gate is persisted so it applies on the next load.
 * Gate use and application are reported with type codes 1 and 2.
 */
package com.baidu.hi.logic;

import com.baidu.hi.common.PreferenceUtil;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.FeatureGatesEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.report.SoBigDataReport;

import app.db.AbTestDBUtil;

import account2.AccountManager2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class FeatureGatesLogic {
    public static final String TAG = "FeatureGatesLogic";
    public static volatile FeatureGatesLogic instance;
    /**
     * Not final because initAbTestCache replaces the whole map with the one loaded from the
     * database.
     */
    public Map<String, FeatureGatesEntity> entities = new ConcurrentHashMap<>();
    /**
     * Resolved answers by gate name, written by resolveSwitch and updateGates; isFeatureEnabled
     * reads this map first.
     */
    public final Map<String, Boolean> featureSwitches = new ConcurrentHashMap<>();
    /**
     * Makes initAbTestCache load only once, even under concurrent calls, until clearCache resets
     * the flag.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public static final String MESSAGE_PIN = "message_pin"; // 消息置顶
    public static final String TODAY_PANEL = "today_panel"; // 接入今日面板
    public static final String TASKFLOW_CARD = "taskflow_card"; // taskflow 卡片
    public static final String AT_MSG_CHATTING = "at_msg_chatting"; // 群聊@消息提醒
    public static final String MP_WEBVIEW = "mp_webview"; // 公众号webview 优化
    public static final String WEB_CACHE_ENABLE = "web_cache_enable"; // web缓存
    public static final String EAPP_OFFLINE_PACKAGE = "eapp_offline_package"; // 公众号离线包
    public static final String LIVE_SPEAKER_WITH_FLUTTER_VIDEO = "live_speaker_with_flutter_video";
    public static final String MEETING_WITH_FLUTTER_VIDEO_SHARE = "meeting_with_flutter_video_share";
    public static final String MEETING_WITH_FLUTTER_VIDEO_ALL = "meeting_with_flutter_video_all";
    public static final String MEETING_WITH_FLUTTER_FRAME = "meeting_with_flutter_frame";
    public static final String RED_PACKET_SWITCH = "red_packet_switch";

    public static final String DC_KNOWLEDGE_CARD_TO_FLUTTER = "dc_knowledge_card_to_flutter"; // 用于问答卡片切flutter
    public static final String GROUP_DETAIL_BY_FLUTTER = "group_detail_by_flutter";
	public static final String UNIFIED_SEARCH = "unified_search_202303";
    public static final String GLOBAL_SEARCH_FLUTTER = "global_search_flutter";
    public static final String WIRELESS_PAGE_TO_FLUTTER = "wireless_page_to_flutter";
	public static final String CONVERSATION_AI_SUMMARY = "conversation_ai_summary";
    public static final String MESSAGE_AI_SUMMARY = "message_ai_summary";
    public static final String UNREAD_SUMMARY_NEW_STYLE = "UnreadSummaryNewStyle";
    public static final String SELECTOR_AI_SUMMARY_STREAM = "selector_ai_summary_stream";
    public static final String ASR_MODEL_UPDATE = "asr_model_update";

    public static final String IM_AI_BOT_COMMAND = "im_ai_bot_command";
    public static final String IM_AI_BOT_MESSAGE = "im_ai_bot_message";
    public static final String WEBVIEW_BDJS_INTERCEPT = "webview_bdjs_intercept";
    public static final String PERFORMANCE_LAUNCH_GROUP_APP = "performance_launch_group_app";
    public static final String PERFORMANCE_DB_SCALE_REPORT = "performance_db_scale_report";

    /**
     * 支持h5调用applink
     */
    public static final String JSAPI_FOR_APPLINK = "jsapi_for_applink";
    public static final String FLUTTER_DC_MSG_BODY = "flutter_dc_msg_body";
    public static final String INFOFLOW_STATUS_V2_UPLOAD = "infoflow_status_v2_upload"; // 启用信息流时 上报协议升级为v2
    public static final String GPS_FREQUENCY_CONTROL = "gps_frequency_control"; // 控制gps扫描频率
    public static final String MOBILE_MEMORY_REPORT_INTERVAL = "mobile_memory_report_interval"; // 控制移动设备内存相关数据上报间隔
    public static final String APP_CAN_PRELOAD = "app_can_preload"; // 提前下载app开关
    public static final String IMG_OCR_NOT_SUPPORT_LINK = "img_ocr_not_support_link";
    public static final String ANDROID_PAD_SCREEN_ORIENTATION = "android_pad_screen_orientation"; // "android hipad跟随系统开关"
	public static final String DELAY_BACKGROUND_TASK = "delay_background_task";
    public static final String DYNAMIC_FRAME_AI_ASSISTANT_TIPS = "dynamic_frame_ai_assistant_tips"; // ai指引帧
    public static final String CAN_SEE_OFFLINE_MEMBER = "can_see_offline_member";
    public static final String ANDROID_USE_LITTLE_PROXY = "android_use_little_proxy"; // LittleProxy是否生效

    public static final String QUICK_FILTER_IM_AGENT = "quick_filter_im_agent";  // 快速筛选接入智能客服回复
	 public static final String WORKSTATUS_NEW = "workstatus_new";
    public static final String WEB_AUTOROUTATE = "web_autoroutate"; // 用于webView自动路由的 开关

    /**
     * Source-only marker for parameters that take a gate name; it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AbTest {
    }

    public static FeatureGatesLogic getInstance() {
        if (instance == null) {
            synchronized (FeatureGatesLogic.class) {
                if (instance == null) {
                    instance = new FeatureGatesLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Returns to the unloaded state, so the next initAbTestCache reads the database again and
     * answers are resolved from scratch.
     */
    public void clearCache() {
        entities.clear();
        featureSwitches.clear();
        initialized.set(false);
    }

    @Nullable
    public FeatureGatesEntity getEntity(@FeatureGatesLogic.AbTest String name) {
        if (!entities.containsKey(name)) {
            return null;
        }
        return entities.get(name);
    }

    public void initAbTestCache() {
        // Without a logged-in user the flag stays false, so a later call can still load.
        if (AccountManager2.getInstance().getNowUser() == null) {
            return;
        }
        if (initialized.compareAndSet(false, true)) {
            entities = AbTestDBUtil.getInstance().getAllEntities();
            LogUtil.w(TAG, "initAbTestCache->" + JSON.toJSONString(entities));
            if (!entities.isEmpty()) {
                for (FeatureGatesEntity entity : entities.values()) {
                    if (entity == null) {
                        continue;
                    }
                    // Resolving each stored gate here means later isFeatureEnabled calls hit
                    // featureSwitches.
                    resolveSwitch(entity.getName());
                }
            }
            AppLinkLogic.getInstance().loadConfig();
            // Runs after the switches are resolved so the static flags read current values.
            reload();
        }
    }

    /**
     * Turns a gate's raw value into a boolean and caches it. An empty value falls back to true for
     * three gates and to false for all others. Otherwise the value must be a JSON object whose
     * enable field is the integer 1: {"enable":1} gives true and {"enable":0} gives false. A parse
     * failure returns false without caching, so the next isFeatureEnabled call parses again.
     */
    public final boolean resolveSwitch(@FeatureGatesLogic.AbTest String name) {
        String value = getRawValue(name);
        if (TextUtils.isEmpty(value)) {
            boolean fallback = false;
            switch (name) {
                case ANDROID_PAD_SCREEN_ORIENTATION: // android_pad_screen_orientation
                case ANDROID_USE_LITTLE_PROXY: // android_use_little_proxy
                case WEBVIEW_BDJS_INTERCEPT: // webview_bdjs_intercept
                    fallback = true;
                    break;
                default:
                    fallback = false;
                    break;
            }
            featureSwitches.put(name, fallback);
            return fallback;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(value);
            boolean enabled = jsonObject != null && jsonObject.containsKey("enable") && jsonObject.getIntValue("enable") == 1;
            featureSwitches.put(name, enabled);
            return enabled;
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        return false;
    }

    /**
     * Cached answers come first, including those written by updateGates, which bypasses
     * resolveSwitch.
     */
    public boolean isFeatureEnabled(@FeatureGatesLogic.AbTest String name) {
        Boolean cached = featureSwitches.get(name);
        if (cached != null) {
            return cached;
        }
        return resolveSwitch(name);
    }

    /**
     * 更新中，不生效的ab test
     */
    public void reportIneffectiveGates() {
        // Reports each loaded gate that is not effective immediately with type 2, the same code
        // updateGates uses when it applies a gate at once.
        if (entities == null || entities.isEmpty()) {
            return;
        }
        for (FeatureGatesEntity entity : entities.values()) {
            if (entity == null) {
                continue;
            }
            if (!entity.isEffectiveImmediately()) {
                SoBigDataReport.builder("10009.4.1")
                        .addString("name", entity.getName())
                        .addInt("type", 2)
                        .addString("scene", entity.getScene())
                        .report();
            }
        }
    }

    /**
     * Every incoming gate is reported with type 1 and removed from the stored map. The names left
     * over afterwards are gates the server no longer sends, and they are deleted from storage.
     * No-change and server-error entries leave their stored rows untouched.
     */
    public void updateGates(List<FeatureGatesEntity> entities) {
        Map<String, FeatureGatesEntity> originalEntities = AbTestDBUtil.getInstance().getAllEntities();
        List<FeatureGatesEntity> changedEntities = new ArrayList<>();
        for (FeatureGatesEntity entity : entities) {
            SoBigDataReport.builder("10009.4.1")
                    .addString("name", entity.getName())
                    .addInt("type", 1)
                    .addString("scene", entity.getScene())
                    .report();
            originalEntities.remove(entity.getName());
            if (entity.isNoChange() || entity.serverError()) {
                continue;
            }
            // Gates that are effective immediately update memory, notify the UI with the gate name
            // and are reported with type 2. Other gates change only storage and wait for the next
            // initAbTestCache.
            if (entity.isEffectiveImmediately()) {
                // this.entities is the field here; the parameter of the same name shadows it.
                this.entities.put(entity.getName(), entity);
                featureSwitches.put(entity.getName(), entity.isFeatureGatesEnable());
                final String feature = entity.getName();
                UIEvent.getInstance().sendString(2097275, feature);
                SoBigDataReport.builder("10009.4.1")
                        .addString("name", entity.getName())
                        .addInt("type", 2)
                        .addString("scene", entity.getScene())
                        .report();
            }
            if (entity.isSuccessful()) {
                changedEntities.add(entity);
            }
        }
        if (!originalEntities.isEmpty()) {
            List<String> invalidGates = new ArrayList<>(originalEntities.keySet());
            AbTestDBUtil.getInstance().deleteByNames(invalidGates);
        }
        if (!changedEntities.isEmpty()) {
            AbTestDBUtil.getInstance().replaceAll(changedEntities);
        }
    }

    /**
     * 获取原始Ab test信息
     */
    @Nullable
    public String getRawValue(@FeatureGatesLogic.AbTest String name) {
        // Returns null for unknown gates, and resolveSwitch treats null as an empty value.
        FeatureGatesEntity entity = entities.containsKey(name) ? entities.get(name) : null;
        return entity != null ? entity.valueForFeatureGates() : null;
    }


    /**
     * Gate names that reload reads into the static flags below.
     */
    public static final String DARK_MODE = "dark_mode";
    public static final String RECALL_FINISH = "recall_finish";
    public static final String IMPORTANT_MSG = "important_msg";
    public static final String LOGIN_JUMP_DISABLED = "login_jump_disabled";

    /** Flags read on hot paths, refreshed by reload() from the user's settings and the gates. */
    public static volatile boolean useFlutterMain;
    public static volatile boolean flutterMvpEnabled;
    public static volatile boolean flutterEnabled;
    public static volatile boolean darkModeEnabled;
    public static volatile boolean recallFinishEnabled;
    public static volatile boolean importantMsgEnabled;
    public static volatile boolean loginJumpDisabled;

    /**
     * Static, so callers can refresh the flags without holding an instance. flutterEnabled mirrors
     * the user's Flutter setting, while flutterMvpEnabled comes from a separate stored value.
     */
    public static void reload() {
        FeatureGatesLogic gates = getInstance();
        useFlutterMain = PreferenceUtil.getFlutterMvpUserSetting() == 1;
        flutterMvpEnabled = PreferenceUtil.getFlutterMvpAbTest() == 1;
        flutterEnabled = useFlutterMain;
        darkModeEnabled = gates.isFeatureEnabled(DARK_MODE);
        recallFinishEnabled = gates.isFeatureEnabled(RECALL_FINISH);
        importantMsgEnabled = gates.isFeatureEnabled(IMPORTANT_MSG);
        loginJumpDisabled = gates.isFeatureEnabled(LOGIN_JUMP_DISABLED);
    }
}
