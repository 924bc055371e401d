/*
 * Decides whether unread AI summaries apply to a chat and builds their tip text from a stored
 * config. It also caches the latest unread summary per chat and the latest capsule entrance from
 * server callbacks. The switch is read from the settings table once and then cached, and
 * setEnabled overrides it. canSummarize joins chat type, feature gate and switch. onOpEventAdded
 * and onSyncOpEventResponse fill the summary map through keepUnreadSummary, while deleteSummaryMsg
 * removes a group's entry along with its stored tip rows.
 */
package com.baidu.hi.logic;

import android.text.SpannableStringBuilder;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.elveren.ArrayOfOpEventInfo;
import com.baidu.hi.elveren.OpEventInfo;
import com.baidu.hi.elveren.UnreadSummaryInfo;
import com.baidu.hi.entity.Settings2;
import com.baidu.hi.push.elveren.local.LocalCapsuleEntrance;
import com.baidu.hi.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.db.GroupMessageDbUtil;
import app.db.SettingDao;

public class AiSummaryLogic {
    private static final String TAG = "AiSummaryLogic";

    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile AiSummaryLogic instance;

    /** The unread summary switch; null until first read from the settings table. */
    private volatile Boolean enabled;

    /**
     * Replaced only by a callback with code 0; null until the first such callback arrives.
     */
    private volatile LocalCapsuleEntrance capsuleEntrance;

    /** Latest unread summary per chat, keyed by "chatType_chatId". */
    private final Map<String, UnreadSummaryInfo> unreadSummaries = new ConcurrentHashMap<>();

    public static AiSummaryLogic getInstance() {
        if (instance == null) {
            synchronized (AiSummaryLogic.class) {
                if (instance == null) {
                    instance = new AiSummaryLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the table on every call, unlike isEnabled. Returns false when the store or its
     * settings row is missing.
     */
    public boolean isUnreadAiSummaryEnabled() {
        SettingDao dao = SettingDao.getInstance();
        if (dao == null) {
            return false;
        }
        Settings2 settings = dao.getSetting();
        return settings != null && settings.unreadSummarySwitch;
    }

    public boolean isEnabled() {
        // The first call caches the stored value, so later changes in the table go unseen until
        // setEnabled is called. Two threads racing here both read the same setting.
        if (enabled == null) {
            enabled = isUnreadAiSummaryEnabled();
        }
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Summaries exist only for group chats (types 2 and 6) with the feature gate and switch on. */
    public boolean canSummarize(long chatId, int chatType) {
        // Short-circuits in order: chat 123 of type 1 fails on the type before the gate or switch
        // is read, while type 2 with the gate and switch on passes.
        return chatId > 0 && (chatType == 2 || chatType == 6)
                && FeatureGatesLogic.getInstance().isFeatureEnabled("message_ai_summary") && isEnabled();
    }

    /** Deletes the group's summary tips (system types 83 and 84) and its cached unread summary. */
    public void deleteSummaryMsg(long gid) {
        // Builds the same key keepUnreadSummary uses for group chats, e.g. gid 55 gives "2_55".
        unreadSummaries.remove(2 + "_" + gid);
        GroupMessageDbUtil dao = GroupMessageDbUtil.getInstance();
        if (dao != null) {
            // Arguments are bound as strings, matching rows whose owner is the group and whose
            // system type is 83 or 84.
            dao.deleteWhere("opposite_owner=? and system_msg_type in (?,?)",
                    new String[] { String.valueOf(gid), "83", "84" });
        }
    }

    public SpannableStringBuilder buildNewMemberTip(JSONObject summaryObj) {
        return buildTip("map_key_new_member_tip", summaryObj);
    }

    public SpannableStringBuilder buildUnreadTip(JSONObject summaryObj) {
        return buildTip("map_key_unread_message_tip", summaryObj);
    }

    /** The tip text comes from the ai_summary config (stored Base64 JSON), in the app's language. */
    private SpannableStringBuilder buildTip(String key, JSONObject summaryObj) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // With no stored config the caller gets an empty builder.
        String encoded = PreferenceUtil.getString("ai_summary_tips", "");
        if (encoded.isEmpty()) {
            return ssb;
        }
        try {
            // Invalid Base64 or JSON throws and is caught below. The decoded bytes become text
            // with the platform charset.
            JSONObject tips = JSON.parseObject(new String(Base64.decode(encoded, Base64.DEFAULT)));
            // Non-Chinese builds read the key with "_en" appended, e.g.
            // "map_key_unread_message_tip_en".
            String tip = tips.getString(HiApplication.isChineseVersion() ? key : key + "_en");
            if (tip != null) {
                String count = summaryObj == null ? null : summaryObj.getString("unread_count");
                // Every "%s" is replaced: tip "%s new" with unread_count 7 gives "7 new". Without
                // a count, the placeholder stays in the text.
                ssb.append(count == null ? tip : tip.replace("%s", count));
            }
        } catch (Exception e) {
            // The append is the last step in the try, so a failure returns an empty builder.
            LogUtil.e(TAG, "buildTip", e);
        }
        return ssb;
    }

    public void onGetCapsuleEntrance(int serviceType, String sequenceId, LocalCapsuleEntrance entrance, int code) {
        LogUtil.d(TAG, "onGetCapsuleEntrance type=" + serviceType + " seq=" + sequenceId + " code=" + code);
        // A nonzero code keeps the previous entrance.
        if (code == 0) {
            capsuleEntrance = entrance;
        }
    }

    public void onOpEventAdded(int uid, OpEventInfo opEventInfo, int code) {
        LogUtil.d(TAG, "onOpEventAdded uid=" + uid + " code=" + code);
        // Failed or empty events leave the cache as it was.
        if (code == 0 && opEventInfo != null) {
            keepUnreadSummary(opEventInfo);
        }
    }

    public void onSyncOpEventResponse(int uid, int code, long totalTime, ArrayOfOpEventInfo events, int addType) {
        LogUtil.d(TAG, "onSyncOpEventResponse uid=" + uid + " code=" + code + " total=" + totalTime + " addType=" + addType);
        // Nothing is cleared on failure, so summaries cached earlier stay.
        if (code != 0 || events == null) {
            return;
        }
        for (OpEventInfo event : events) {
            keepUnreadSummary(event);
        }
    }

    private void keepUnreadSummary(OpEventInfo event) {
        UnreadSummaryInfo info = event.getUnreadSummary();
        if (info != null) {
            // A newer summary for the same chat replaces the older one; chat type 6 and chat 9
            // give the key "6_9".
            unreadSummaries.put(info.getChatType() + "_" + info.getChatId(), info);
        }
    }
}
