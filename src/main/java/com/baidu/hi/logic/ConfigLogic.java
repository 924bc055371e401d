/*
 * Turns the server's dynamic configuration into client settings. queryConfig asks NetManager for a
 * new configuration. onConfigResponse takes a result code with the configuration XML; on code 200
 * it saves the raw response and passes the XML to saveDynamicConfig. That method parses the XML
 * once and calls each section handler in its own try/catch, so a section that throws is logged and
 * later sections still run. Handlers read their own child element and write the values into static
 * fields of other modules and into PreferenceUtil. getConfigText, getErrorMsg and getRiskHint
 * parse their XML anew on each call.
 */
package com.baidu.hi.logic;

import xml.XmlNode;
import xml.XmlParser;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import app.feature.MiscToggles;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.lazyload.HiUpdateCacheRefresh;
import com.baidu.hi.debug.LoginLogger;
import com.baidu.hi.entity.FeatureGatesResponse;
import com.baidu.hi.entity.HintItem;
import com.baidu.hi.flutter.memberselect.LiveMemberSelector;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.BitmapLoader;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.videolive.utils.LiveAIOMessageUtil;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.VoipQuestionnaireConfig;
import com.baidu.hi.voice.utils.SpilVoipConstant;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.hi.widget.textlink.LinkRegLogic;

import brivalio.End2EndEncryptUtils;
import app.calratro.FlutterCommonEvents;
import com.baidu.hi.push.elveren.ElveRenConfig;
import app.live.logic.LiveFeedbackManager;
import app.live.LiveHttpChannel;
import live.presenter.LivePresenter;
import app.meeting.state2.VoipNetworkStatus;
import app.messaging.NetworkStatusHelper;
import op.banner.OpBannerLogic;
import jaldenia.JaldeNiaHttpChannel;
import galrator.JaldeNiaPresenter;
import app.banner.SysBannerLogic;
import voip.tips.VoipTipsManager;
import whiteboard2.WhiteBoardSwitchConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no instance fields. Every handler writes to static fields of other classes and to
 * PreferenceUtil, so the shared instance, any other instance and the static handlers all act on
 * the same global state.
 */
public class ConfigLogic {

    public static final String TAG = "ConfigLogic";

    public static final int MAX_RETRY_COUNT = 3;

    /**
     * Volatile so that a thread reading a non-null reference outside the lock also sees a fully
     * constructed object. Within this class only getInstance assigns it.
     */
    public static volatile ConfigLogic INSTANCE;

    public static ConfigLogic getInstance() {
        // The first, unsynchronized check keeps the common path free of locking once the instance
        // exists.
        if (INSTANCE == null) {
            synchronized (ConfigLogic.class) {
                // Checked again under the class lock because two threads can both pass the outer
                // check. Only the first thread inside the lock creates the instance; the second
                // then sees it and skips creation.
                if (INSTANCE == null) {
                    INSTANCE = new ConfigLogic();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Finds the hint for type in the stored config list and returns its send or receive wording in
     * the current language. The stored XML is parsed on every call, so the result follows the
     * latest saved list. An unparsable list or an unknown type gives an empty string.
     */
    @NonNull
    public String getConfigText(@NonNull String type, boolean isSend) {
        String configList = PreferenceUtil.getConfigList();
        List<HintItem> hints = parseConfigList(configList);
        if (hints == null) {
            return "";
        }
        // The first hint whose type matches wins; later entries with the same type are never
        // reached.
        for (HintItem hint : hints) {
            if (type.equals(hint.getType())) {
                Locale currentLanguage = LocaleUtil.getCurrentLocale();
                // Only the exact locales zh and zh_CN count as Chinese, because Locale.equals
                // compares language, country and variant. zh_TW or zh_HK therefore get the English
                // text, as does every non-Chinese locale.
                if (Locale.CHINESE.equals(currentLanguage) ||
                        Locale.CHINA.equals(currentLanguage)) {
                    return isSend ? hint.getSendChinese() : hint.getRecvChinese();
                } else {
                    return isSend ? hint.getSendEnglish() : hint.getRecvEnglish();
                }
            }
        }
        return "";
    }

    /**
     * 查询全量配置
     */
    public void queryConfig(long time) {
        // Only starts the request and writes the [START] marker to the login log. The matching
        // [END] marker is written in onConfigResponse on code 200.
        NetManager.getInstance().updateDynamicConfig();
        LoginLogger.log(LoginLogger.LogTypeEnum.queryConfigList, "[START]query config start");
    }

    /**
     * Returns null when the input yields a null or invalid root, or when parsing or building the
     * hints throws; the exception is logged. getConfigText turns that null into an empty string.
     */
    @Nullable
    @VisibleForTesting
    public List<HintItem> parseConfigList(@Nullable String configList) {
        try {
            XmlNode config = new XmlParser().parse(configList);
            if (config == null || !config.isValid()) {
                return null;
            }
            return HintItem.parseHints(config);
        } catch (Exception e) {
            LogUtil.e(TAG, "risk_msg error:", e);
        }
        return null;
    }

    /**
     * Picks the error text for one side from the risk element of the given XML: from=true uses the
     * from_error_msg pair, false uses the to_error_msg pair. Returns null when the XML gives no
     * root or has no risk element.
     */
    @Nullable
    public String getErrorMsg(@Nullable String configList, boolean from) {
        // Unlike parseConfigList, parsing here is not wrapped in a try/catch, so any exception
        // from XmlParser reaches the caller.
        XmlNode config = new XmlParser().parse(configList);
        if (config == null) {
            return null;
        }
        XmlNode node = config.getChild("risk");
        if (node == null) {
            return null;
        }
        String chinese;
        String english;
        if (from) {
            chinese = node.getAttribute("from_error_msg");
            english = node.getAttribute("from_error_msg_en");
        } else {
            chinese = node.getAttribute("to_error_msg");
            english = node.getAttribute("to_error_msg_en");
        }
        // Same locale rule as getConfigText: only zh and zh_CN select the Chinese attribute. For
        // example, from=false under en_US returns to_error_msg_en.
        Locale currentLanguage = LocaleUtil.getCurrentLocale();
        if (Locale.CHINESE.equals(currentLanguage) ||
                Locale.CHINA.equals(currentLanguage)) {
            return chinese;
        } else {
            return english;
        }
    }

    /**
     * Returns the send_hint attribute of the risk element when send is true and recv_hint
     * otherwise, with no language choice. Returns null when the XML or its risk element is
     * missing.
     */
    @Nullable
    public String getRiskHint(@Nullable String config, boolean send) {
        XmlNode root = new XmlParser().parse(config);
        if (root == null) {
            return null;
        }
        XmlNode node = root.getChild("risk");
        if (node == null) {
            return null;
        }
        return send ? node.getAttribute("send_hint") : node.getAttribute("recv_hint");
    }

    /**
     * Handles the result of a configuration query. On code 200 the response is saved and applied.
     * On 210 only an update check from cache runs. Any other code does nothing and is not logged.
     */
    public void onConfigResponse(int type, String response, String configXml, int applyVersion) {
        if (type == 200) {
            // Closes the timing started in queryConfig, sets the configQueried flag and flushes
            // the login log before any config work. The log is therefore written however the later
            // steps go.
            LoginLogger.log(LoginLogger.LogTypeEnum.queryConfigList, "[END]query config");
            LoginLogger.configQueried = true;
            LoginLogger.flush();

            PreferenceUtil.saveConfigResponse(response);
            PreferenceUtil.markConfigQueried();
            // saveDynamicConfig runs before FlutterCommonEvents.onConfigChanged. By the time
            // Flutter is notified, every handler has already written its static fields and
            // preferences.
            saveDynamicConfig(configXml, applyVersion);
            FlutterCommonEvents.onConfigChanged();
        } else if (type == 210) {
            // An applyVersion of 4 is treated as the first start. The same test appears in
            // saveDynamicConfig and processClientUpdate, so all three must change together.
            boolean isFirstStart = applyVersion == 4;
            HiUpdateCacheRefresh.getInstance().checkUpdateFromCache(
                    HiApplication.context, isFirstStart, false);
        }
    }

    /**
     * Reads meeting_room_recommend_flag from the node it is given. saveDynamicConfig does not call
     * this directly; processVoipInviteMeetingConfig calls it with the voip_invite_meeting element.
     * The default flag and a per-corp map end up in VoiceConstant and in preferences, the map as
     * JSON.
     */
    public void processMeetingRoomRecommend(@NonNull XmlNode dynamicConfig) {
        LogUtil.w(TAG, "suggest meeting config "+dynamicConfig.toXml()+"");
        XmlNode flagNode = dynamicConfig.getChild("meeting_room_recommend_flag");
        if (flagNode == null) {
            return;
        }
        try {
            // An absent default attribute gives 0. The default is written to memory and
            // preferences before the per-corp loop. If a corp entry then throws, the default is
            // already updated while the corp map keeps its earlier value.
            int defaultValue = flagNode.optIntAttribute("default", 0);
            Map<String, Integer> corpFlags = new HashMap<>();
            VoiceConstant.meetingRoomRecommendFlag = defaultValue;
            PreferenceUtil.putInt("meeting_room_recommend_flag", defaultValue);
            List<XmlNode> corpNodes = flagNode.getChildren();
            // Each child supplies corp_id and value, and the key is the corp id as a decimal
            // string. A child with corp_id 12 and value 1 becomes the entry "12" mapped to 1. A
            // repeated corp_id keeps the last value.
            for (XmlNode cornNode : corpNodes) {
                final int corpId = cornNode.getInt("corp_id");
                final int flag = cornNode.getInt("value");
                corpFlags.put(String.valueOf(corpId), flag);
            }

            // The whole map is replaced, so a corp missing from this response loses its entry.
            VoiceConstant.corpMeetingRoomRecommendFlags = corpFlags;
            PreferenceUtil.putString("corp_meeting_room_recommend_flag", JSON.toJSONString(corpFlags));

        }catch (Exception e){
            LogUtil.w(TAG,"suggest meeting config failed", e);
        }
    }

    /**
     * Needs the full path wiki, wiki-urls, item; if any level is missing it returns without
     * touching the stored URLs. Only the item child returned by getChild is read, and its text is
     * stored as is.
     */
    public final void processWikiUrls(XmlNode dynamicConfig) {
        XmlNode wikiNode = dynamicConfig.getChild("wiki");
        if (wikiNode == null) {
            return;
        }

        XmlNode submitNode = wikiNode.getChild("wiki-urls");
        if (submitNode == null) {
            return;
        }

        XmlNode itemNode = submitNode.getChild("item");
        if (itemNode == null) {
            return;
        }

        String text = itemNode.getText();
        LogUtil.d(TAG, "xml --> text=" + text);
        PreferenceUtil.setWikiUrls(text);
    }

    /**
     * Stores the defaultValue attribute of check_ai_summary as a raw string, without parsing it.
     * An absent element leaves the stored value unchanged.
     */
    public final void processCheckAiSummary(@NonNull XmlNode config)
            throws NumberFormatException {
        XmlNode checkAiSummaryNode = config.getChild("check_ai_summary");
        if (checkAiSummaryNode != null) {
            final String checkAiSummary = checkAiSummaryNode.getAttribute("defaultValue");
            PreferenceUtil.setCheckAiSummary(checkAiSummary);
            LogUtil.d(TAG, "checkAiSummary=" + checkAiSummary);
        }
    }

    /**
     * Packs the new-member and unread-message tips, each with an English variant, into a map. It
     * serialises the map as JSON and stores the Base64 form of that JSON. A reader must
     * Base64-decode, then parse the JSON using the map_key_ names used here.
     */
    public final void processAiSummary(XmlNode root) {
        XmlNode aiSummary = root.getChild("ai_summary");
        if (aiSummary == null) {
            LogUtil.e(TAG, "no ai_summary node");
            return;
        }
        XmlNode aiNewMember = aiSummary.getChild("new_member");
        XmlNode aiUnreadMessage = aiSummary.getChild("unread_message");
        Map<String, Object> map = new HashMap<>();
        map.put("map_key_new_member_tip", aiNewMember.getAttribute("tip"));
        map.put("map_key_new_member_tip_en", aiNewMember.getAttribute("tip_EN"));
        map.put("map_key_unread_message_tip", aiUnreadMessage.getAttribute("tip"));
        map.put("map_key_unread_message_tip_en", aiUnreadMessage.getAttribute("tip_EN"));
        // Base64.DEFAULT inserts a line break every 76 output characters and ends with one, so the
        // stored string spans several lines. getBytes uses the platform default charset, which is
        // UTF-8 on Android.
        String aiSummaryMapEncode = new String(Base64.encode(JSON.toJSONString(map).getBytes(),
                Base64.DEFAULT));
        LogUtil.d(TAG, "processAiSummary: " + JSON.toJSONString(map));
        PreferenceUtil.setAiSummaryTips(aiSummaryMapEncode);
    }

    /**
     * Collects the non-empty texts of the calendar_web_entry_url_pattern children into a JSON
     * array and stores it. If the pattern element exists but has no usable children, an empty
     * array overwrites the previous list. If calendar_invite or the pattern element is missing,
     * nothing changes.
     */
    public void processCalendarInviteUrl(XmlNode root) {
        XmlNode calendarInvite = root.getChild("calendar_invite");
        if (calendarInvite != null) {
            XmlNode urlPattern = calendarInvite.getChild("calendar_web_entry_url_pattern");
            if (urlPattern == null) {
                return;
            }
            List<XmlNode> pattern = urlPattern.getChildren();
            List<String> connectionUrlList = new ArrayList<>(pattern.size());
            for (XmlNode p : pattern) {
                String content = p.getText();
                if (!TextUtils.isEmpty(content)) {
                    connectionUrlList.add(content);
                }
            }
            PreferenceUtil.setCalendarInviteUrls(JSON.toJSONString(connectionUrlList));
            LogUtil.d(TAG, "processCalendarInviteUrl:" + JSON.toJSONString(connectionUrlList));
        }
    }

    /**
     * topic_switch is stored only when positive. A value of 0 or below leaves the previous
     * preference in place, so a response cannot set it back to 0.
     */
    public final void processUnitySearchConfig(@NonNull XmlNode root)
            throws NumberFormatException {
        XmlNode node = root.getChild("unitysearch");
        if (node != null) {
            final int unitySearchTopicSwitch = node.getInt("topic_switch");
            if (unitySearchTopicSwitch > 0) {
                PreferenceUtil.setUnitySearchTopicSwitch(unitySearchTopicSwitch);
            }
        }
    }

    /**
     * Stores the sys_banners element as XML text and also hands the parsed node to the
     * SysBannerLogic cache. The stored copy and the in-memory cache therefore come from the same
     * element.
     */
    public final void processSysBanners(@NonNull XmlNode config) {
        XmlNode sysBanners = config.getChild("sys_banners");
        if (sysBanners != null) {
            String content = sysBanners.toXml();
            PreferenceUtil.setSysBanners(content);
            LogUtil.w(TAG, "get sys banner config: "+content);
            SysBannerLogic.getInstance().cacheBannerConfig(sysBanners);
        }
    }

    /**
     * Same flow as processSysBanners, for the banners element, a different preference setter and
     * OpBannerLogic.
     */
    public final void processBanners(@NonNull XmlNode config) {
        XmlNode banners = config.getChild("banners");
        if (banners != null) {
            String content = banners.toXml();
            PreferenceUtil.setBanners(content);
            LogUtil.w("ConfigLogic[LOG_BANNER]", "get banner config: "+content);
            OpBannerLogic.getInstance().cacheBannerConfig(banners);
        }
    }

    /**
     * Applies one configuration document. Empty input is not an error: it falls back to the update
     * check from cache, the same path onConfigResponse takes for code 210. Text that parses to
     * null or an invalid root is dropped silently, and then neither the UI event nor any handler
     * runs.
     */
    public final void saveDynamicConfig(String dynamicConfigString, int applyVersion) {
        if(TextUtils.isEmpty(dynamicConfigString)){
            boolean isFirstStart = applyVersion == 4;
            HiUpdateCacheRefresh.getInstance().checkUpdateFromCache(
                    HiApplication.context, isFirstStart, false);
            return;
        }

        XmlNode dynamicConfig = new XmlParser().parse(dynamicConfigString);
        if (dynamicConfig == null || !dynamicConfig.isValid()) {
            return;
        }

        // The UI event goes out before any handler has run, so a listener that reads settings at
        // once may still see the previous values.
        UIEvent.getInstance().sendEmpty(262145);

        // Each handler gets its own try/catch. An exception in one section, such as a
        // NumberFormatException from Long.parseLong, is logged and the remaining sections still
        // run. A handler that throws midway may already have written part of its values.
        try {
            processWikiUrls(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save dynamic config error", e);
        }

        try {
            processPstnConfig(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save dynamic config error", e);
        }

        try {
            processVoipInviteMeetingConfig(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save dynamic config error", e);
        }

        try {
            processVoipHardCode(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save dynamic config error", e);
        }

        try {
            processVoipClientRecordSetting(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save dynamic config error", e);
        }

        try {
            processVoipServerRecordSetting(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save dynamic config voip_server_record_setting error", e);
        }

        try {
            processVoipSyncKeySettings(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save dynamic config error", e);
        }
        try {
            processMsgCancelConfig(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save dynamic config error", e);
        }
        try {
            processRelayConfig(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save dynamic config error", e);
        }
        try {
            processLuckyMoneyConfig(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save dynamic config error", e);
        }
        try {
            processF2fConfig(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save dynamic config error", e);
        }
        try {
            processUnitySearchConfig(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save dynamic config error", e);
        }
        try {
            processGroupFileConfig(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save dynamic config error", e);
        }
        try {
            processBosConfig(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save dynamic config error", e);
        }
        try {
            processVoipConfig(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save dynamic config error", e);
        }
        try {
            processHchatConfig(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save dynamic config error", e);
        }
        try {
            processRiskMsg(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save dynamic config error", e);
        }
        try {
            processTodoSettings(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save dynamic config error", e);
        }
        try {
            processFileConfig(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save dynamic config error", e);
        }
        try {
            processVoipShowRecordingEntry(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save dynamic config error", e);
        }

        try {
            processCalendar(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save dynamic config error", e);
        }

        try {
            processElveren(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save dynamic config error", e);
        }

        try {
            processVoipLiveConfig(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "processVoipLivePattern::save dynamic config error", e);
        }

        try {
            processVoipQuestionnaire(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "processVoipQuestionnairePattern::save dynamic config error", e);
        }
        try {
            processVoipAiConfig(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "processVoipAIPattern::save dynamic config error", e);
        }

        try {
            processKnowledgeUrl(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save dynamic config error", e);
        }

        try {
            processBanners(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save op banner config error", e);
        }

        try {
            processVoipNetworkStatus(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "processVoipNetworkStatusConfig::save op banner config error", e);
        }
        try {
            processVoipWhiteboardSwitch(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "processVoipWhiteBoardSwitchConfig::config error", e);
        }

        try {
            processAbTest(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "process abtest config error", e);
        }
        try {
            processTaskflowCard(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "process abtest config error", e);
        }

        try {
            processNewFeatureGuide(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "process new feature guide error", e);
        }
        try {
            // The only handler that also receives applyVersion, which it turns into the
            // first-start flag for the update check.
            processClientUpdate(dynamicConfig, applyVersion);
        } catch (Exception e) {
            LogUtil.e(TAG, "process version record", e);
        }
        try {
            processRiskUrlWhitelist(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "process version record", e);
        }
        try {
            processCharFilterRule(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "process version record", e);
        }
        try {
            processCalendarInviteUrl(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            processWenziLinkUrl(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        try {
            processShareCardBlacklist(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "process share card blacklist error", e);
        }
        try {
            // Not a section handler: it takes no node and runs only after every handler above it
            // has run.
            VoipTipsManager.getInstance().refresh();
        } catch (Exception e) {
            LogUtil.e(TAG, "process voip_tip_rules node error", e);
        }

        try {
            processAiSummary(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "process voip_tip_rules node error", e);
        }

        try {
            processCheckAiSummary(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save dynamic config error", e);
        }

        try {
            processSysBanners(dynamicConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "save op banner config error", e);
        }
    }

    /**
     * Static handler for voip_ai_minutes_settings. The ak and sk attributes are copied to
     * JaldeNiaHttpChannel and to preferences as soon as the element exists, before any child is
     * examined. The children then supply an nlp_confs text and a record_update_reminder_switch
     * flag.
     */
    public static void processVoipAiConfig(@NonNull XmlNode config) {
        XmlNode voipAiConfigNode = config.getChild("voip_ai_minutes_settings");
        if (voipAiConfigNode == null) {
            return;
        }

        // ak
        String confId = voipAiConfigNode.getAttribute("ak");
        // sk
        String confCode = voipAiConfigNode.getAttribute("sk");

        JaldeNiaHttpChannel.confId = confId;
        JaldeNiaHttpChannel.confCode = confCode;

        PreferenceUtil.putString("voip_smart_record_conf_id", confId);
        PreferenceUtil.putString("voip_smart_record_conf_code",confCode);
        List<XmlNode> children = voipAiConfigNode.getChildren();
        if (children.isEmpty()) {
            return;
        }
        for (XmlNode child : children) {
            if (child == null) {
                continue;
            }
            // Children are matched by name, and any other name is ignored. If several nlp_confs
            // children carry scene ai-minutes, the last one processed wins.
            if ("nlp_confs".equals(child.getName())) {
                if ("ai-minutes".equals(child.getAttribute("scene"))) {
                    String nlpConfigMap = child.getText();
                    SpilVoipConstant.nlpConfMap = nlpConfigMap;
                    PreferenceUtil.putString("voip_smart_record_nlp_conf_map", SpilVoipConstant.nlpConfMap);
                }
            } else if ("record_update_reminder_switch".equals(child.getName())) {
                // 录制纪要更新提示开关
                String reminderSwitch = child.getAttribute("flag");
                // A missing flag only logs a warning and keeps the previous switch value in memory
                // and in preferences.
                if (reminderSwitch != null) {
                    JaldeNiaPresenter.reminderSwitch = reminderSwitch;
                    PreferenceUtil.saveString("record_update_reminder_switch", reminderSwitch);
                } else {
                    LogUtil.w(TAG, "processVoipAIConfig:: flag is null");
                }
            }
        }
    }

    /**
     * Static handler for voip_live. Each sub-element is optional and handled on its own: auth
     * codes, replay reminder, card patterns, web entry URLs, per-corp entry flags, passive report
     * interval, booking URL and maximum guest count. Only the first two blocks have their own
     * try/catch. A failure in any later block ends the method, and the blocks after it do not run.
     */
    public static void processVoipLiveConfig(@NonNull XmlNode config) {
        XmlNode voipLiveConfigNode = config.getChild("voip_live");
        if (voipLiveConfigNode == null) {
            return;
        }

        XmlNode liveLssApiAuthCodeNode = voipLiveConfigNode.getChild("live_lss_api_auth_code");
        if (liveLssApiAuthCodeNode != null) {
            try {
                XmlNode akNode = liveLssApiAuthCodeNode.getChild("ak");
                XmlNode skNode = liveLssApiAuthCodeNode.getChild("sk");
                // Both the ak and sk children must be present; with only one of them nothing
                // changes.
                if (akNode != null && skNode != null) {
                    String ak = akNode.getText();
                    String sk = skNode.getText();
                    LiveHttpChannel.liveInfoId = ak;
                    LiveHttpChannel.liveInfoCode = sk;
                    PreferenceUtil.putString("live_info_id", ak);
                    PreferenceUtil.putString("live_info_code", sk);
                }
            } catch (Exception e) {
                LogUtil.w(TAG, "lss config failed", e);
            }
        }

        final XmlNode replayNode = voipLiveConfigNode.getChild("live_elapsed_time_recording_reminder");
        if (replayNode != null) {
            try {
                final int minutes =  replayNode.optIntAttribute("time", 0);
                final String enMsg = replayNode.getAttribute("en_msg");
                final String msg = replayNode.getAttribute("msg");
                // time is treated as minutes and converted to milliseconds in int arithmetic:
                // time=5 gives 5*60*1000 = 300000. An absent time gives 0. Values above 35791
                // minutes exceed the int range.
                LivePresenter.replayTimeMillis = minutes * 60 * 1000;
                LivePresenter.replayTips = msg;
                LivePresenter.replayTipsEn = enMsg;
                PreferenceUtil.putInt("live_replay_time_minute",minutes);
                PreferenceUtil.putString("live_replay_tips",msg);
                PreferenceUtil.putString("live_replay_tips_en",enMsg);
            } catch (Exception e) {
                LogUtil.w(TAG, "live replay config failed", e);
            }
        }

        // Builds both the needed-key list and the key-to-regex map from four optional child lists
        // through processRegexList. Both are replaced whenever live_card_pattern exists, even if
        // none of the four children do.
        final XmlNode cardPattern = voipLiveConfigNode.getChild("live_card_pattern");
        if (cardPattern != null) {
            Map<String, List<String>> cardPatternMap = new HashMap<>();
            List<String> neededKeyList = new ArrayList<>();
            processRegexList(cardPattern, neededKeyList, "live_inviter_regex_list", cardPatternMap);
            processRegexList(cardPattern, neededKeyList, "live_subject_regex_list", cardPatternMap);
            processRegexList(cardPattern, neededKeyList, "live_anchor_regex_list", cardPatternMap);
            processRegexList(cardPattern, neededKeyList, "live_web_entry_regex_list", cardPatternMap);
            LiveAIOMessageUtil.cardPatternNeeded = neededKeyList;
            PreferenceUtil.putString("live_card_pattern_needed_pref_key",
                    JSON.toJSONString(neededKeyList));
            LiveAIOMessageUtil.cardPatternMap = cardPatternMap;
            PreferenceUtil.putString("live_card_pattern_map_pref_key",
                    JSON.toJSONString(cardPatternMap));
        }

        // The non-empty texts of every child become the web entry URL list. An empty result still
        // replaces the previous list.
        XmlNode webEntryUrlPattern = voipLiveConfigNode.getChild("live_web_entry_url_pattern");
        if (webEntryUrlPattern != null) {
            List<XmlNode> pattern = webEntryUrlPattern.getChildren();
            List<String> connectionUrlList = new ArrayList<>();
            for (XmlNode p : pattern) {
                String content = p.getText();
                if (!TextUtils.isEmpty(content)) {
                    connectionUrlList.add(content);
                }
            }
            LiveAIOMessageUtil.webEntryUrls = connectionUrlList;
            PreferenceUtil.putString("live_web_entry_url_pref_key",
                    JSON.toJSONString(connectionUrlList));
        }

        // Maps each child's corp_id attribute to its flag attribute, both as strings; a repeated
        // corp_id keeps the last flag. Only the JSON in preferences is updated here; no static
        // field changes.
        final XmlNode liveEntrance = voipLiveConfigNode.getChild("voip_live_entry");
        if (liveEntrance != null) {
            Map<String, String> entranceFlags = new HashMap<>();
            final List<XmlNode> nodes = liveEntrance.getChildren();
            for (XmlNode node : nodes) {
                if (node == null) {
                    continue;
                }
                final String corpId = node.getAttribute("corp_id");
                final String flag = node.getAttribute("flag");
                entranceFlags.put(corpId, flag);
            }
            PreferenceUtil.putString("live_entrance_key", JSON.toJSONString(entranceFlags));
        }

        // An absent interval attribute gives 0, which is stored like any other value.
        final XmlNode passiveReportNode = voipLiveConfigNode.getChild("live_host_passive_report");
        if (passiveReportNode != null) {
            final int interval = passiveReportNode.optIntAttribute("interval", 0);
            LiveFeedbackManager.passiveIntervalSec = interval;
            PreferenceUtil.putInt("live_host_passive_report", interval);
        }
        // The mobile attribute holds the booking URL in Base64. It is decoded before being stored,
        // so preferences hold the plain URL. An empty attribute leaves the previous URL.
        final XmlNode orderLiveNode = voipLiveConfigNode.getChild("order_live");
        if (orderLiveNode != null) {
            final XmlNode createNodeUrl = orderLiveNode.getChild("create_url");
            if (createNodeUrl != null) {
                String liveUrlBase64 = createNodeUrl.getAttribute("mobile");
                if (!TextUtils.isEmpty(liveUrlBase64)) {
                    final String liveUrl = new String(Base64.decode(liveUrlBase64, Base64.DEFAULT));
                    LivePresenter.bookLiveUrl = liveUrl;
                    PreferenceUtil.putString("order_live_create_url_mobile", liveUrl);
                }
            }
        }

        // The write happens only when the element exists. Without live_max_guest_cnt, the selector
        // limit keeps its earlier value.
        final XmlNode liveMaxNode = voipLiveConfigNode.getChild("live_max_guest_cnt");
        if (liveMaxNode != null) {
            // 默认上限520个用户
            int maxInviteCnt = liveMaxNode.optIntAttribute("all_max", 520);
            LiveMemberSelector.sMaxInviteCnt = maxInviteCnt;
            PreferenceUtil.storeInt("live_max_guest_cnt", maxInviteCnt);
        }
    }


    /**
     * Appends key to neededKeyList when the child named key has needed equal to exactly "true".
     * This test is case-sensitive, unlike the equalsIgnoreCase test in
     * processVoipInviteMeetingConfig. It then puts the child's non-empty texts under key in
     * cardPatternMap. Example: a child with needed="true" and texts a, empty and b adds key to the
     * list and maps it to [a, b]. A missing child adds nothing.
     */
    public static void processRegexList(@NonNull XmlNode cardPattern,
                                        @NonNull List<String> neededKeyList,
                                        String key,
                                        @NonNull Map<String, List<String>> cardPatternMap) {
        XmlNode regexListNode = cardPattern.getChild(key);
        if (regexListNode == null) {
            return;
        }
        if ("true".equals(regexListNode.getAttribute("needed"))) {
            neededKeyList.add(key);
        }
        List<String> regexList = new ArrayList<>();
        List<XmlNode> reg = regexListNode.getChildren();
        for (XmlNode r : reg) {
            final String regString = r.getText();
            if (!TextUtils.isEmpty(regString)) {
                regexList.add(regString);
            }
        }
        cardPatternMap.put(key, regexList);
    }

    /**
     * active_time is stored only when positive; 0 or less keeps the previous value.
     */
    public final void processF2fConfig(@NonNull XmlNode config) throws NumberFormatException {
        XmlNode node = config.getChild("f2f");
        if (node != null) {
            final int f2fActiveTime = node.getInt("active_time");
            if (f2fActiveTime > 0) {
                PreferenceUtil.setF2fActiveTime(f2fActiveTime);
            }
        }
    }

    /**
     * max_file_size is stored as a long with no range check, so 0 or a negative value is saved
     * too.
     */
    public final void processGroupFileConfig(@NonNull XmlNode config) throws NumberFormatException {
        XmlNode groupFileNode = config.getChild("groupfile");
        if (groupFileNode != null) {
            final long groupMaxFileSize = groupFileNode.getLong("max_file_size");
            PreferenceUtil.putLong("KEY_FILE_MAX_SIZE_GROUP", groupMaxFileSize);
            LogUtil.d(TAG, "groupMaxFileSize=" + groupMaxFileSize);
        }
    }

    /**
     * The two values are independent, and each is stored only when positive. If reading
     * hchat_list_max_num_mobile throws, batch_get_count is never reached.
     */
    public final void processHchatConfig(@NonNull XmlNode config) throws NumberFormatException {
        XmlNode hchatNode = config.getChild("hchat");
        if (hchatNode == null) {
            return;
        }
        final int hchatListMaxNumMobile = hchatNode.getInt("hchat_list_max_num_mobile");
        if (hchatListMaxNumMobile > 0) {
            PreferenceUtil.setHchatListMaxNum(hchatListMaxNumMobile);
        }
        final int batchGetCount = hchatNode.getInt("batch_get_count");
        if (batchGetCount > 0) {
            PreferenceUtil.setHchatBatchGetCount(batchGetCount);
        }
    }

    /**
     * Reads five limits in order and saves each only when positive. Reads and writes interleave,
     * so if one attribute throws, the limits before it are already saved and those after it keep
     * their old values.
     */
    public final void processLuckyMoneyConfig(@NonNull XmlNode config) throws NumberFormatException {
        XmlNode luckymoneyNode = config.getChild("luckymoney");
        if (luckymoneyNode != null) {
            final int totalMoneyLimit = luckymoneyNode.getInt("total_money_limit");
            if (totalMoneyLimit > 0) {
                PreferenceUtil.setLuckyMoneyTotalLimit(totalMoneyLimit);
            }
            final int personMoneyLimit = luckymoneyNode.getInt("person_money_limit");
            if (personMoneyLimit > 0) {
                PreferenceUtil.setLuckyMoneyPersonLimit(personMoneyLimit);
            }
            final int randomCountLimit = luckymoneyNode.getInt("random_count_limit");
            if (randomCountLimit > 0) {
                PreferenceUtil.setLuckyMoneyRandomCountLimit(randomCountLimit);
            }
            final int likeCountLimit = luckymoneyNode.getInt("like_count_limit");
            if (likeCountLimit > 0) {
                PreferenceUtil.setLuckyMoneyLikeCountLimit(likeCountLimit);
            }
            final int likePersonMoneyMin = luckymoneyNode.getInt("like_person_money_min");
            if (likePersonMoneyMin > 0) {
                PreferenceUtil.setLuckyMoneyLikePersonMin(likePersonMoneyMin);
            }
        }
    }

    /**
     * Saves a new MsgCancelConfig with only timeLimit taken from the response. Any other field
     * holds the default of a fresh object, not the previously saved value.
     */
    public final void processMsgCancelConfig(@NonNull XmlNode config) throws NumberFormatException {
        XmlNode node = config.getChild("msg_cancel");
        if (node != null) {
            PreferenceUtil.MsgCancelConfig cancelConfig = new PreferenceUtil.MsgCancelConfig();
            cancelConfig.timeLimit = node.getInt("time_limit");
            PreferenceUtil.setMsgCancelConfig(cancelConfig);

        }
    }

    /**
     * Handles the pstn section. Three regex lists are copied into VoiceConstant and preferences,
     * then three intervals are parsed from element text.
     */
    @VisibleForTesting
    public void processPstnConfig(@NonNull XmlNode config) throws NumberFormatException {
        XmlNode pstnNode = config.getChild("pstn");
        if (pstnNode == null) {
            return;
        }

        // The phone-number list is saved even when it ends up empty. The conference-id and URL
        // lists below are saved only when they hold at least one pattern.
        XmlNode phoneNumNode = pstnNode.getChild("skype_meeting_phonenum_regex_list");
        if (phoneNumNode != null) {
            List<String> regexList = new ArrayList<>(phoneNumNode.getChildren().size());
            for (XmlNode node : phoneNumNode.getChildren()) {
                String content = node.getText();
                if (!TextUtils.isEmpty(content)) {
                    regexList.add(content);
                }
            }
            VoiceConstant.phonenumRegexList = regexList;
            PreferenceUtil.putString("skype_meeting_phonenum_regex_list", JSON.toJSONString(regexList));
        }

        XmlNode confIdNode = pstnNode.getChild("skype_meeting_confid_regex_list");
        if (confIdNode != null) {
            List<String> regexList = new ArrayList<>(confIdNode.getChildren().size());
            for (XmlNode node : confIdNode.getChildren()) {
                String content = node.getText();
                if (!TextUtils.isEmpty(content)) {
                    regexList.add(content);
                }
            }
            if (!regexList.isEmpty()) {
                VoiceConstant.confIdRegexList = regexList;
                PreferenceUtil.putString("skype_meeting_confid_regex_list", JSON.toJSONString(regexList));
            }
        }

        XmlNode urlNode = pstnNode.getChild("skype_meeting_url_regex_list");
        if (urlNode != null) {
            List<String> regexList = new ArrayList<>(urlNode.getChildren().size());
            for (XmlNode node : urlNode.getChildren()) {
                String content = node.getText();
                if (!TextUtils.isEmpty(content)) {
                    regexList.add(content);
                }
            }
            if (!regexList.isEmpty()) {
                VoiceConstant.urlRegexList = regexList;
                PreferenceUtil.putString("skype_meeting_url_regex_list", JSON.toJSONString(regexList));
            }
        }

        // Long.parseLong throws NumberFormatException on empty or non-numeric text. The three
        // intervals are applied in order, so a bad value here skips the two that follow.
        XmlNode dialKeyIntervalNode = pstnNode.getChild("auto_dial_key_interval");
        if (dialKeyIntervalNode != null) {
            VoiceConstant.autoDialKeyInterval = Long.parseLong(dialKeyIntervalNode.getText());
            PreferenceUtil.putLong("auto_dial_key_interval", VoiceConstant.autoDialKeyInterval);
        }
        XmlNode commaWaitIntervalNode = pstnNode.getChild("auto_comma_wait_interval");
        if (commaWaitIntervalNode != null) {
            VoiceConstant.autoCommaWaitInterval = Long.parseLong(commaWaitIntervalNode.getText());
            PreferenceUtil.putLong("auto_comma_wait_interval", VoiceConstant.autoCommaWaitInterval);
        }
        XmlNode dialWaitIntervalNode = pstnNode.getChild("auto_dial_wait_interval");
        if (dialWaitIntervalNode != null) {
            VoiceConstant.autoDialWaitInterval = Long.parseLong(dialWaitIntervalNode.getText());
            PreferenceUtil.putLong("auto_dial_wait_interval", VoiceConstant.autoDialWaitInterval);
        }
    }

    /**
     * pic_due_days is saved as read, with no positivity check. The two image sizes are saved and
     * pushed to BitmapLoader only when positive.
     */
    public final void processRelayConfig(@NonNull XmlNode config) throws NumberFormatException {
        XmlNode relayNode = config.getChild("relay");
        if (relayNode != null) {
            PreferenceUtil.saveInt("pic_due_days", relayNode.getInt("pic_due_days"));
            int orgImgSize = relayNode.getInt("org_img_size");
            if (orgImgSize > 0) {
                BitmapLoader.ORIGIN_SIZE_LIMIT = orgImgSize;
                PreferenceUtil.saveInt("org_img_size", orgImgSize);
            }
            int bigImgSize = relayNode.getInt("big_img_size");
            if (bigImgSize > 0) {
                BitmapLoader.BIG_SIZE_LIMIT = bigImgSize;
                PreferenceUtil.saveInt("big_img_size", bigImgSize);
            }
        }
    }

    /**
     * Stores the whole risk_msg element through its toString; its content is not checked here.
     */
    public final void processRiskMsg(@NonNull XmlNode config) throws NumberFormatException {
        XmlNode riskMsgNode = config.getChild("risk_msg");
        if (riskMsgNode != null) {
            PreferenceUtil.setRiskMsg(riskMsgNode.toString());
        }
    }

    /**
     * Reads the voip timing and limit values into VoiceConstant and Call, then persists them.
     */
    public final void processVoipConfig(@NonNull XmlNode config) throws NumberFormatException {
        XmlNode voipNode = config.getChild("voip");
        if (voipNode == null) {
            return;
        }
        // Most timeouts are multiplied by 1000L, so 45 becomes 45000 and the product is computed
        // as a long. udp_ping_pkg_timeout_ms and the count, interval and display values are taken
        // unscaled.
        VoiceConstant.dualVoipOutcomingTimeout = voipNode.getInt("dual_voip_outcoming_timeout") * 1000L;
        VoiceConstant.multiVoipOutcomingTimeout = voipNode.getInt("multi_voip_outcoming_timeout") * 1000L;
        VoiceConstant.voipForwardPstnWaitTimeout = voipNode.getInt("voip_forward_pstn_wait_timeout") * 1000L;
        VoiceConstant.pstnOutcomingTimeout = voipNode.getInt("pstn_outcoming_timeout") * 1000L;
        VoiceConstant.dualVoipIncomingTimeout = voipNode.getInt("dual_voip_incoming_timeout") * 1000L;
        VoiceConstant.multiIncomingTimeout = voipNode.getInt("multi_voip_incoming_timeout") * 1000L;
        VoiceConstant.multiVoipOnlyoneTimeout = voipNode.getInt("multi_voip_onlyone_timeout") * 1000L;
        VoiceConstant.waitCallingReceiptTimeout = voipNode.getInt("wait_calling_receipt_timeout") * 1000L;
        VoiceConstant.udpPingPkgTimeoutMs = voipNode.getInt("udp_ping_pkg_timeout_ms");
        VoiceConstant.udpPingPkgMaxNum = voipNode.getInt("udp_ping_pkg_max_num");
        VoiceConstant.udpPingPortList = voipNode.getAttribute("udp_ping_port_list");
        // Only these two attributes are optional, with defaults 100 and 0. They are also the only
        // values persisted right after being read.
        VoiceConstant.batchCallTipsThreshold = voipNode.optIntAttribute("batch_call_show_tips_threshold_limit", 100);
        VoiceConstant.batchCallEnableFlag = voipNode.optIntAttribute("batch_call_enable_flag", 0);
        PreferenceUtil.putInt("batch_call_enable_flag", VoiceConstant.batchCallEnableFlag);
        PreferenceUtil.putInt("batch_call_show_tips_threshold_limit", VoiceConstant.batchCallTipsThreshold);
        VoiceConstant.rtpPkgMaxInterval = voipNode.getInt("rtp_pkg_max_interval");
        VoiceConstant.clientMediaTimeout = voipNode.getInt("client_media_timeout") * 1000L;
        VoiceConstant.clientMediaTimeout2 = voipNode.getInt("client_media_timeout2") * 1000L;
        VoiceConstant.topmgrShowDialPanel = voipNode.getInt("voip_topmgr_show_dial_panel");
        VoiceConstant.voipTopmgrShowPhoneContacts = voipNode.getInt("voip_topmgr_show_phone_contacts");
        VoiceConstant.topmgrShowPhoneBook = voipNode.getInt("voip_topmgr_show_phone_book");
        VoiceConstant.voipForwardPstnWaitTimeoutDuo = voipNode.getInt("voip_forward_pstn_wait_timeout_duo") * 1000L;
        Call.maxMultiConfMembers = voipNode.getInt("voip_multi_conf_max_members");
        Call.maxMembersWhenCreate = voipNode.getInt("voip_max_members_when_create");
        // Persisting starts only after every read above has succeeded. If a read throws, static
        // fields assigned before it already hold new values, but none of these preferences are
        // written.
        PreferenceUtil.putLong("dual_voip_outcoming_timeout", VoiceConstant.dualVoipOutcomingTimeout);
        PreferenceUtil.putLong("multi_voip_outcoming_timeout", VoiceConstant.multiVoipOutcomingTimeout);
        PreferenceUtil.putLong("voip_forward_pstn_wait_timeout", VoiceConstant.voipForwardPstnWaitTimeout);
        PreferenceUtil.putLong("pstn_outcoming_timeout", VoiceConstant.pstnOutcomingTimeout);
        PreferenceUtil.putLong("dual_voip_incoming_timeout", VoiceConstant.dualVoipIncomingTimeout);
        PreferenceUtil.putLong("multi_voip_incoming_timeout", VoiceConstant.multiIncomingTimeout);
        PreferenceUtil.putLong("udp_ping_pkg_timeout_ms", VoiceConstant.udpPingPkgTimeoutMs);
        PreferenceUtil.putInt("udp_ping_pkg_max_num", VoiceConstant.udpPingPkgMaxNum);
        PreferenceUtil.putInt("rtp_pkg_max_interval", VoiceConstant.rtpPkgMaxInterval);
        PreferenceUtil.putString("udp_ping_port_list", VoiceConstant.udpPingPortList);
        PreferenceUtil.putLong("multi_voip_onlyone_timeout", VoiceConstant.multiVoipOnlyoneTimeout);
        PreferenceUtil.putLong("wait_calling_receipt_timeout", VoiceConstant.waitCallingReceiptTimeout);
        PreferenceUtil.putLong("client_media_timeout", VoiceConstant.clientMediaTimeout);
        PreferenceUtil.putLong("client_media_timeout2", VoiceConstant.clientMediaTimeout2);
        PreferenceUtil.putLong("voip_topmgr_show_dial_panel", VoiceConstant.topmgrShowDialPanel);
        PreferenceUtil.putLong("voip_topmgr_show_phone_contacts", VoiceConstant.voipTopmgrShowPhoneContacts);
        PreferenceUtil.putLong("voip_topmgr_show_phone_book", VoiceConstant.topmgrShowPhoneBook);
        PreferenceUtil.putLong("voip_forward_pstn_wait_timeout_duo", VoiceConstant.voipForwardPstnWaitTimeoutDuo);
        PreferenceUtil.putInt("voip_multi_conf_max_members", Call.maxMultiConfMembers);
        PreferenceUtil.putInt("voip_max_members_when_create", Call.maxMembersWhenCreate);
    }

    /**
     * Handles voip_invite_meeting: the meeting room recommendation, eight optional card regex
     * lists with their needed flags, and the web entry URL patterns.
     */
    @VisibleForTesting
    public void processVoipInviteMeetingConfig(@NonNull XmlNode config) throws NumberFormatException {
        XmlNode inviteMeetingNode = config.getChild("voip_invite_meeting");
        if (inviteMeetingNode == null) {
            return;
        }
        // Runs before the card patterns. Exceptions raised inside processMeetingRoomRecommend are
        // caught there, so they do not stop the rest of this method.
        processMeetingRoomRecommend(inviteMeetingNode);

        // Each of the eight child lists below follows the same steps when the child exists. Its
        // name joins neededKeyList when needed equals true in any letter case. Its non-empty texts
        // replace the matching VoiceConstant list and are saved as JSON under the child's own
        // name.
        XmlNode cardPattern = inviteMeetingNode.getChild("card_pattern");
        if (cardPattern != null) {
            List<String> neededKeyList = new ArrayList<>();

            XmlNode inviterNode = cardPattern.getChild("invite_meeting_inviter_regex_list");
            if (inviterNode != null) {
                if (inviterNode.getAttribute("needed") != null && "true".equalsIgnoreCase(inviterNode.getAttribute("needed"))) {
                    neededKeyList.add("invite_meeting_inviter_regex_list");
                }
                List<String> regexList = new ArrayList<>(inviterNode.getChildren().size());
                for (XmlNode r : inviterNode.getChildren()) {
                    String regString = r.getText();
                    if (!TextUtils.isEmpty(regString)) {
                        regexList.add(regString);
                    }
                }
                VoiceConstant.inviteInviterRegexList = regexList;
                PreferenceUtil.putString("invite_meeting_inviter_regex_list", JSON.toJSONString(regexList));
            }

            XmlNode subjectNode = cardPattern.getChild("invite_meeting_subject_regex_list");
            if (subjectNode != null) {
                if (subjectNode.getAttribute("needed") != null && "true".equalsIgnoreCase(subjectNode.getAttribute("needed"))) {
                    neededKeyList.add("invite_meeting_subject_regex_list");
                }
                List<String> regexList = new ArrayList<>(subjectNode.getChildren().size());
                for (XmlNode r : subjectNode.getChildren()) {
                    String regString = r.getText();
                    if (!TextUtils.isEmpty(regString)) {
                        regexList.add(regString);
                    }
                }
                VoiceConstant.inviteSubjectRegexList = regexList;
                PreferenceUtil.putString("invite_meeting_subject_regex_list", JSON.toJSONString(regexList));
            }

            XmlNode timeNode = cardPattern.getChild("invite_meeting_time_regex_list");
            if (timeNode != null) {
                if (timeNode.getAttribute("needed") != null && "true".equalsIgnoreCase(timeNode.getAttribute("needed"))) {
                    neededKeyList.add("invite_meeting_time_regex_list");
                }
                List<String> regexList = new ArrayList<>(timeNode.getChildren().size());
                for (XmlNode r : timeNode.getChildren()) {
                    String regString = r.getText();
                    if (!TextUtils.isEmpty(regString)) {
                        regexList.add(regString);
                    }
                }
                VoiceConstant.inviteTimeRegexList = regexList;
                PreferenceUtil.putString("invite_meeting_time_regex_list", JSON.toJSONString(regexList));
            }

            XmlNode locationNode = cardPattern.getChild("invite_meeting_location_regex_list");
            if (locationNode != null) {
                if (locationNode.getAttribute("needed") != null && "true".equalsIgnoreCase(locationNode.getAttribute("needed"))) {
                    neededKeyList.add("invite_meeting_location_regex_list");
                }
                List<String> regexList = new ArrayList<>(locationNode.getChildren().size());
                for (XmlNode r : locationNode.getChildren()) {
                    String regString = r.getText();
                    if (!TextUtils.isEmpty(regString)) {
                        regexList.add(regString);
                    }
                }
                VoiceConstant.inviteLocationRegexList = regexList;
                PreferenceUtil.putString("invite_meeting_location_regex_list", JSON.toJSONString(regexList));
            }

            XmlNode descNode = cardPattern.getChild("invite_meeting_desc_regex_list");
            if (descNode != null) {
                if (descNode.getAttribute("needed") != null && "true".equalsIgnoreCase(descNode.getAttribute("needed"))) {
                    neededKeyList.add("invite_meeting_desc_regex_list");
                }
                List<String> regexList = new ArrayList<>(descNode.getChildren().size());
                for (XmlNode r : descNode.getChildren()) {
                    String regString = r.getText();
                    if (!TextUtils.isEmpty(regString)) {
                        regexList.add(regString);
                    }
                }
                VoiceConstant.inviteDescRegexList = regexList;
                PreferenceUtil.putString("invite_meeting_desc_regex_list", JSON.toJSONString(regexList));
            }

            XmlNode confIdNode = cardPattern.getChild("invite_meeting_confid_regex_list");
            if (confIdNode != null) {
                if (confIdNode.getAttribute("needed") != null && "true".equalsIgnoreCase(confIdNode.getAttribute("needed"))) {
                    neededKeyList.add("invite_meeting_confid_regex_list");
                }
                List<String> regexList = new ArrayList<>(confIdNode.getChildren().size());
                for (XmlNode r : confIdNode.getChildren()) {
                    String regString = r.getText();
                    if (!TextUtils.isEmpty(regString)) {
                        regexList.add(regString);
                    }
                }
                VoiceConstant.inviteConfIdRegexList = regexList;
                PreferenceUtil.putString("invite_meeting_confid_regex_list", JSON.toJSONString(regexList));
            }

            XmlNode phoneNumNode = cardPattern.getChild("invite_meeting_phonenum_regex_list");
            if (phoneNumNode != null) {
                if (phoneNumNode.getAttribute("needed") != null && "true".equalsIgnoreCase(phoneNumNode.getAttribute("needed"))) {
                    neededKeyList.add("invite_meeting_phonenum_regex_list");
                }
                List<String> regexList = new ArrayList<>(phoneNumNode.getChildren().size());
                for (XmlNode r : phoneNumNode.getChildren()) {
                    String regString = r.getText();
                    if (!TextUtils.isEmpty(regString)) {
                        regexList.add(regString);
                    }
                }
                VoiceConstant.invitePhonenumRegexList = regexList;
                PreferenceUtil.putString("invite_meeting_phonenum_regex_list", JSON.toJSONString(regexList));
            }

            XmlNode webEntryNode = cardPattern.getChild("invite_meeting_web_entry_regex_list");
            if (webEntryNode != null) {
                if (webEntryNode.getAttribute("needed") != null && "true".equalsIgnoreCase(webEntryNode.getAttribute("needed"))) {
                    neededKeyList.add("invite_meeting_web_entry_regex_list");
                }
                List<String> regexList = new ArrayList<>(webEntryNode.getChildren().size());
                for (XmlNode r : webEntryNode.getChildren()) {
                    String regString = r.getText();
                    if (!TextUtils.isEmpty(regString)) {
                        regexList.add(regString);
                    }
                }
                VoiceConstant.inviteWebEntryRegexList = regexList;
                PreferenceUtil.putString("invite_meeting_web_entry_regex_list", JSON.toJSONString(regexList));
            }

            // The needed list is replaced whenever card_pattern exists. A card_pattern with no
            // needed flags therefore stores an empty list.
            VoiceConstant.inviteNeededList = neededKeyList;
            PreferenceUtil.putString("invite_meeting_needed_list", JSON.toJSONString(neededKeyList));
        }

        // Every non-empty text goes into urlPatterns. Entries whose encryption attribute is 1 are
        // also added to encryptUrlPatterns, so the encrypted list is a subset of the plain one.
        XmlNode webEntryUrlPattern = inviteMeetingNode.getChild("voip_web_entry_url_pattern");
        if (webEntryUrlPattern != null) {
            List<String> urlPatterns = new ArrayList<>(webEntryUrlPattern.getChildren().size());
            List<String> encryptUrlPatterns = new ArrayList<>();
            for (XmlNode p : webEntryUrlPattern.getChildren()) {
                String content = p.getText();
                if (!TextUtils.isEmpty(content)) {
                    urlPatterns.add(content);
                }
                // The inner try covers only the encryption attribute. A bad value drops the entry
                // from the encrypted list, but it stays in urlPatterns, which was filled first.
                try {
                    if (p.optIntAttribute("encryption", 0) == 1 && !TextUtils.isEmpty(content)) {
                        encryptUrlPatterns.add(content);
                    }
                } catch (Exception e) {
                    LogUtil.w(TAG, "加密会议链接配置失败", e);
                }
            }
            // Each list is saved only when non-empty. A response with no encrypted entries keeps
            // the previously stored encrypted list.
            if (!urlPatterns.isEmpty()) {
                VoiceConstant.voipWebEntryUrlPatterns = urlPatterns;
                PreferenceUtil.putString("voip_web_entry_url_pattern", JSON.toJSONString(urlPatterns));
            }
            if (!encryptUrlPatterns.isEmpty()) {
                VoiceConstant.webEntryUrlPatternsEncrypted = encryptUrlPatterns;
                PreferenceUtil.putString("voip_web_entry_url_pattern_encrypt", JSON.toJSONString(encryptUrlPatterns));
            }
        }
    }

    /**
     * Same steps as processGroupFileConfig, for max_user_file_size under its own preference key.
     */
    public final void processBosConfig(@NonNull XmlNode config) throws NumberFormatException {
        XmlNode bosNode = config.getChild("bos");
        if (bosNode != null) {
            final long userMaxFileSize = bosNode.getLong("max_user_file_size");
            PreferenceUtil.putLong("KEY_FILE_MAX_SIZE_DOUBLE", userMaxFileSize);
            LogUtil.d(TAG, "userMaxFileSize=" + userMaxFileSize);
        }
    }

    /**
     * Builds a map from each child's phone attribute to its hi_version attribute. The map replaces
     * the previous one in VoiceConstant and in preferences, and a repeated phone value keeps the
     * last version. Without android_hard_code nothing changes.
     */
    public final void processVoipHardCode(@NonNull XmlNode config) {
        XmlNode tag = config.getChild("voip_hard_code");
        if (tag == null) {
            return;
        }


        XmlNode androidCode = tag.getChild("android_hard_code");
        if (androidCode == null) {
            return;
        }

        Map<String, String> cache = new HashMap<>();

        List<XmlNode> tags = androidCode.getChildren();
        for (XmlNode node : tags) {
            cache.put(node.getAttribute("phone"), node.getAttribute("hi_version"));
        }
        VoiceConstant.videoHardCodeModelVersions = cache;
        PreferenceUtil.putString("video_hard_code_model_version", JSON.toJSONString(cache));
    }

    public final void processElveren(@NonNull XmlNode config)  {
        // This is the only handler that clears state when its node is missing. Removing the elveren
        // section clears the stored value and applies null. A present node with empty text keeps
        // the previous value instead.
        XmlNode elveren = config.getChild("elveren");
        if (elveren == null) {
            PreferenceUtil.clearElveren();
            ElveRenConfig.getInstance().applyConfig(null);
            return;
        }

        String connectionUrl = elveren.getText();
        if (TextUtils.isEmpty(connectionUrl)) {
            return;
        }
        PreferenceUtil.setElveren(connectionUrl);
        ElveRenConfig.getInstance().applyConfig(connectionUrl);
    }

    /**
     * Stores the default attribute of knowledgeurl_parsing as is; an absent element leaves the
     * stored value.
     */
    public final void processKnowledgeUrl(@NonNull XmlNode config) throws NumberFormatException {
        XmlNode knowledgeUrl = config.getChild("knowledgeurl_parsing");
        if (knowledgeUrl != null) {
            final String knowledge = knowledgeUrl.getAttribute("default");
            PreferenceUtil.setKnowledgeUrl(knowledge);
            LogUtil.d(TAG, "knowledgeUrl=" + knowledge);
        }
    }

    /**
     * Stores guide_url. A missing element is logged and leaves the stored URL unchanged.
     */
    public final void processNewFeatureGuide(XmlNode config) {
        XmlNode featureGuide = config.getChild("new_feature_guide");
        if (featureGuide == null) {
            LogUtil.e(TAG, "no feature guide node");
            return;
        }
        PreferenceUtil.setNewFeatureGuideUrl(featureGuide.getAttribute("guide_url"));
    }

    public final void processTodoSettings(@NonNull XmlNode config) throws NumberFormatException {
        XmlNode todoSettings = config.getChild("todo_settings");
        if (todoSettings == null) {
            LogUtil.e(TAG, "No todo_settings node");
            return;
        }
        PreferenceUtil.setTodoSettings(todoSettings.toString());
    }

    /**
     * Clears the calendar element's parent reference, then stores its toString form.
     * processTaskflowCard follows the same steps for taskflow_card.
     */
    public final void processCalendar(@NonNull XmlNode config) throws NumberFormatException {
        XmlNode calendar = config.getChild("calendar");
        if (calendar == null) {
            LogUtil.e(TAG, "No todo_settings node");
            return;
        }
        calendar.setParent(null);
        PreferenceUtil.setCalendarConfig(calendar.toString());
    }

    public final void processTaskflowCard(XmlNode config) {
        XmlNode taskflowCard = config.getChild("taskflow_card");
        if (taskflowCard == null) {
            LogUtil.e(TAG, "no taskflow_card node");
            return;
        }
        taskflowCard.setParent(null);
        PreferenceUtil.setTaskflowCard(taskflowCard.toString());
    }

    /**
     * Applies a client update description only while MiscToggles reports the version update test
     * as enabled; otherwise the element is ignored. The element's text is Base64. It is decoded
     * and handed to HiUpdateCacheRefresh with the first-start flag.
     */
    public final void processClientUpdate(XmlNode config, int applyVersion) {
        //判断灰度功能是否生效
        if (!MiscToggles.isVersionUpdateAbTestEnabled()) {
            LogUtil.w(TAG, "update ab config not enabled");
            return;
        }

        XmlNode clientUpdate = config.getChild("client_update_android");
        if (clientUpdate == null) {
            LogUtil.e(TAG, "no version record node");
            return;
        }
        String content = clientUpdate.getText();
        if(TextUtils.isEmpty(content)){
            return;
        }
        String clientUpdateString = new String(Base64.decode(content, Base64.DEFAULT));
        boolean isFirstStart = applyVersion == 4;
        HiUpdateCacheRefresh.getInstance().handleUpdateResponse(HiApplication.context, clientUpdateString, isFirstStart);
    }

    /**
     * Reads network_status_settings under voip_flag_settings. Two flags go into one map. Each
     * child then adds one entry, keyed by its value attribute, holding the text of the
     * VoipNetworkStatus built from it. Both maps go to NetworkStatusHelper and to preferences as
     * JSON.
     */
    public final void processVoipNetworkStatus(@NonNull XmlNode config) {
        XmlNode voipNode = config.getChild("voip_flag_settings");
        if (voipNode == null) {
            return;
        }
        final XmlNode networkStatusNode = voipNode.getChild("network_status_settings");
        if (networkStatusNode == null) {
            LogUtil.voipDebug(TAG, "There is no tag of network_status_settings.");
            return;
        }

        HashMap<String, String> cache = new HashMap<>(2);
        cache.put("enable_broadcast", networkStatusNode.getAttribute("enable_broadcast"));
        cache.put("only_for_unmute_user", networkStatusNode.getAttribute("only_for_unmute_user"));
        // The flag map is installed and saved before the children are parsed. A child that fails
        // Integer.parseInt or Float.parseFloat leaves the new flags in place and the previous
        // level config untouched.
        NetworkStatusHelper.networkStatusSettings = cache;

        PreferenceUtil.putString("network_status_settings", JSON.toJSONString(cache));

        HashMap<String, String> levelConfig = new HashMap<>(networkStatusNode.getChildren().size());
        List<XmlNode> tags = networkStatusNode.getChildren();
        // Children with the same value attribute overwrite each other, so the last one wins.
        for (XmlNode node : tags) {
            VoipNetworkStatus networkStatus = new VoipNetworkStatus();
            networkStatus.setQuality(Integer.parseInt(node.getAttribute("value")));
            networkStatus.setDelay(Float.parseFloat(node.getAttribute("lost_rate")));
            networkStatus.setPacketLoss(Float.parseFloat(node.getAttribute("lost_rate")));
            networkStatus.setRate(Integer.parseInt(node.getAttribute("delay_time")));
            levelConfig.put(node.getAttribute("value"), networkStatus.toString());
        }
        NetworkStatusHelper.networkStatusLevelConfig = levelConfig;

        PreferenceUtil.putString("network_status_level_config", JSON.toJSONString(levelConfig));
    }

    /**
     * Reads eight integers from the android child of voip_questionnaire and saves them through
     * VoipQuestionnaireConfig.save(). Without the android child, only the log line runs.
     */
    public final void processVoipQuestionnaire(XmlNode config){

        XmlNode node = config.getChild("voip_questionnaire");
        if(node==null){
            LogUtil.e(TAG, "processVoipQuestionnairePattern is null" );
            return;
        }
        LogUtil.w(TAG, "processVoipQuestionnairePattern is " + node);
        XmlNode androidNode = node.getChild("android");
        if(androidNode!=null){
            int anInt = androidNode.getInt("switch");

            int meeting = androidNode.getInt("meeting");
            int calling = androidNode.getInt("calling");
            int audio = androidNode.getInt("audio");
            int video = androidNode.getInt("video");
            int members = androidNode.getInt("members");
            int duration_min = androidNode.getInt("duration_min");
            int duration_max = androidNode.getInt("duration_max");

            new VoipQuestionnaireConfig(anInt, meeting, calling, audio, video,
                    members, duration_min, duration_max).save();
        }
    }
    /**
     * Day counts of 0 or less fall back to 7 and 30, so calling_record_first_query_days=0 is
     * stored as 7. The first value is applied before the second is read, so a failure on the
     * second keeps the first.
     */
    public final void processVoipClientRecordSetting(@NonNull XmlNode config) {
        XmlNode node = config.getChild("voip_client_record_setting");
        if (node == null) {
            return;
        }

        try {
            int firstQueryDays = node.getInt("calling_record_first_query_days");
            if (firstQueryDays <= 0) {
                firstQueryDays = 7;
            }
            VoiceConstant.callingRecordFirstQueryDays = firstQueryDays;
            PreferenceUtil.putInt("calling_record_first_query_days", firstQueryDays);

            int leastPreserveDays = node.getInt("calling_record_db_items_least_preserve_days");
            if (leastPreserveDays <= 0) {
                leastPreserveDays = 30;
            }
            VoiceConstant.callingRecordPreserveDays = leastPreserveDays;
            PreferenceUtil.putInt("calling_record_db_items_least_preserve_days", leastPreserveDays);
        } catch (Exception e) {
            LogUtil.e(TAG, "通话记录动态配置失败", e);
        }
    }

    /**
     * Reads enable (default 0), resolution live and meeting (default 1 each), and layout live and
     * meeting (default 0 each). A missing resolution or layout child is logged and skipped, and
     * those settings stay as they were. The final log runs whether or not the try block failed.
     */
    public final void processVoipServerRecordSetting(@NonNull XmlNode config) {
        XmlNode node = config.getChild("voip_server_record_setting");
        if (node == null) {
            LogUtil.w(TAG, "录制分辨率动态配置配置为空");
            return;
        }

        try {
            int enable = node.optIntAttribute("enable", 0);
            VoiceConstant.serverRecordEnable = enable;
            PreferenceUtil.putInt("voip_server_record_setting_enable", enable);

            XmlNode resNode = node.getChild("resolution");
            if (resNode == null) {
                LogUtil.w(TAG, "录制分辨率配置为空");
            } else {
                int lPara = resNode.optIntAttribute("live", 1);
                int mPara = resNode.optIntAttribute("meeting", 1);
                VoiceConstant.serverRecordLiveResolution = lPara;
                VoiceConstant.serverRecordMeetingResolution = mPara;
                PreferenceUtil.putInt("voip_server_record_setting_live_resolution", lPara);
                PreferenceUtil.putInt("voip_server_record_setting_meeting_resolution", mPara);
            }

            XmlNode layoutNode = node.getChild("layout");
            if (layoutNode == null) {
                LogUtil.w(TAG, "录制布局配置为空");
            } else {
                int lPara = layoutNode.optIntAttribute("live", 0);
                int mPara = layoutNode.optIntAttribute("meeting", 0);
                VoiceConstant.serverRecordLiveLayout = lPara;
                VoiceConstant.serverRecordMeetingLayout = mPara;
                PreferenceUtil.putInt("voip_server_record_setting_live_layout", lPara);
                PreferenceUtil.putInt("voip_server_record_setting_meeting_layout", mPara);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "录制分辨率动态配置配置失败", e);
        }
        LogUtil.e(TAG, "processVoipServerRecordSetting configNode=" + node);
    }

    /**
     * Builds one map with the element's own value attribute under its name, plus one entry per
     * child keyed by voip_show_recording_entry_corpid followed by the child's id. For example, id
     * 123 gives voip_show_recording_entry_corpid123, mapped to the child's text. The map replaces
     * the previous one in memory and storage.
     */
    public final void processVoipShowRecordingEntry(@NonNull XmlNode config) {
        XmlNode recordingEntryNode = config.getChild("voip_show_recording_entry");
        if (recordingEntryNode == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put(recordingEntryNode.getName(), recordingEntryNode.getAttribute("value"));
        List<XmlNode> entryNodes = recordingEntryNode.getChildren();
        for (XmlNode node : entryNodes) {
            map.put("voip_show_recording_entry_corpid" + node.getAttribute("id"), node.getText());
        }
        VoiceConstant.showRecordingEntryMap = map;
        PreferenceUtil.setVoipShowRecordingEntry(JSON.toJSONString(map));
    }

    //获取网页灰度开关
    public final void processAbTest(XmlNode config) {
        // The abtest text is Base64-encoded JSON. It is decoded, parsed into FeatureGatesResponse,
        // and its response is handed to FeatureGatesLogic. Empty text stops early. Invalid Base64
        // makes Base64.decode throw IllegalArgumentException, which saveDynamicConfig catches.
        XmlNode abNode = config.getChild("abtest");
        if (abNode == null) {
            LogUtil.e(TAG, "no abtest node");
            return;
        }
        if(TextUtils.isEmpty(abNode.getText())){
            return;
        }
        String abTestString = new String(Base64.decode(abNode.getText(), Base64.DEFAULT));
        LogUtil.i(TAG, "abTestResult->" + abTestString);
        FeatureGatesResponse featureGatesResponse = JSON.parseObject(abTestString, FeatureGatesResponse.class);
        if (featureGatesResponse == null) {
            return;
        }
        //网页灰度
        FeatureGatesLogic.getInstance().updateGates(featureGatesResponse.getResponse());
    }

    /**
     * Shares the voip_flag_settings parent with processVoipNetworkStatus. Only the audio and video
     * attributes of voip_whiteboard_switch are kept here, as strings.
     */
    public final void processVoipWhiteboardSwitch(XmlNode config) {
        XmlNode voipNode = config.getChild("voip_flag_settings");
        if (voipNode == null) {
            return;
        }
        XmlNode whiteboard = voipNode.getChild("voip_whiteboard_switch");
        if(whiteboard == null){
            LogUtil.voipDebug(TAG, " There is no tag of voip_whiteboard_switch.");
            return;
        }
        HashMap<String, String> map = new HashMap<>(2);
        map.put("audio", whiteboard.getAttribute("audio"));
        map.put("video", whiteboard.getAttribute("video"));
        WhiteBoardSwitchConfig.switchMap = map;
        PreferenceUtil.putString("voip_whiteboard_switch", JSON.toJSONString(map));
    }

    /**
     * All six values are read before any is assigned, so a failure while reading leaves
     * End2EndEncryptUtils and the stored values unchanged. The values are then written to
     * End2EndEncryptUtils and to preferences under the keys shown, followed by
     * PreferenceUtil.flush().
     */
    public final void processVoipSyncKeySettings(@NonNull XmlNode config) {
        XmlNode node = config.getChild("voip_sync_key_settings");
        if (node == null) {
            return;
        }

        try {
            String userName = node.getAttribute("user");
            String accessKey = node.getAttribute("ak");
            String secretKey = node.getAttribute("sk");
            String certUrl = node.getAttribute("cert_url");
            int syncKeyReqTimeoutMs = node.getInt("sync_key_req_timeout_ms");
            int syncKeyRetryTimes = node.getInt("sync_key_retry_times");

            End2EndEncryptUtils.userName = userName;
            End2EndEncryptUtils.accessKey = accessKey;
            End2EndEncryptUtils.secretKey = secretKey;
            End2EndEncryptUtils.certUrl = certUrl;
            End2EndEncryptUtils.syncKeyRetryTimes = syncKeyRetryTimes;
            End2EndEncryptUtils.syncKeyReqTimeoutMs = syncKeyReqTimeoutMs;

            PreferenceUtil.putString("user", userName);
            PreferenceUtil.putString("n2e1", accessKey);
            PreferenceUtil.putString("n2e2", secretKey);
            PreferenceUtil.putString("cert_url", certUrl);
            PreferenceUtil.putInt("sync_key_req_timeout_ms", syncKeyReqTimeoutMs);
            PreferenceUtil.putInt("sync_key_retry_times", syncKeyRetryTimes);
            PreferenceUtil.flush();
        } catch (Exception e) {
            LogUtil.e(TAG, "端对端加密动态配置", e);
        }
    }

    /**
     * Stores the wenzi_linkurl element through toString and also applies the parsed node to
     * LinkRegLogic right away.
     */
    public void processWenziLinkUrl(XmlNode config) {
        XmlNode wenziLinkConfigNode = config.getChild("wenzi_linkurl");
        if (wenziLinkConfigNode == null) {
            LogUtil.e(TAG, "no wenzi linkurl node");
            return;
        }

        PreferenceUtil.setWenziLinkConfig(wenziLinkConfigNode.toString());
        LinkRegLogic.getInstance().applyConfig(wenziLinkConfigNode);
    }

    /**
     * Each of the two attributes stores true only when it equals exactly "1"; an absent, empty or
     * other value stores false. Every child's value attribute is collected, with no filter for
     * empty values, and the list replaces the stored one as JSON.
     */
    public void processRiskUrlWhitelist(XmlNode config) {
        XmlNode riskWhitelist = config.getChild("risk_url_whitelist");
        if (riskWhitelist == null) {
            return;
        }
        String enable = riskWhitelist.getAttribute("enable");
        String baidu_domain_pass = riskWhitelist.getAttribute("baidu_domain_pass");
        if (!TextUtils.isEmpty(enable) && TextUtils.equals(enable,"1")) {
            PreferenceUtil.setRiskUrlWhitelistEnabled(true);
        } else {
            PreferenceUtil.setRiskUrlWhitelistEnabled(false);
        }
        if (!TextUtils.isEmpty(baidu_domain_pass) && TextUtils.equals(baidu_domain_pass,"1")) {
            PreferenceUtil.setBaiduDomainPass(true);
        } else {
            PreferenceUtil.setBaiduDomainPass(false);
        }
        List<XmlNode> pattern = riskWhitelist.getChildren();
        List<String> defUrlParsingList = new ArrayList<>(pattern.size());
        for (XmlNode p : pattern) {
            String content = p.getAttribute("value");
            defUrlParsingList.add(content);
        }
        PreferenceUtil.setRiskUrlWhitelist(JSON.toJSONString(defUrlParsingList));
        LogUtil.d(TAG, "processDefUrlParsing:" + JSON.toJSONString(defUrlParsingList));
    }

    /**
     * The filter_special_char attribute holds the rule in Base64, and the decoded text is what
     * gets stored.
     */
    public final void processCharFilterRule(XmlNode config) {
        XmlNode charFilterRule = config.getChild("char_filter_rule");
        if (charFilterRule == null) {
            LogUtil.e(TAG, "no char_filter_rule");
            return;
        }


        String base64Str = charFilterRule.getAttribute("filter_special_char");

        final String str = new String(Base64.decode(base64Str, Base64.DEFAULT));
        LogUtil.d(TAG, "rules: "+str);
        PreferenceUtil.setCharFilterRule(str);
    }

    /**
     * The non-empty texts of the children form the list. An element with no such children stores
     * an empty JSON array.
     */
    public final void processShareCardBlacklist(XmlNode config) {
        XmlNode shareCardBlacklist = config.getChild("share_card_blacklist");
        if (shareCardBlacklist == null) {
            LogUtil.e(TAG, "no share_card_blacklist node");
            return;
        }
        List<XmlNode> pattern = shareCardBlacklist.getChildren();
        List<String> blacklist = new ArrayList<>(pattern.size());
        for (XmlNode p : pattern) {
            String appId = p.getText();
            if (!TextUtils.isEmpty(appId)) {
                blacklist.add(appId);
            }
        }
        PreferenceUtil.setShareCardBlacklist(JSON.toJSONString(blacklist));
        LogUtil.d(TAG, "processShareCardList:" + JSON.toJSONString(blacklist));
    }

    /**
     * Two optional parts. file_coordinator gives the preview and edit size limits and allowed
     * types. file_import_rlwiki gives size limits and allowed types for pdf, ppt, excel and word.
     * Each part is saved by one PreferenceUtil call after all its values are read, so a failed
     * read leaves that part's stored values unchanged. A failure in the first part also skips the
     * second.
     */
    public final void processFileConfig(@NonNull XmlNode config) throws NumberFormatException{
        XmlNode fileNode = config.getChild("file");
        if (fileNode == null) {
            LogUtil.e(TAG, "processDocument no file node");
            return;
        }

        final XmlNode fileCoordinator = fileNode.getChild("file_coordinator");
        if (fileCoordinator != null) {
            final long preview_file_size_limit = fileCoordinator.getLong("preview_file_size_limit");
            final long edit_file_size_limit = fileCoordinator.getLong("edit_file_size_limit");
            final String allow_edit_file_types = fileCoordinator.getAttribute("allow_edit_file_types");
            final String allow_preview_file_types = fileCoordinator.getAttribute("allow_preview_file_types");
            PreferenceUtil.setFileCoordinatorConfig(preview_file_size_limit, edit_file_size_limit, allow_edit_file_types, allow_preview_file_types);
        }
        final XmlNode fileImportRLWiki = fileNode.getChild("file_import_rlwiki");
        if (fileImportRLWiki != null) {
            final long pdf_file_size_limit = fileImportRLWiki.getLong("pdf_file_size_limit");
            final String pdf_file_allow_types = fileImportRLWiki.getAttribute("pdf_file_allow_types");
            final long ppt_file_size_limit = fileImportRLWiki.getLong("ppt_file_size_limit");
            final String ppt_file_allow_types = fileImportRLWiki.getAttribute("ppt_file_allow_types");
            final long excel_file_size_limit = fileImportRLWiki.getLong("excel_file_size_limit");
            final String excel_file_allow_types = fileImportRLWiki.getAttribute("excel_file_allow_types");
            final long word_file_size_limit = fileImportRLWiki.getLong("word_file_size_limit");
            final String word_file_allow_types = fileImportRLWiki.getAttribute("word_file_allow_types");
            PreferenceUtil.setFileImportWikiConfig(pdf_file_size_limit, pdf_file_allow_types, ppt_file_size_limit, ppt_file_allow_types, excel_file_size_limit, excel_file_allow_types, word_file_size_limit, word_file_allow_types);
        }
    }

}
