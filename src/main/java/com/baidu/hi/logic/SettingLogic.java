/*
 * Central singleton for the signed-in user's settings. Send methods turn a switch into a
 * UserSetDataCommand and keep the seq returned by NetManager in a field. handleSetResult later
 * matches each answer against those fields to toast, post UI events or persist the confirmed
 * value. As the CommandReceiver it also takes set-data pushes in onReceivedMessage and hands each
 * part to SettingDao, MCSettingLogic, the banner logics and TopConversationLogic, while onTimeout
 * handles requests that got no answer. Local-only options live in PreferenceUtil or SettingDao,
 * and the do-not-disturb window is computed from millisecond offsets after today's midnight with a
 * 60 s cache.
 */
package com.baidu.hi.logic;

import android.content.Context;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.bean.command.UserSetDeviceCommand;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.MultiPeerUtil;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.Settings2;
import com.baidu.hi.messagecenter.otto.MCSettingResultEvent;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.plugin.logcenter.LogCenterLevel;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.utils.report.UserOptionReport;

import app.db.ConversationDBUtil;
import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.SettingDao;

import app.bos.client.HttpClient;
import app.command.ProtocolRequest;
import app.command.UserSetDataCommand;
import app.dns.ServerUrls;
import brivalio.End2EndEncryptUtils;
import emailcore.EmailCore;
import app.bos.http.HttpHeader;
import net.HttpResponse2;
import net.HttpResponseHandler;
import app.main.MainActivityDialogPresenter;
import app.messagecenter2.MCSettingLogic;
import op.banner.OpBannerLogic;
import app.quickfilter.DynamicQuickFilterLogic;
import app.response.BaseResponse2;
import app.response.UserSetDataNotify;
import app.response.XmlBodyResponse;
import app.config10.StoragePaths;
import app.banner.SysBannerLogic;
import app.jsbridge.WebViewController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页逻辑类.
 */
public class SettingLogic implements CommandReceiver {

    public static final int NOTIFY_MODE_DEFAULT = 2;

    /**
     * 标签.
     */
    public static final String TAG = "SettingLogic";

    /**
     * log的Tag.
     */
    public static final String LOG_TAG = "SettingLogic";

    /**
     * 勿扰模式的TAG.
     */
    public static final String DONT_DISTURB_TAG = "dontdisturb";

    /**
     * 更新时间间隔为60秒.
     */
    public static final long UPDATE_INTERVAL_MS = 60 * 1000;

    /**
     * 免打扰开始时间默认值.
     */
    public static final long DONT_DISTURB_START_DEFAULT = 22 * 60 * 60 * 1000;

    /**
     * 免打扰结束时间默认值.
     */
    public static final long DONT_DISTURB_END_DEFAULT = 8 * 60 * 60 * 1000;

    /**
     * Last value passed to setBannerType, stored as soon as the request is sent rather than on
     * success; getBannerType returns it and it stays 0 until the first call.
     */
    public int bannerType;

    /** Reply remind switch set from the Flutter settings page (1 on, 0 off); -1 until set, then SettingDao's stored value counts. */
    public int replyRemindSwitcher = -1;

    /**
     * 实例.
     */
    public volatile static SettingLogic instance;

    /**
     * 允许多端同时登陆的seq.
     */
    public int multiPeerOnlineSeq;

    /**
     * 特殊消息提醒设置的seq.
     */
    public int specialMsgSeq;

    /**
     * 推送开关的seq.
     */
    public int pushSwitchSeq;

    /**
     * 强提醒seq
     */
    public Pair<Integer, Boolean> strongReminderPair;

    /**
     * 运行态显示全屏banner seq
     */
    public int bannerSetSeq;

    /**
     * banner样式seq
     */
    public int bannerStyleSeq;

    /**
     * 国家区域码seq
     */
    public int regionSeq;

    /**
     * voip 端到端加密 seq
     */
    public Pair<Integer, Boolean> voipE2ePair;

    /**
     * 多端同时登陆开关.
     */
    public boolean multiPeerOnline;

    /**
     * voip 端到端加密 开关.
     */
    public boolean voipE2eEncrypt;

    /**
     * 归档模式设置
     */
    public int collectSummaryMode = -1;
    /**
     * 勿扰模式设置
     */
    public int doNotDisturbMode = -1;

    /**
     * 是否处于勿扰模式.
     */
    public AtomicBoolean dontDisturbFlag = null;

    /**
     * 便于计算免打扰时间，进行缓存
     */
    public long dontDisturbUpdateTime = 0;

    /**
     * 便于计算免打扰时间，开始时间.
     */
    public long dontDisturbStart = 0;

    /**
     * 便于计算免打扰时间，结束时间.
     */
    public long dontDisturbEnd = 0;

    /**
     * 是否已经初始化.
     */
    public boolean inited = false;

    /**
     * 单例模式.
     *
     * @return 实例
     */
    public static SettingLogic getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, the
        // inner check stops two threads that both saw null from each building one, and the
        // volatile field makes the finished object visible to other threads.
        if (instance == null) {
            synchronized (SettingLogic.class) {
                if (instance == null) {
                    instance = new SettingLogic();
                }
            }
        }
        return instance;
    }

    /**
     * 异步清理登录用户下所有消息、会话、用户.
     */
    public void clearUserDataAsync() {
        // Runs clearUserData on the TaskExecutor so the database and file work stays off the
        // caller's thread; the outcome reaches the UI only through the events clearUserData posts.
        TaskExecutor.getInstance().execute(() -> clearUserData());
    }

    /**
     * 清理登录用户下所有消息、会话、用户.
     */
    public static void clearUserData() {
        // One try covers every step in order, so if any deletion throws, the remaining steps are
        // skipped and 36884 is posted instead of the events below.
        try {
            MessageDBUtil.getInstance().deleteAll();
            GroupMessageDbUtil.getInstance().deleteAll();
            ConversationDBUtil.getInstance().clearAll();
            FileUtil2.deleteRecursively(new File(StoragePaths.userDataDir), false);
            FileUtil2.deleteRecursively(new File(StoragePaths.userCacheDir), false);
            FileUtil2.deleteRecursively(new File(StoragePaths.userTempDir), false);
            UIEvent.getInstance().sendEmpty(36883);

            UIEvent.getInstance().sendArg1(53, 2);
            // Email data is cleared after the success events are posted, so an exception here
            // leads to 36884 following 36883.
            EmailCore.getInstance().clearLocalData(HiApplication.context);
        } catch (Exception e) {
            UIEvent.getInstance().sendEmpty(36884);
            LogUtil.e(LOG_TAG, "", e);
        }
    }

    /**
     * 异步清理本地文件.
     */
    public void clearLocalFilesAsync() {
        // Same pattern as clearUserDataAsync: clearLocalFiles runs on the TaskExecutor and the
        // caller gets no return value.
        TaskExecutor.getInstance().execute(() -> clearLocalFiles());
    }

    /**
     * 清理本地文件.
     */
    public static void clearLocalFiles() {
        // Message media folders are wiped only while message sync is enabled (the state
        // applyPreviewSetting writes); otherwise 36881 is posted and the folders stay, but the
        // cache folder below is cleared either way.
        if (SettingDao.getInstance().isSyncMessageEnabled()) {
            FileUtil2.deleteRecursively(new File(Constant.MESSAGE_IMAGE_DIR), false);
            FileUtil2.deleteRecursively(new File(Constant.MESSAGE_VOICE_DIR), false);
            FileUtil2.deleteRecursively(new File(Constant.MESSAGE_VIDEO_DIR), false);
            FileUtil2.deleteRecursively(new File(Constant.MESSAGE_FILE_DIR), false);
            FileUtil2.deleteRecursively(new File(Constant.MESSAGE_THUMB_DIR), false);
            UIEvent.getInstance().sendEmpty(36880);
        } else {
            UIEvent.getInstance().sendEmpty(36881);
        }

        // Only this cache deletion is guarded; an exception from the media deletions above leaves
        // the method uncaught.
        try {
            FileUtil2.deleteRecursively(new File(Constant.CACHE_FILE_DIR), false);
        } catch (Exception e) {
            LogUtil.e("", "Exception", e);
        }
    }

    /**
     * 允许多端同时登陆.
     *
     * @param isEnable true 允许; false 禁止
     * @return true:已发起请求; false:网络不好/未登录
     */
    public boolean sendMultiPeerOnline2(boolean isEnable) {
        LogUtil.d(LOG_TAG, "===========>sendMultiPeerOnline()");

        // Both guards post event 40 with a toast and return false before anything is sent, so
        // multiPeerOnline and multiPeerOnlineSeq keep their old values on refusal.
        if (!HiApplication.isAppStatusConnected()) {
            UIEvent.getInstance().sendEmpty(40);
            Utils.postToastText(HiApplication.context.getResources().getString(R.string.setting_msg_refuse_no_login_readly));
            return false;
        }

        if (!NetworkUtil2.isNetworkConnected()) {
            UIEvent.getInstance().sendEmpty(40);
            Utils.postToastText(HiApplication.context.getResources().getString(R.string.setting_msg_refuse_no_net));
            return false;
        }

        // Type 1 carries the boolean; the returned seq is kept so handleSetResult can pick this
        // answer out of all set-data responses.
        UserSetDataCommand ucsd = new UserSetDataCommand(isEnable, 1);
        multiPeerOnlineSeq = NetManager.getInstance().sendCommandDefault(ucsd);

        LogUtil.d(LOG_TAG, "===========>setdateseq is " + multiPeerOnlineSeq);
        LogUtil.d(LOG_TAG, "===========>network status is " + NetworkUtil2.isNetworkConnected());

        // The requested state is stored now rather than on success; handleSetResult reads it to
        // decide whether to drop other peers and what to persist.
        multiPeerOnline = isEnable;
        return true;
    }

    /**
     * Reports 1 for enable and 2 for disable, then sends type 5 with "2" for enable and "1" for
     * disable. specialMsgSeq takes the new seq, and a timeout of this type-5 command is answered
     * in onTimeout with a failed MCSettingResultEvent.
     */
    public void sendReportSwitch(boolean isEnable) {
        SoBigDataReport.builder("10002.2.12").put("type", isEnable ? 1 : 2).report();
        UserSetDataCommand ucsd = new UserSetDataCommand(isEnable ? "2" : "1", 5);
        specialMsgSeq = NetManager.getInstance().sendCommand(ucsd, this);
    }

    /**
     * Sends one command holding only the switches whose value differs from MCSettingLogic's
     * current settings. Example: current master "1", at "1", follow "0", aichat "0" and a call
     * (true, true, true, false) builds {follow: "1"}. A key missing from the settings never equals
     * "1" or "0", so it is always included.
     */
    public void processSpecialMessageSetting(boolean allSwitch, boolean hivoiceSwitch, boolean subscribeSwitch, boolean manageSwitch) {
        final String on = "1";
        final String off = "0";
        String allSwitchValue = allSwitch ? on : off;
        String hivoiceSwitchValue = hivoiceSwitch ? on : off;
        String subscribeSwitchValue = subscribeSwitch ? on : off;
        String managerSwitchValue = manageSwitch ? on : off;
        ArrayMap<String, String> map = new ArrayMap<>();
        if (!allSwitchValue.equals(MCSettingLogic.getSettings().get("special.msg.switcher"))) {
            map.put("special.msg.switcher", allSwitchValue);
        }
        if (!hivoiceSwitchValue.equals(MCSettingLogic.getSettings().get("special.msg.at.switcher"))) {
            map.put("special.msg.at.switcher", hivoiceSwitchValue);
        }
        if (!subscribeSwitchValue.equals(MCSettingLogic.getSettings().get("special.msg.follow.switcher"))) {
            map.put("special.msg.follow.switcher", subscribeSwitchValue);
        }
        if (!managerSwitchValue.equals(MCSettingLogic.getSettings().get("special.msg.aichat.switcher"))) {
            map.put("special.msg.aichat.switcher", managerSwitchValue);
        }
        LogUtil.w(LOG_TAG, "processSpecialMessageSetting allSwitch:");
        // No differences means no request, and specialMsgSeq keeps pointing at the previous one.
        if (map.isEmpty()) {
            return;
        }
        UserSetDataCommand ucsd = new UserSetDataCommand(map);
        specialMsgSeq = NetManager.getInstance().sendCommand(ucsd, this);
    }

    /**
     * 发起式设置聊天助手相关开关
     *
     * @param isEnable true 打开开关
     */
    public void setAiChatSwitch(boolean isEnable) {
        final String on = "1";
        final String off = "0";
        String value = isEnable ? on : off;
        // Nothing is sent when the stored aichat value already matches the request.
        if (value.equals(MCSettingLogic.getSettings().get("special.msg.aichat.switcher"))) {
            return;
        }
        ArrayMap<String, String> map = new ArrayMap<>();
        // Keeps the master switch consistent. Turning aichat on also turns an off master on, and
        // turning it off closes the master when at and follow are already off. Examples: master
        // "0", enable gives {master: "1", aichat: "1"}; disable with at "0" and follow "0" gives
        // {master: "0", aichat: "0"}; disable with at "1" gives {aichat: "0"} only.
        if (isEnable && off.equals(MCSettingLogic.getSettings().get("special.msg.switcher"))) {
            map.put("special.msg.switcher", on);
        } else if (!isEnable
                && off.equals(MCSettingLogic.getSettings().get("special.msg.at.switcher"))
                && off.equals(MCSettingLogic.getSettings().get("special.msg.follow.switcher"))) {
            map.put("special.msg.switcher", off);
        }
        map.put("special.msg.aichat.switcher", value);
        UserSetDataCommand ucsd = new UserSetDataCommand(map);
        specialMsgSeq = NetManager.getInstance().sendCommand(ucsd, this);
    }

    public void sendSpecialMsgAtSwitch(boolean isEnable) {
        // The aichat switch counts toward closing the master only when DynamicQuickFilterLogic
        // reports enabled; otherwise at and follow alone decide.
        boolean isAiChatEnable = DynamicQuickFilterLogic.getInstance().isEnabled();
        String on = "1";
        String off = "0";
        String value = isEnable ? on : off;
        if (value.equals(MCSettingLogic.getSettings().get("special.msg.at.switcher"))) {
            return;
        }
        ArrayMap<String, String> map = new ArrayMap<>();
        if (isEnable && off.equals(MCSettingLogic.getSettings().get("special.msg.switcher"))) {
            map.put("special.msg.switcher", on);
        }
        // The master closes only when this switch is being turned off, follow is already "0", and,
        // if the filter is enabled, aichat is "0" too. Example: disabling with follow "0" and
        // aichat "1" gives {master: "0", at: "0"} when the filter is off, but only {at: "0"} when
        // it is on. The puts at both master lines never both run, since one needs isEnable and the
        // other its negation.
        boolean isNeedCloseAll = !isEnable && off.equals(MCSettingLogic.getSettings().get("special.msg.follow.switcher"));
        if (isAiChatEnable) {
            isNeedCloseAll = isNeedCloseAll && off.equals(MCSettingLogic.getSettings().get("special.msg.aichat.switcher"));
        }
        if (isNeedCloseAll) {
            map.put("special.msg.switcher", off);
        }
        map.put("special.msg.at.switcher", value);
        UserSetDataCommand ucsd = new UserSetDataCommand(map);
        specialMsgSeq = NetManager.getInstance().sendCommand(ucsd, this);
    }

    public void sendSpecialMsgFollowSwitch(boolean isEnable) {
        boolean isAiChatEnable = DynamicQuickFilterLogic.getInstance().isEnabled();
        String on = "1";
        String off = "0";
        String value = isEnable ? on : off;
        if (value.equals(MCSettingLogic.getSettings().get("special.msg.follow.switcher"))) {
            return;
        }
        ArrayMap<String, String> map = new ArrayMap<>();
        if (isEnable && off.equals(MCSettingLogic.getSettings().get("special.msg.switcher"))) {
            map.put("special.msg.switcher", on);
        }
        // Mirror of sendSpecialMsgAtSwitch with at and follow swapped: the master closes only if
        // at is "0", and aichat as well when the filter is enabled.
        boolean isNeedCloseAll = !isEnable && off.equals(MCSettingLogic.getSettings().get("special.msg.at.switcher"));
        if (isAiChatEnable) {
            isNeedCloseAll = isNeedCloseAll && off.equals(MCSettingLogic.getSettings().get("special.msg.aichat.switcher"));
        }
        if (isNeedCloseAll) {
            map.put("special.msg.switcher", off);
        }
        map.put("special.msg.follow.switcher", value);
        UserSetDataCommand ucsd = new UserSetDataCommand(map);
        specialMsgSeq = NetManager.getInstance().sendCommand(ucsd, this);
    }

    public void sendSpecialMsgSwitch(boolean isEnable) {
        String on = "1";
        String off = "0";
        String value = isEnable ? on : off;
        // Only the master key is sent; the three sub-switches keep whatever values they have.
        if (value.equals(MCSettingLogic.getSettings().get("special.msg.switcher"))) {
            return;
        }
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("special.msg.switcher", value);
        UserSetDataCommand ucsd = new UserSetDataCommand(map);
        specialMsgSeq = NetManager.getInstance().sendCommand(ucsd, this);
    }

    /**
     * Dispatches on seq in a fixed order: multi-peer, strong reminder, VoIP end-to-end, special
     * messages, push, banner type, banner style, region. A seq matching none is ignored. The two
     * pairs are null until their first send, hence the null checks before reading them.
     */
    private void handleSetResult(final XmlBodyResponse response) {
        final int resultCode = response.code;
        if (response.seq == multiPeerOnlineSeq) {
            if (resultCode == 200) {
                // 网络设置成功
                LogUtil.d(LOG_TAG, "user===>set_data ok!!!!!!");

                // On success with multi-peer turned off, other peers are removed and 262146
                // posted; in both directions the new state is then written to SettingDao through
                // getUserSettings.
                if (!multiPeerOnline) {
                    MultiPeerUtil.getInstance().removeOtherPeers();
                    UIEvent.getInstance().sendEmpty(262146);
                }
                getUserSettings(multiPeerOnline);
            } else {
                // Failure posts event 40, the same event the send path uses when it refuses, and
                // leaves multiPeerOnline at the requested value.
                LogUtil.d(LOG_TAG, "user===>set_data fail!!!!!!");
                Utils.postToastText(HiApplication.context.getResources().getString(R.string.setting_msg_refuse_failed));
                UIEvent.getInstance().sendEmpty(40);
            }
        } else if (strongReminderPair != null && response.seq.equals(strongReminderPair.first)) {
            if (resultCode == 200) {
                Utils.showErrorToastRes(R.string.waiting_success);
                // The requested value travels in the pair, so a success persists exactly what was
                // asked through setAiSummary.
                if (strongReminderPair.second != null) {
                    SettingDao.getInstance().setAiSummary(strongReminderPair.second);
                }
            } else {
                Utils.showErrorToastRes(R.string.hint_setting_fail);
            }
            // 131094 is posted after success and failure alike, and onTimeout posts it too, so the
            // UI gets it whichever way the request ends.
            UIEvent.getInstance().sendEmpty(131094);
        } else if (voipE2ePair != null && response.seq.equals(voipE2ePair.first)) {
            // Success posts 131148 and failure 131147; voipE2eEncrypt was already set when sending
            // and is left unchanged here.
            if (resultCode == 200) {
                UIEvent.getInstance().sendEmpty(131148);
            } else {
                UIEvent.getInstance().sendEmpty(131147);
            }
        } else if (response.seq == specialMsgSeq) {
            // Only failure is handled, with a toast and a failed MCSettingResultEvent; success
            // does nothing in this branch.
            if (resultCode != 200) {
                Utils.showErrorToastRes(R.string.op_failed);
                HiApplication.getInstance().ottoEventPost(new MCSettingResultEvent(false));
            }
        } else if (response.seq == pushSwitchSeq) {
            // A push-switch failure also posts event 53 after the toast.
            if (resultCode != 200) {
                Utils.showErrorToastRes(R.string.op_failed);
                UIEvent.getInstance().sendEmpty(53);
            }
        } else if (response.seq == bannerSetSeq) {
            if (resultCode != 200) {
                Utils.showErrorToastRes(R.string.op_failed);
            }
        } else if (response.seq == bannerStyleSeq) {
            if (resultCode != 200) {
                Utils.showErrorToastRes(R.string.op_failed);
            }
        } else if (response.seq == regionSeq) {
            if (resultCode != 200) {
                Utils.showErrorToastRes(R.string.op_failed);
            }
        }
    }

    /**
     * 用户隐私协议
     */
    public void queryUserPrivacy(MainActivityDialogPresenter presenter) {
        Map<String, String> query = new HashMap<>();
        query.put("appid", HiApplication.getInstance().getAppId());
        query.put("v", "1");

        // The get hands back the response itself, so this method waits for the network; a failed
        // request is only logged and changes no preference.
        HttpResponse2 result = HttpClient.getInstance().get(ServerUrls.getInstance().cconfUrl + "get", query, null);
        if (!result.isSuccess()) {
            LogUtil.e(LOG_TAG, "query user privacy failed: " + result.getErrorMessage());
            return;
        }

        try {
            LogUtil.w(LOG_TAG, "query user privacy status: " + result.getContent());
            JSONObject obj = new JSONObject(result.getContent());
            int ec = obj.getInt("ec");

            // Every parsed answer sets the agreed flag (ec 0 gives true, any other ec false)
            // before the 13301 branch decides what else to do.
            PreferenceUtil.setPrivacyAgreed(ec == 0);
            if (ec == 13301) {
                // 本地已同意过则直接上报服务器，否则弹出隐私协议对话框
                long timestamp = obj.getLong("timestamp");
                long l = PreferenceUtil.getPrivacyAgreeTime();
                // A local agree time at or after the server timestamp means the user already
                // agreed, so the server timestamp is stored and the agreement uploaded. Example:
                // server 1000 and local 1200 lead to an upload; local 800 makes the presenter
                // schedule the dialog. A missing timestamp field throws and is caught below,
                // leaving the flag false.
                if (l >= timestamp) {
                    LogUtil.w(LOG_TAG, "tell server already agree. local->" + l);
                    PreferenceUtil.setPrivacyAgreeTime(timestamp);
                    uploadPrivacyAgreement();
                } else {
                    LogUtil.w(LOG_TAG, "show dialog. local->" + l);
                    presenter.schedulePrivacyDialog();
                }
            }
        } catch (JSONException e) {
            LogUtil.e(LOG_TAG, "query user privacy json parse error", e);
        }
    }

    /**
     * 设置国家码.
     *
     * @param regionCode regionCode
     */
    public void sendRegionRequest(int regionCode) {
        // Type 11 carries the code as decimal text, e.g. 44 becomes "44"; regionSeq lets
        // handleSetResult toast on failure.
        String value = String.valueOf(regionCode);
        UserSetDataCommand ucvl = new UserSetDataCommand(value, 11);
        regionSeq = NetManager.getInstance().sendCommand(ucvl, this);
    }

    public void sendBannerStyle(int style) {
        // Type 8 carries the style as text; bannerStyleSeq is used only for a failure toast.
        String value = String.valueOf(style);
        UserSetDataCommand ucvl = new UserSetDataCommand(value, 8);
        bannerStyleSeq = NetManager.getInstance().sendCommand(ucvl, this);
    }

    public void setOpBannerClose(String display_id) {
        // Value is the id plus the close time in whole seconds: id "a1" at 5,000,123 ms gives
        // "a1,5000", since integer division drops the milliseconds. The seq is not kept, so
        // handleSetResult has no branch for this answer.
        String value = display_id + "," + System.currentTimeMillis() / 1000;
        UserSetDataCommand ucvl = new UserSetDataCommand(value, 4);
        NetManager.getInstance().sendCommand(ucvl, this);
        LogUtil.w(LOG_TAG + "[LOG_BANNER]", "setOpBannerClose: " + value);
    }

    public void setSysBannerClose(String bannerId) {
        // Same "id,seconds" format as setOpBannerClose but sent as type 10; no seq is kept here
        // either.
        String value = bannerId + "," + System.currentTimeMillis() / 1000;
        UserSetDataCommand ucvl = new UserSetDataCommand(value, 10);
        NetManager.getInstance().sendCommand(ucvl, this);
        LogUtil.w(LOG_TAG + "[LOG_BANNER]", "setSysBannerClose: " + value);
    }

    public void setBannerType(int showBannerType) {
        // Type 7; bannerType changes at once, and handleSetResult only toasts on failure without
        // touching it.
        String value = String.valueOf(showBannerType);
        UserSetDataCommand ucvl = new UserSetDataCommand(value, 7);
        bannerSetSeq = NetManager.getInstance().sendCommand(ucvl, this);
        bannerType = showBannerType;
    }

    public int getBannerType() {
        return bannerType;
    }

    /**
     * 设置推送开关
     *
     * @param isEnable 是否打开功能
     */
    public void sendPushSwitch(boolean isEnable) {
        String on = "1";
        String off = "0";
        // Sends "1" or "0" as type 6; unlike the apply methods below it writes nothing locally.
        String value = isEnable ? on : off;
        UserSetDataCommand ucvl = new UserSetDataCommand(value, 6);
        pushSwitchSeq = NetManager.getInstance().sendCommand(ucvl, this);
    }

    /**
     * 提醒.
     *
     * @param isEnable true 收消息提醒; false 收消息不提醒
     */
    public void applyRemindSetting(boolean isEnable) {
        // Local only: writes SettingDao and sends nothing to the server.
        if (isEnable) {
            SettingDao.getInstance().enablePushMessage();
        } else {
            SettingDao.getInstance().disablePushMessage();
        }
    }

    /**
     * 震动.
     *
     * @param isEnable true 收消息震动; false 收消息不震动
     */
    public void applyVibrateSetting(boolean isEnable) {
        if (isEnable) {
            SettingDao.getInstance().enableShock();
        } else {
            SettingDao.getInstance().disableShock();
        }
    }

    /**
     * 声音.
     *
     * @param isEnable true 收消息声音; false 收消息不声音
     */
    public void applySoundSetting(boolean isEnable) {
        if (isEnable) {
            SettingDao.getInstance().enableShowDetail();
        } else {
            SettingDao.getInstance().disableShowDetail();
        }
    }

    /**
     * 灯光.
     *
     * @param isEnable true 收消息灯光; false 收消息不灯光
     */
    public void applyLightSetting(boolean isEnable) {
        if (isEnable) {
            SettingDao.getInstance().enableSound();
        } else {
            SettingDao.getInstance().disableSound();
        }
    }

    /**
     * 同步会话详细信息.
     *
     * @param isEnable true 同步; false 不同步
     */
    public void applyShowDetailSetting(boolean isEnable) {
        if (isEnable) {
            SettingDao.getInstance().enableSyncConversation();
        } else {
            SettingDao.getInstance().disableSyncConversation();
        }
    }

    /**
     * 同步消息内容,消息、图片、语音、视频预加载.
     *
     * @param isEnable true 同步; false 不同步
     */
    public void applyPreviewSetting(boolean isEnable) {
        // clearLocalFiles checks the sync-message state stored here before deleting message media
        // folders.
        if (isEnable) {
            SettingDao.getInstance().enableSyncMessage();
        } else {
            SettingDao.getInstance().disableSyncMessage();
        }
    }

    /**
     * 强提醒.
     *
     * @param isEnable true 强提醒; false 不强提醒
     */
    public void sendStrongReminder(boolean isEnable) {
        // Gives this request a 7000 ms reply time; without an answer onTimeout toasts and posts
        // 131094, since its type is not 5.
        ProtocolRequest protocolRequest = new UserSetDataCommand(isEnable, 2);
        protocolRequest.setReplyTime(7000L);
        // The seq is paired with the requested value so the success branch can persist it without
        // another field.
        strongReminderPair = Pair.create(NetManager.getInstance().sendCommand(protocolRequest, this), isEnable);
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest protocolRequest) {
        // Only set-data commands are handled: type 5, sent by sendReportSwitch, fails through the
        // event bus, and every other type toasts and posts 131094.
        if (protocolRequest instanceof UserSetDataCommand) {
            if (((UserSetDataCommand) protocolRequest).type == 5) {
                HiApplication.getInstance().ottoEventPost(new MCSettingResultEvent(false));
            } else {
                Utils.showErrorToastRes(R.string.group_manager_operation_timeout);
                UIEvent.getInstance().sendEmpty(131094);
            }
        }
    }

    /*
     * ---------------------免打扰设置函数------------------------
     * ---------------------免打扰设置函数------------------------
     * ---------------------免打扰设置函数------------------------
     */

    /**
     * 内嵌播放器等组件的日志开关: on while the app writes debug logs.
     */
    public boolean isLogEnabled() {
        return LogUtil.shouldOutputLog(LogCenterLevel.DEBUG);
    }

    /**
     * 获取免打扰开关.
     *
     * @return 是否免打扰开关
     */
    public boolean isDontDisturbEnabled() {
        // The first call loads the saved flag from preferences; afterwards the in-memory
        // AtomicBoolean answers, and setDontDisturb keeps both in step.
        if (dontDisturbFlag == null) {
            dontDisturbFlag = new AtomicBoolean(false);
            dontDisturbFlag.set(PreferenceUtil.getBoolean("dont_disturb", false));
        }
        return dontDisturbFlag.get();
    }

    /**
     * 设置免打扰开关.
     *
     * @param isOn 是否免打扰
     */
    public void setDontDisturb(boolean isOn) {
        if (dontDisturbFlag == null) {
            dontDisturbFlag = new AtomicBoolean(false);
        }
        dontDisturbFlag.set(isOn);
        // Zeroing the update time forces the next isInDontDisturbPeriod call to reload start and
        // end, since the current time minus 0 always exceeds 60 s.
        dontDisturbUpdateTime = 0;
        PreferenceUtil.putBoolean("dont_disturb", isOn);
    }

    /**
     * 获取免打扰开始时间.
     *
     * @param def 默认值
     */
    public long getDontDisturbStart(long def) {
        // Stored as milliseconds after midnight; callers add today's start, e.g. the 22:00 default
        // is 79,200,000 ms.
        return PreferenceUtil.getLong("dont_disturb_start", def);
    }

    /**
     * 设置免打扰开始时间.
     *
     * @param start 开始时间
     */
    public void setDontDisturbStart(long start) {
        // Same cache reset as setDontDisturb so a new start takes effect on the next period check.
        dontDisturbUpdateTime = 0;
        PreferenceUtil.putLong("dont_disturb_start", start);
    }

    /**
     * 获取免打扰结束时间.
     *
     * @param def 默认值
     */
    public long getDontDisturbEnd(long def) {
        return PreferenceUtil.getLong("dont_disturb_end", def);
    }

    /**
     * 设置免打扰结束时间.
     *
     * @param end 结束时间
     */
    public void setDontDisturbEnd(long end) {
        // Resets the cache like setDontDisturbStart so a new end applies at once.
        dontDisturbUpdateTime = 0;
        PreferenceUtil.putLong("dont_disturb_end", end);
    }

    /**
     * 获取免打扰时间，用于设置页的描述.
     *
     * @return 免打扰时间段
     */
    public String getDontDisturbPeriod() {
        // Returns null while do-not-disturb is off, so callers must handle null.
        if (!isDontDisturbEnabled()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        long dayStartTime = DateUtil2.getTodayStartMillis();
        // Both ends sit on today's date only for formatting; the defaults give "22:00~08:00", with
        // the end shown before the start when the window crosses midnight.
        sb.append(formatTime(dayStartTime + getDontDisturbStart(DONT_DISTURB_START_DEFAULT)));
        sb.append("~");
        sb.append(formatTime(dayStartTime + getDontDisturbEnd(DONT_DISTURB_END_DEFAULT)));
        return sb.toString();
    }

    /**
     * 格式化勿扰模式显示的时间
     *
     * @param millis millis
     * @return 格式化时间
     */
    public String formatTime(long millis) {
        // HH:mm is a 24-hour clock, e.g. today's start plus 79,200,000 ms formats as "22:00".
        return DateUtil2.formatMillisDate(millis, "HH:mm");
    }

    /**
     * 是否在免打扰时间段内.
     *
     * @return true：处于免打扰时间段；false：不处于免打扰时间段
     */
    public boolean isInDontDisturbPeriod() {
        long curTime = System.currentTimeMillis();
        LogUtil.i(DONT_DISTURB_TAG, "处于免打扰模式，判断是否在时间区内。 " + curTime);
        // Start and end are cached and rebuilt from today's start at most once every 60 s unless a
        // setter has zeroed dontDisturbUpdateTime.
        if (curTime - dontDisturbUpdateTime > UPDATE_INTERVAL_MS) {
            LogUtil.i(DONT_DISTURB_TAG, "处于免打扰模式，更新免打扰时间戳 " + dontDisturbUpdateTime);
            long dayStartTime = DateUtil2.getTodayStartMillis();
            dontDisturbStart = dayStartTime + getDontDisturbStart(DONT_DISTURB_START_DEFAULT);
            dontDisturbEnd = dayStartTime + getDontDisturbEnd(DONT_DISTURB_END_DEFAULT);
            dontDisturbUpdateTime = curTime;
        } else {
            LogUtil.i(DONT_DISTURB_TAG, "处于免打扰模式，不需要更新免打扰时间戳 " + dontDisturbUpdateTime);
        }

        boolean isInPeriod = false;
        // Start after end means the window wraps midnight: inside when after start or before end.
        // With 22:00 and 08:00, 23:00 and 07:00 are inside and 12:00 is not. Comparisons are
        // strict, so 22:00:00.000 exactly is outside, and start equal to end never matches.
        if (dontDisturbStart > dontDisturbEnd) {
            // 跨天的时间段
            if ((curTime > dontDisturbStart) || (curTime < dontDisturbEnd)) {
                isInPeriod = true;
            }
        } else if (dontDisturbStart < dontDisturbEnd) {
            if ((curTime < dontDisturbEnd) && (curTime > dontDisturbStart)) {
                isInPeriod = true;
            }
        }
        return isInPeriod;
    }

    /*
     * ---------------------多端登录相关设置函数------------------------
     * ---------------------多端登录相关设置函数------------------------
     * ---------------------多端登录相关设置函数------------------------
     */

    /**
     * 更新多端登录开关.
     *
     * @param isMultiPeerOnline true 允许多端登录; false 禁止多端登录
     * @return 用户设置
     */
    public Settings2 getUserSettings(boolean isMultiPeerOnline) {
        // Persists the multi-peer state in SettingDao and returns the resulting settings;
        // handleSetResult calls it after a successful change.
        if (isMultiPeerOnline) {
            return SettingDao.getInstance().enableMultipeerOnline();
        }
        return SettingDao.getInstance().disableMultipeerOnline();
    }

    /**
     * 获取当前用户设置.
     *
     * @return 当前用户设置
     */
    @Nullable
    public Settings2 getCurrentUserSettings() {
        SettingDao dao = SettingDao.getInstance();
        // Null when SettingDao.getInstance() gives null, so callers must check before reading
        // fields.
        return dao == null ? null : dao.getSetting();
    }


    /**
     * 是否归档消息
     */
    public boolean isCollectSummaryMessage() {
        LogUtil.d(LOG_TAG, "isCollectSummaryMessage:" + (SettingDao.getInstance() != null && SettingDao.getInstance().getSetting().collectSummaryMessage));
        // -1 means no value came from setCollectSummaryMode or a push, so HiApplication.settings
        // decides, giving false when it is null; otherwise only 1 counts as on. A pushed
        // notesSummarySwitcher of -1 returns it to that fallback.
        return collectSummaryMode == -1 ? (HiApplication.settings != null && HiApplication.settings.collectSummaryMessage) : collectSummaryMode == 1;
    }

    public void setCollectSummaryMode(int mode) {
        this.collectSummaryMode = mode;
    }

    /**
     * 勿扰模式
     */
    public boolean isAlwaysOff() {
        // Fixed answer; no field or preference is consulted.
        return false;
    }

    public boolean isDontDisturbActive() {
        // Both must hold; because && short-circuits, the period check and its cache refresh run
        // only while the switch is on.
        if (SettingLogic.getInstance().isDontDisturbEnabled() && SettingLogic.getInstance().isInDontDisturbPeriod()) {
            LogUtil.i(SettingLogic.DONT_DISTURB_TAG, "处于免打扰模式，且在时间区内。");
            return true;
        }
        LogUtil.i(SettingLogic.DONT_DISTURB_TAG, "未设置免打扰,活着不在时间去内");
        return false;
    }

    public void setReplyRemindSwitcher(int value) {
        replyRemindSwitcher = value;
    }

    public boolean isReplyRemindEnabled() {
        // -1 falls back to the per-user preference, which defaults to on; otherwise only 1 is on.
        if (replyRemindSwitcher == -1) {
            return PreferenceUtil.getUserBoolean(SettingDao.KEY_REPLY_REMIND, true);
        }
        return replyRemindSwitcher == 1;
    }

    /** Keeps the signed-in user's message notification banner settings as the Flutter page sent them (JSON). */
    public void saveBannerConfig(String json) {
        PreferenceUtil.putUserString("message_notification_banner_config", json);
    }

    public int getNotificationType() {
        // Defaults to 0 when never set.
        return PreferenceUtil.getInt("key_notification_type", 0);
    }

    public void setNotificationType(int value) {
        PreferenceUtil.putInt("key_notification_type", value);
    }

    /**
     * 设置回车键默认发送消息.
     *
     * @param isPressEnterSendMsg isPressEnterSendMsg
     */
    public void setPressEnterSendMsg(boolean isPressEnterSendMsg) {
        PreferenceUtil.putBoolean("press_enter_send_msg", isPressEnterSendMsg);
    }

    /**
     * 获取回车键默认发送消息的标志.
     */
    public boolean isPressEnterSendMsg() {
        return PreferenceUtil.getBoolean("press_enter_send_msg", false);
    }

    /**
     * 处理响应
     *
     * @param response 返回的响应
     * @param request  协议
     */
    @Override
    public void onReceivedMessage(@NonNull final BaseResponse2 response, @Nullable ProtocolRequest request) {
        // Command answers go to handleSetResult; pushes are spread to the owners of each setting
        // below.
        if (response instanceof XmlBodyResponse) { // 用户设置的响应
            LogUtil.d(LOG_TAG, "user===>set_data");
            handleSetResult((XmlBodyResponse) response);
        } else if (response instanceof UserSetDataNotify) { // 用户设置数据推送
            UserSetDataNotify notify = (UserSetDataNotify) response;
            // The end-to-end flag is applied only when the push carries it, so a push about other
            // settings leaves it alone.
            if (notify.voipE2eSet) {
                End2EndEncryptUtils.setE2eEnabled(notify.voipE2eEncrypted);
                UIEvent.getInstance().sendEmpty(131146);
            }

            // 处理特殊消息提醒相关设置推送
            MCSettingLogic.getInstance().updateUserData(notify.specialSwitchers);

            // 处理新版banner推送
            OpBannerLogic.getInstance().saveUserData(notify.getBannerSettings(), true);
            SysBannerLogic.getInstance().saveUserData(notify.getSysBannerSettings(), true);


            // 处理vip会话置顶开关
            TopConversationLogic.getInstance().onFetchedVipTopType(notify.vipTopType);

            //处理未读消息总结开关
            SettingDao dao = SettingDao.getInstance();
            // Without a SettingDao the stored switches are skipped, but the UI event and the two
            // mode fields below still update. The unread summary is always written; group tabs and
            // notes summary only when the pushed value is not -1.
            if (dao != null) {
                dao.setUnreadSummarySwitch(notify.unreadSummarySwitcher);
                int groupChatTabs = notify.groupChatTabsSwitcher;
                if (groupChatTabs != -1) {
                    dao.setGroupChatTabsSwitch(groupChatTabs == 1);
                }

                int notesSummary = notify.notesSummarySwitcher;
                if (notesSummary != -1) {
                    dao.setAiSummary(notesSummary == 1);
                }
            }
            // Event 589834 carries the pushed group tabs value as it arrived, -1 included.
            UIEvent.getInstance().sendArg1(589834, notify.groupChatTabsSwitcher);
            doNotDisturbMode = notify.groupChatTabsSwitcher;
            collectSummaryMode = notify.notesSummarySwitcher;
        }
    }

    /**
     * 上报隐私协议.
     */
    public void uploadPrivacyAgreement() {
        // The agreed flag is set before the request, and both handlers only log, so the local
        // state stays agreed even if the upload fails.
        PreferenceUtil.setPrivacyAgreed(true);

        Map<String, String> postParams = new HashMap<>();
        postParams.put("appid", HiApplication.getInstance().getAppId());
        postParams.put("value", "1");
        postParams.put("v", "1");

        // Posts appid, value "1" and version "1" to the set endpoint next to the get used by
        // queryUserPrivacy.
        HttpClient.getInstance().post(ServerUrls.getInstance().cconfUrl + "set", postParams, null, new HttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final HttpHeader[] headers, String content) {
                LogUtil.w(LOG_TAG, "set user privacy status: " + content);
            }

            @Override
            public void onFailure(final int statusCode, final HttpHeader[] headers, String rawData) {
                LogUtil.e(LOG_TAG, "set user privacy failed: " + statusCode);
            }
        });
    }

    /**
     * 关注的命令.
     *
     * @return List<String>
     */
    @Override
    public List<String> getExpectedCommandKeys() {

        // Lists the set-data command name and its notify name; onReceivedMessage handles both the
        // answers and the pushes.
        List<String> keys = new ArrayList<>(2);

        keys.add(UserSetDataCommand.getCommandName());
        keys.add(UserSetDataCommand.getNotifyName());
        return keys;
    }

    /**
     * 清理浏览器缓存.
     */
    public void clearWebCache(Context context) {
        // Only the database deletion is guarded; the folder deletions below run without a try.
        try {
            // webview本身的cache缓存
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "", e);
        }

        File externalCacheDir = new File(context.getFilesDir().getAbsolutePath() + "/webcache");
        LogUtil.w(LOG_TAG, "appCacheDir path=" + externalCacheDir.getAbsolutePath());
        File appCacheDir2 = new File(context.getCacheDir().getAbsolutePath() + "/webviewCache");
        LogUtil.w(LOG_TAG, "webviewCacheDir path=" + appCacheDir2.getAbsolutePath());
        // Each folder is deleted only if it exists, with true passed to FileUtil2, unlike the
        // false used for the user folders.
        if (appCacheDir2.exists()) {
            FileUtil2.deleteRecursively(appCacheDir2, true);
        }

        File webviewDirFile = new File(context.getCacheDir().getAbsolutePath() + "/app_webview");
        if (webviewDirFile.exists()) {
            FileUtil2.deleteRecursively(webviewDirFile, true);
        }

        if (externalCacheDir.exists()) {
            FileUtil2.deleteRecursively(externalCacheDir, true);
        }

        // WebView setup runs before a default WebView is created and its cache cleared; the toast
        // follows only if nothing earlier threw.
        WebViewController.initWebView();
        new WebViewController(context).createDefaultWebView().clearCache(true);

        Utils.postToastText("清理浏览器缓存成功");
    }

    /**
     * 设置Voip的端到端加密.
     *
     * @param isEnable true 开启; false 关闭
     * @return true 发起请求; false 未发起请求
     */
    public boolean sendVoipE2EEncrypt2(boolean isEnable) {
        LogUtil.d(LOG_TAG, "===========>sendVoipE2EEncrypt()");

        // Refusals post 131147, the same event as a server failure, and return false without
        // touching voipE2eEncrypt.
        if (!HiApplication.isAppStatusConnected()) {
            UIEvent.getInstance().sendEmpty(131147);
            Utils.postToastText(HiApplication.context.getResources().getString(R.string.setting_msg_refuse_no_login_readly));
            return false;
        }

        if (!NetworkUtil2.isNetworkConnected()) {
            UIEvent.getInstance().sendEmpty(131147);
            Utils.postToastText(HiApplication.context.getResources().getString(R.string.setting_msg_refuse_no_net));
            return false;
        }

        // The local flag changes before the answer and is kept even when handleSetResult sees a
        // failure.
        voipE2eEncrypt = isEnable;
        UserSetDataCommand ucsd = new UserSetDataCommand(isEnable, 3);
        voipE2ePair = Pair.create(NetManager.getInstance().sendCommandDefault(ucsd), isEnable);
        // Report code 8 for enable and 7 for disable.
        int code = isEnable ? 8 : 7;
        ReportManager.getInstance().reportLog(new UserOptionReport(code));
        return true;
    }

    /**
     * Voip端到端加密是否开启.
     *
     * @return true 开启; false 关闭
     */
    public boolean isVoipE2EEncrypt() {
        return voipE2eEncrypt;
    }

    public void saveVoipMediaAddr(boolean enable, String ip, String port) {
        // The three values are stored separately; the getters fall back to false and empty text.
        PreferenceUtil.putBoolean("voip_sdk_media_addr", enable);
        PreferenceUtil.putString("voip_sdk_media_addr_ip", ip);
        PreferenceUtil.putString("voip_sdk_media_addr_port", port);
    }

    /**
     * 获取VoipMediaAddr开关.
     *
     * @return true 开启; false 关闭
     */
    public boolean isVoipMediaAddrEnabled() {
        return PreferenceUtil.getBoolean("voip_sdk_media_addr", false);
    }

    public String getVoipMediaAddrIp() {
        return PreferenceUtil.getString("voip_sdk_media_addr_ip", "");
    }

    public String getVoipMediaAddrPort() {
        return PreferenceUtil.getString("voip_sdk_media_addr_port", "");
    }


    /**
     * 多端登录是否开启.
     *
     * @return 是否多端登录
     */
    public boolean isMultiPeerOnline() {
        return multiPeerOnline;
    }

    /**
     * 强提醒是否开启.
     *
     * @return 是否强提醒
     */
    public boolean isStrongReminder() {
        // Defaults to on when never saved.
        return PreferenceUtil.getBoolean("conf_strong_reminder", true);
    }

    /**
     * 保存强提醒接口.
     */
    public void setStrongReminder(boolean isStrongReminder) {
        PreferenceUtil.putBoolean("conf_strong_reminder", isStrongReminder);
    }


    /**
     * 设置开发者模式开关.
     *
     * @param isNeedShowTip 是否开启
     */
    public void setDeveloperModeEnabled(boolean isNeedShowTip) {
        PreferenceUtil.putBoolean("PRESS_CONTINUE_TO_OPEN_DEVELOPER_MODE", isNeedShowTip);
    }

    /**
     * 内网环境切换开关.
     *
     * @param isOpen 同步
     */
    public void setVoipInnerNetType(boolean isOpen) {
        PreferenceUtil.putBoolean("VOIP_INNER_NET_TYPE_SWITCH", isOpen);
    }

    /**
     * 内网环境切换开关.
     *
     * @return 是否打开内网开关
     */
    public boolean isInnerNetSwitchOn() {
        return PreferenceUtil.getBoolean("VOIP_INNER_NET_TYPE_SWITCH", false);
    }

    /**
     * 设置离线推送开关
     *
     * @param onlinePushSwitch 开关
     */
    public void setOnlinePushSwitch(final UserSetDeviceCommand.OnlinePushSwitch onlinePushSwitch) {
        // A null switch is ignored, keeping whatever value is stored.
        if (onlinePushSwitch == null) {
            return;
        }
        PreferenceUtil.putInt("key_online_push_switch", onlinePushSwitch.getValue());
    }

    public void setDoNotDisturbMode(int isDoNotDisturb) {
        this.doNotDisturbMode = isDoNotDisturb;
    }

    /**
     * 查看在线推送开关
     *
     * @return 开和关
     */
    public UserSetDeviceCommand.OnlinePushSwitch getOnlinePushSwitch() {
        // Only a stored 1 maps to open; any other stored value maps to closed.
        return PreferenceUtil.getInt("key_online_push_switch") == 1 ? UserSetDeviceCommand.OnlinePushSwitch.ONLINE_PUSH_OPEN : UserSetDeviceCommand.OnlinePushSwitch.ONLINE_PUSH_CLOSE;
    }

    /**
     * 是否开启勿扰模式
     *
     * @return 开和关
     */
    public boolean isOnlinePushEnabled() {
        // -1 falls back to soundEnabled in HiApplication.settings, false when settings is null;
        // otherwise only 1 means enabled.
        return doNotDisturbMode == -1 ? HiApplication.settings != null && HiApplication.settings.soundEnabled : doNotDisturbMode == 1;
    }

    /** Group chats open with their tabs: the stored switch, off while no user store is open. */
    public boolean isGroupChatTabsEnabled() {
        SettingDao dao = SettingDao.getInstance();
        return dao != null && dao.getSetting().groupChatTabsSwitch;
    }

    /** Turns the group chat tabs on or off (1 on): stored, then sent to the server (set_data type 8). */
    public void openChatTabSwitch(int value) {
        // The local store is updated before the server answers; the seq is not kept, so a failure
        // gets no toast from handleSetResult.
        boolean enabled = value == 1;
        SettingDao dao = SettingDao.getInstance();
        if (dao != null) {
            dao.setGroupChatTabsSwitch(enabled);
        }
        NetManager.getInstance().sendCommand(new UserSetDataCommand(enabled, UserSetDataCommand.TYPE_GROUP_CHATTABS), this);
    }
}
