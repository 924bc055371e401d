/*
 * Handles settings commands that arrive as key strings, passing each to the app's logic classes,
 * preferences and global settings object. Most handle* methods share one contract: they write the
 * current state into the caller's JSONObject under "on" or "type", add a readable "desc" on a
 * query, apply the new value only when isQuery is false, and return whether the command was valid.
 * For a set, the state written back is normally the value read before the change. Many set*
 * methods are native-side entry points that apply a value directly and report with source 1, while
 * handle* methods report with source 2, all under event "10008.1.29". Gesture authentication, the
 * confirmed clearing of messages and files, and the knowledge plaza switch answer later through a
 * JsResponse, and the singleton keeps one piece of mutable state, displayMode, for meeting-accept
 * queries.
 */
package com.baidu.hi.route;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import app.db.SettingDao;
import app.feature.KnowledgeToggles;
import app.feature.MiscToggles;
import app.feature.SettingsToggles;
import app.messagecenter2.MCSettingLogic;
import app.quickfilter.DynamicQuickFilterLogic;
import app.permission.PermissionCallback;
import app.permission.PermissionGroups;
import app.permission.PermissionUtil;
import app.webapp2.JsResponse;

import account2.NotificationsLogic;
import account2.AccountManager2;

import runtime.AppRuntime2;

import brivilin.ChainFingerManager;

import search.GroupSearchLogic;

import v4.RecommendSettingRequest;
import v4.RequestCallback;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.MsgNotificationSettings;
import com.baidu.hi.activities.voipsetting.VoipAnswerSettingItem;
import com.baidu.hi.activities.voipsetting.VoipAnswerSettingLogic;
import com.baidu.hi.bean.command.UserSetDeviceCommand;
import com.baidu.hi.beep.BeepListenerImp;
import com.baidu.hi.beep.IBeepListener;
import com.baidu.hi.beep.logic.BeepLogic;
import com.baidu.hi.business.setting.bean.IndividualRecommendBaseBean;
import com.baidu.hi.business.setting.bean.IndividualRecommendDataBean;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.lazyload.HiUpdateCacheRefresh;
import com.baidu.hi.conversation.ConversationReport;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.User;
import com.baidu.hi.flutter.event.DeviceSettingChangedHandler;
import com.baidu.hi.logic.ConfStrongReminderLogic;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.InComingLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.logic.TopConversationLogic;
import com.baidu.hi.logic.TranslateLogic;
import com.baidu.hi.pushwrapper.HybridPushManager;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.EappLogic;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.SystemIntentUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.BeepTraceReport;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.utils.report.UserOptionReport;
import com.baidu.hi.voice.flutter.channel.MeetingFlutterApiHandler;
import com.baidu.hi.webapp.msg.MsgChannel;

import java.util.List;

import newhome.MessageTimeLimitManager;

public class SettingAPIRouter {

    public static final String TAG = "SettingAPIRouter";

    /**
     * Each command constant below is also sent as the "key" of its report, so renaming a value
     * changes the reported key as well as any caller matching on it.
     */
    public static final String SET_CONVERSATION_ASSISTANT = "changeConversationAssistant";          // 会话助手

    public static final String SET_HOME_LIST_IMAGE_AVATAR = "changeHomeListImageActionSaveLocal";   // 首页列表头像标识配置

    public static final String SET_KNOWLEDGE_PLAZA_recommend = "changeKnowledgePlazaRecommend";   // 知识广场个人推荐开关配置

    public static final String SET_LIST_TOP_STYLE = "updateListTopStyle";   // 会话是否置顶展示类型

    public static final String SET_QUICK_FILTER = "updateQuikFilter";   // 快速过滤开关

    public static final String SET_LANGUAGE = "updateLanguage";    //修改语言设置

    public static final String SET_AUTO_TRANSLATION = "changeAutoTranslationSetting";             // 自动翻译

    public static final String SET_TRANSLATION_LANGUAGE = "changeTranslationLanguage";            // 翻译目标语言

    public static final String UPDATE_LANGUAGE_SIZE = "updateLanguageSize";    //修改字体大小

    public static final String SET_AI_SUMMARY = "changeAiSummarySetting";          // 智能消息总结

    public static final String SET_KNOWLEDGE_LINK_SHOW = "changeKnowledgeLinkShowSetting";          // 知识链开关

    public static final String SET_MESSAGE_DETAIL= "ChangeMessageDetailSetting";          // 消息详情显示设置

    public static final String SET_MEETING_START_ALERT = "changeMeetingStartAlertSetting"; // 开启会议提醒的通知

    public static final String SET_REMOTE_PUSH = "changeRemotePush";     // 离线推送开关
    public static final String SET_CALLER_ID = "changeCallerID";
    public static final String SET_MULTI_PEER_ONLINE = "multiPeerOnlineSetting";
    public static final String SET_ENCRYPT_TYPE = "changeEncryptType";
    public static final String SET_MEETING_ACCEPT = "changeMeetingAccept";

    public static final String SET_GESTURE_AUTH = "changeGestureAuthSetting";      // 手势密码验证

    public static final String SET_TOUCH_ID_AUTH = "changeTouchIDAuthSetting";      // 指纹ID验证

    public static final String SET_VERSION_CHECK = "versionCheck";         // 检查版本

    public static final String SET_CLEAR_LOCAL_MESSAGE = "clearLocalMessage";              // 清除本地消息

    public static final String SET_CLEAR_NATIVE_CACHE = "clearNativeCache";                // 清除本地缓存

    public static final String SET_CLEAR_WEB_CACHE = "clearWebCache";                // 清除 web 缓存

    public static final String SET_CHAT_BAR_STATUS = "changeChatBarStatus";                // 会话助手

    public static final String SET_NOTIFICATION_LEVEL = "changeNotificationLevel";    // 修改通知类型

    public static final String SET_NOTE_AI_SUMMARY = "switchNoteAiSummary";

    public static final String SET_MEETING_VIRTUAL_BG = "switchMeetingVirtualBG";

    public static final String SET_MEETING_MIRROR = "switchMeetingMirror";

    public static final String SET_MEETING_BEAUTY = "switchMeetingBeauty";

    /**
     * Volatile so that the double-checked locking in getInstance hands a fully constructed router
     * to every thread.
     */
    public static volatile SettingAPIRouter instance;

    /**
     * Cached meeting-accept mode, starting at "show_all"; handleMeetingAccept turns it into a type
     * through VoipAnswerSettingItem.toType, and it changes only through setDisplayModeValue or a
     * successful setCallOption callback.
     */
    public String displayMode = "show_all";

    /**
     * Creates the router lazily; the unlocked first check keeps later calls from taking the class
     * lock.
     */
    public static SettingAPIRouter getInstance() {
        if (instance == null) {
            synchronized (SettingAPIRouter.class) {
                // Checked again under the lock so that two threads which both saw null still
                // create only one router.
                if (instance == null) {
                    instance = new SettingAPIRouter();
                }
            }
        }
        return instance;
    }

    //设置离线推送通知方式
    public void saveNotificationLevel(int newNotificationLevel) {
        // Native-side setter: reports the new level under "type" with source 1, then hands it to
        // NotificationsLogic.setOnlinePushSwitch without any range check.
        JSONObject param = new JSONObject();
        param.put("type", newNotificationLevel);
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_NOTIFICATION_LEVEL)
                .putObject("param", param)
                .putInt("source", 1)
                .submit();

        NotificationsLogic.setOnlinePushSwitch(newNotificationLevel);
    }
    //设置/查询 离线推送通知方式
    public boolean handleNotificationLevel(@NonNull JSONObject param, @Nullable Object value,
                                               boolean isQuery) {
        // 获取用户设置
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_NOTIFICATION_LEVEL)
                .putObject("param", param)
                .putInt("source", 2)
                .submit();

        // OnlinePushSwitch 对应离线推送通知方式
        int currentStatus = SettingLogic.getInstance().getNotificationType();
        // Written before the query/set split, so after a set "type" still holds the level read
        // before setOnlinePushSwitch runs.
        param.put("type", currentStatus);

        // 查询
        if (isQuery) {
            // desc starts with the ALL text, so a status equal to ALL, and any status that none of
            // the branches below match, both come back as receiving all new messages.
            int status = UserSetDeviceCommand.NotificationType.ALL.getValue();
            String desc = "接收全部新消息";
            if (currentStatus == status) {
                desc = "接收全部新消息";
            } else {

                if (currentStatus == UserSetDeviceCommand.NotificationType.NOT_NOTIFICATION.getValue()) {
                    desc = "不接收所有消息";
                } else if (currentStatus == UserSetDeviceCommand.NotificationType.ONLY_AT_ME.getValue()) {
                    desc = "接收@我的消息";
                } else if (currentStatus == UserSetDeviceCommand.NotificationType.ONLY_AT_ALL.getValue()) {
                    desc = "接收@全部成员的消息";
                } else if (currentStatus == UserSetDeviceCommand.NotificationType.AT_ME_AND_ALL.getValue()) {
                    desc = "接收@我、@全部成员的消息";
                } else if (currentStatus == UserSetDeviceCommand.NotificationType.ONLY_FOLLOW.getValue()) {
                    desc = "接收特别关注人的消息";
                } else if (currentStatus == UserSetDeviceCommand.NotificationType.AT_ME_AND_FOLLOW.getValue()) {
                    desc = "接收@我、特别关注人的消息";
                } else if (currentStatus == UserSetDeviceCommand.NotificationType.AT_ALL_AND_FOLLOW.getValue()) {
                    desc = "接收@全部成员、特别关注人的消息";
                } else if (currentStatus == UserSetDeviceCommand.NotificationType.AT_ME_ALL_AND_FOLLOW.getValue()) {
                    desc = "接收@我、@全部成员、特别关注人的消息";
                }
            }
            param.put("desc", desc);

            return true;
        }

        // A set with no value is refused with false and leaves the stored level untouched.
        if (value == null) {
            return false;
        }
        // value must be an Integer for this unboxing cast, and it is passed on without a range
        // check.
        NotificationsLogic.setOnlinePushSwitch((int) value);
        return true;
    }

    //设置/查询 离线推送
    public boolean handleRemotePush(@NonNull Context context, @NonNull JSONObject param, @Nullable Boolean value,
                                           boolean isQuery) {
        // 获取用户设置
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_REMOTE_PUSH)
                .putObject("param", param)
                .putInt("source", 2)
                .submit();

        // Read before any change, so a set reports the previous push state under "on".
        boolean status = HiApplication.settings.push;
        param.put("on", status);

        // 查询
        if (isQuery) {
            param.put("desc", status ? "开" : "关");
            return true;
        }

        if (value == null) {
            return false;
        }

        //设置
        HiApplication.settings.push = value;
        MsgNotificationSettings.setIsChecked(value);
        SettingLogic.getInstance().applyRemindSetting(value);
        // After applyRemindSetting the global settings object is replaced with SettingLogic's
        // current one; enablePush below reads push from that new object, so the replacement has to
        // come first.
        HiApplication.settings = SettingLogic.getInstance().getCurrentUserSettings();

        // 根据设置选择是否开启离线推送
        HybridPushManager.getInstance().enablePush(context, HiApplication.settings.push);

        return true;
    }


    //本地设置 通知声音开关
    public boolean setSoundEnabled(@NonNull Context context, boolean enabled) {
        // Same sequence as handleRemotePush: update the global flag, apply it through
        // SettingLogic, then reload HiApplication.settings before anything reads it back.
        HiApplication.settings.sound = enabled;
        SettingLogic.getInstance().applyLightSetting(enabled);
        HiApplication.settings = SettingLogic.getInstance().getCurrentUserSettings();

        LogUtil.i("HybridPushManager", "enableNotifySoundAndVibrate since of SET_SOUND changed");
        // Sound and shock are both passed from the reloaded settings, so this call also re-applies
        // the current vibration choice; setVibrationEnabled makes the same call for the opposite
        // case.
        HybridPushManager.getInstance().enableNotifySoundAndVibrate(
                context, HiApplication.settings.sound, HiApplication.settings.shock);
        return true;
    }

    /**
     * Returns 0 when translation is switched off, param is null or a set carries no value; 1 when
     * a query answers or a set succeeds, including a set to the language already chosen; and -1
     * when the requested code has no index in TranslateLogic.
     */
    public int handleTranslationLanguage(@NonNull JSONObject param, @Nullable Object value,
                                               boolean isQuery) {
        // 开关关闭或参数为空，返回不支持
        if (!MiscToggles.isTranslationEnabled() || param == null) {
            return 0;
        }

        // 获取用户设置
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_TRANSLATION_LANGUAGE)
                .putObject("param", param)
                .putInt("source", 2)
                .submit();

        // The stored index drives both the code written to "type" and, on a query, the entry taken
        // from R.array.translate_language, so that array needs an entry for every index
        // TranslateLogic can hold.
        int languageIndex = PreferenceUtil.getTranslateLanguageIndex();
        String languageCode = TranslateLogic.getInstance().getLanguageCode(languageIndex);
        // The code "hi" is shown to callers as "default" and mapped back at the set step; for
        // example, a stored index whose code is "hi" is reported as type "default", and a set with
        // value "default" looks up the index of "hi".
        if ("hi".equals(languageCode)) {
            languageCode = "default";
        }
        param.put("type", languageCode);

        // 查询
        if (isQuery) {
            param.put("desc", HiApplication.context.getResources().getStringArray(R.array.translate_language)[languageIndex]);
            return 1;
        }

        if (value == null) {
            return 0;
        }

        // 设置
        String oldLanguageCode = languageCode;
        // Any value other than "default" must be a String, since it is cast and used directly as
        // the language code.
        languageCode = (String) ("default".equals(value) ? "hi" : value);
        languageIndex = TranslateLogic.getInstance().indexOfLanguage(languageCode);
        // 未查询到翻译语言，返回不成功
        if (languageIndex < 0) {
            return -1;
        }
        // 相同语言，直接返回
        if (languageIndex == PreferenceUtil.getTranslateLanguageIndex()) {
            // Setting the language already selected answers 1 with no writes and no clearing of
            // translations, and "type" keeps the caller-facing form of the current code.
            param.put("type", oldLanguageCode);
            return 1;
        }

        // The index is saved both to preferences and to TranslateLogic, so the two agree before
        // existing translations are cleared.
        PreferenceUtil.setTranslateLanguageIndex(languageIndex);
        TranslateLogic.getInstance().setLanguageIndex(languageIndex);
        // 修改了翻译目标语言，通知native修改老的翻译结果
        TranslateLogic.getInstance().clearAll();
        return 1;
    }

    /**
     * Native-side setter taking an index rather than a code: a negative index is ignored without a
     * report, otherwise the code is reported with "hi" shown as "default", as in
     * handleTranslationLanguage, and the same three writes follow.
     */
    public void setTranslationLanguage(int languageIndex) {
        if (languageIndex < 0) {
            return;
        }
        String languageCode = TranslateLogic.getInstance().getLanguageCode(languageIndex);
        languageCode = "hi".equals(languageCode) ? "default" : languageCode;

        // 获取用户设置
        JSONObject param = new JSONObject();
        param.put("type", languageCode);
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_TRANSLATION_LANGUAGE)
                .putObject("param", param)
                .putInt("source", 1)
                .submit();

        // 设置
        PreferenceUtil.setTranslateLanguageIndex(languageIndex);
        TranslateLogic.getInstance().setLanguageIndex(languageIndex);
        // 修改了翻译目标语言，通知native修改老的翻译结果
        TranslateLogic.getInstance().clearAll();
    }

    //本地设置 震动开关
    public boolean setVibrationEnabled(@NonNull Context context, boolean enabled) {
        // Mirror of setSoundEnabled for vibration: shock is updated, applied through
        // applyVibrateSetting, and the global settings are reloaded before sound and shock are
        // pushed to HybridPushManager together.
        HiApplication.settings.shock = enabled;
        SettingLogic.getInstance().applyVibrateSetting(enabled);
        HiApplication.settings = SettingLogic.getInstance().getCurrentUserSettings();

        LogUtil.i("HybridPushManager", "enableNotifySoundAndVibrate since of SET_SHOCK changed");
        HybridPushManager.getInstance().enableNotifySoundAndVibrate(
                context, HiApplication.settings.sound, HiApplication.settings.shock);
        return true;
    }

    /**
     * Dismiss handler for the clear-messages dialog: status[0] is still true only when neither
     * button callback has run, and then the dismissal is answered like rightLogic; a button press
     * clears the flag first, so the dismissal does not answer a second time.
     */
    public static void onClearMessageDialogDismiss(boolean[] status, DialogLogic.DialogListener listener, DialogInterface dialog) {
        if (status[0]) {
            listener.rightLogic();
        }
    }

    /**
     * Asks for confirmation before wiping local messages; the JsResponse is answered from the
     * dialog callbacks, not when this method returns.
     */
    public void confirmClearLocalMessage(@NonNull JsResponse response) {
        // 获取用户设置
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_CLEAR_LOCAL_MESSAGE)
                .putObject("param", new JSONObject())
                .putInt("source", 2)
                .submit();
        // A one-element array lets the anonymous listener and the dismiss lambda share and change
        // one flag through effectively final captures; true means no button has answered yet.
        final boolean[] status = {true};

        DialogLogic.DialogListener listener = new DialogLogic.DialogListener() {
            @Override
            public boolean leftLogic() {
                // Clearing the flag first stops the dismiss handler from also calling rightLogic
                // after this success.
                status[0] = false;
                // The success reply is sent right after clearUserDataAsync is called, without
                // waiting for any result from it.
                SettingLogic.getInstance().clearUserDataAsync();
                response.callSuccess();
                return true;
            }

            @Override
            public boolean rightLogic() {
                status[0] = false;
                JSONObject errorParam = new JSONObject();
                // 413 is the failure code this class sends when this branch runs or a verification
                // fails; the dismiss fallback reaches this branch too.
                errorParam.put("code", 413);
                response.callFail(errorParam);
                return true;
            }
        };
        // The dismiss listener is attached to the dialog that showTopFourDialog returns, which
        // ties the fallback reply to this dialog.
        DialogLogic.getInstance()
                .showTopFourDialog(
                        R.string.dialog_delete_all_message_title, R.string.remove_all_msgs_and_zones_text,
                        R.string.button_delete, R.string.button_cancel, listener)
                .setOnDismissListener(dialog -> onClearMessageDialogDismiss(status, listener, dialog));
    }

    /**
     * Same fallback as onClearMessageDialogDismiss, for the clear-local-files dialog.
     */
    public static void onClearNativeCacheDialogDismiss(boolean[] status, DialogLogic.DialogListener listener, DialogInterface dialog) {
        if (status[0]) {
            listener.rightLogic();
        }
    }

    /**
     * Same confirmation flow as confirmClearLocalMessage, but the confirming branch calls
     * clearLocalFilesAsync and the dialog comes from showDeleteCloudDialog.
     */
    public void confirmClearNativeCache(@NonNull JsResponse response) {
        // 获取用户设置
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_CLEAR_NATIVE_CACHE)
                .putObject("param", new JSONObject())
                .putInt("source", 2)
                .submit();
        final boolean[] status = {true};

        DialogLogic.DialogListener listener = new DialogLogic.DialogListener() {
            @Override
            public boolean leftLogic() {
                status[0] = false;
                SettingLogic.getInstance().clearLocalFilesAsync();
                response.callSuccess();
                return true;
            }

            @Override
            public boolean rightLogic() {
                status[0] = false;
                JSONObject errorParam = new JSONObject();
                errorParam.put("code", 413);
                response.callFail(errorParam);
                return true;
            }
        };
        DialogLogic.getInstance()
                .showDeleteCloudDialog(listener)
                .setOnDismissListener(dialog -> onClearNativeCacheDialogDismiss(status, listener, dialog));
    }

    /**
     * Unlike the two confirm methods, this reports and clears at once, with no dialog and no reply
     * object.
     */
    public void clearWebCache(@NonNull Context context) {
        // 获取用户设置
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_CLEAR_WEB_CACHE)
                .putObject("param", new JSONObject())
                .putInt("source", 2)
                .submit();

        SettingLogic.getInstance().clearWebCache(context);
    }

    /**
     * 查询智能总结开关状态
     */
    public boolean isMeetingEnabled() {
        // True only when the note AI summary toggle is on, a SettingDao instance exists and its
        // setting has collectSummaryMessage set; the short-circuit keeps getSetting from being
        // called when getInstance returns null.
        return MiscToggles.isNoteAiSummaryEnabled() && SettingDao.getInstance() != null && SettingDao.getInstance().getSetting().collectSummaryMessage;
    }

    /**
     * Turns on one verification method, named by authType, and answers through hiMap. With no
     * logged-in user it fails with 431; for a user who is not corp-authenticated it opens security
     * certification and answers "on" false. Otherwise it first checks whether the other method is
     * registered, then either sends the user to register it or verifies with authType before
     * succeeding.
     */
    public final void switchBeepTouchOrPattern(Context context, JsResponse hiMap, JSONObject resultMap, String authType) {
        AccountManager2 accountManager = AccountManager2.getInstance();
        User me = accountManager.getNowUser();
        if (me == null) {
            JSONObject errorParam = new JSONObject();
            errorParam.put("code", 431);
            hiMap.callFail(errorParam);
            return;
        }

        //如果是个人用户，点击按钮后即改变开关状态
        if (!me.isCorpAuthed()) {
            // 127 is the business sub type passed to certification, which the note says works for
            // any app; the reply says "on" false right away, without waiting for certification.
            final int businessSubType = 127; //该标记：任何APP都是可以生效的
            BeepLogic.getInstance().toSecurityCertification(context, businessSubType, true, authType);
            resultMap.put("on", false);
            hiMap.callSuccessWith(resultMap);
            return;
        }

        //根据aaid 判断通过什么验证轨道产生的
        final String anotherAuthType;
        // Picks the other method: "TouchIDAAID" maps to "PatternAAID", and any other authType,
        // "PatternAAID" included, maps to "TouchIDAAID".
        if ("TouchIDAAID".equals(authType)) {
            anotherAuthType = "PatternAAID";
        } else {
            anotherAuthType = "TouchIDAAID";
        }

        //第一步： 如果另一端手势已经存在的话， 就验证别的验证轨道
        //第二步，如果另一端手势不存在注册成功后  直接验证别的验证轨道
        final IBeepListener listener = new BeepListenerImp() {

            // The other method is not registered, so the user is sent to certification with the
            // remote flag from the lookup, and the reply is "on" false.
            @Override
            public void gestureNotFound(String aaid, boolean remote) {
                LogUtil.w(TAG, "switchBeepTouchOrPattern :: gestureExist :: gestureNotFound");
                int businessSubType = 127;
                BeepLogic.getInstance().toSecurityCertification(context, businessSubType, remote, authType);
                //执行成功 关闭开关，提示前往设置
                resultMap.put("on", false);
                hiMap.callSuccessWith(resultMap);
            }

            @Override
            public void success(String aaid) {
                // The other method exists, so verification now runs for authType itself, and the
                // nested listener decides the reply.
                BeepLogic.getInstance().afterEidAuth(context, authType, new BeepListenerImp() {
                    @Override
                    public void gestureNotFound(String aaid, boolean remote) {
                        //开启验证失败 关闭开关
                        JSONObject errorParam = new JSONObject();
                        // 431 is the code used when a needed gesture is missing; the reply is sent
                        // before the fallback certification and the trace report below.
                        errorParam.put("code", 431);
                        hiMap.callFail(errorParam);

                        //如果另一个验证轨道没有点选过， 把开关先打开
                        if (!remote) {
                            // Only a locally missing gesture (remote false) opens certification,
                            // and always for "PatternAAID", whatever authType was.
                            final int businessSubType = 127; //该标记：任何APP都是可以生效的
                            BeepLogic.getInstance().toSecurityCertification(context, businessSubType, false, "PatternAAID");
                        }

                        LogUtil.w(TAG, "switchBeepTouchOrPattern :: verifyByAlternativeAuthType :: gestureNotFound");
                        // verifyType is 2 for pattern and 0 for anything else, and errCode is 405
                        // for a remote miss and 404 for a local one; these traces use form type 7,
                        // while verifyGesture's use 1.
                        int verifyType = "PatternAAID".equals(authType) ? 2 : 0;
                        int errCode = remote ? 405 : 404;
                        BeepTraceReport.create()
                                .setReqType(0)
                                .setFormType(7)
                                .setVerifyType(verifyType)
                                .setErrCode(errCode)
                                .report();
                    }

                    @Override
                    public void success(String aaid) {
                        // resultMap is returned as the caller left it; nothing on this path writes
                        // "on".
                        hiMap.callSuccessWith(resultMap);
                        LogUtil.w(TAG, "switchBeepTouchOrPattern :: verifyByAlternativeAuthType :: success");
                        int verifyType = "PatternAAID".equals(authType) ? 2 : 0;
                        int errCode = 200;
                        BeepTraceReport.create()
                                .setReqType(0)
                                .setFormType(7)
                                .setVerifyType(verifyType)
                                .setErrCode(errCode)
                                .report();
                    }

                    @Override
                    public void failed(String aaid) {
                        //开启验证失败 关闭开关
                        JSONObject errorParam = new JSONObject();
                        // 413 with trace errCode 400 is the answer when verification itself fails,
                        // as opposed to 431 for a missing gesture.
                        errorParam.put("code", 413);
                        hiMap.callFail(errorParam);

                        //上报有网的验证失败
                        int verifyType = "PatternAAID".equals(authType) ? 2 : 0;
                        int errCode = 400;
                        BeepTraceReport.create()
                                .setReqType(0)
                                .setFormType(7)
                                .setVerifyType(verifyType)
                                .setErrCode(errCode)
                                .report();
                    }

                });
            }

        };
        // Starts the asynchronous lookup for the other method; every reply comes from the listener
        // above.
        BeepLogic.getInstance().gestureExist2(context, anotherAuthType, listener);
    }


    // 检查版本更新
    public boolean checkVersion(@NonNull Context context) {
        // The result of checkUpdateFromCache decides both the return value and whether the report
        // is sent, so a check that does not start leaves no report.
        boolean isChecking = HiUpdateCacheRefresh.getInstance().checkUpdateFromCache(context, true, true);
        if (isChecking) {
            // 获取用户设置
            SoBigDataReport.builder("10008.1.29")
                    .putString("key", SET_VERSION_CHECK)
                    .putObject("param", new JSONObject())
                    .putInt("source", 2)
                    .submit();
        }

        return isChecking;
    }

    //来电秀 悬浮窗权限提示
    public final void showOverlayPermissionDialog(Context context) {
        LogUtil.d("SettingAPIRouter", "addOverlayPermissionDialog");
        // The result picks the outcome: 3 calls reportDismissed and shows a long failure toast,
        // while 0, 1 and 2 call reportAnswered and show their own tip; any other value calls
        // reportAnswered and shows no toast.
        final int type = SystemIntentUtil.checkOverlayPermission(context);
        if (type == 3) {
            InComingLogic.getInstance().reportDismissed();
            Utils.postLongToastRes(R.string.overlay_permission_failed);
            return;
        }
        InComingLogic.getInstance().reportAnswered();
        if (type == 0) {
            Utils.showToastResDefault(R.string.operate_tips_overlay_and_screen);
        } else if (type == 1) {
            Utils.showToastResDefault(R.string.operate_tips_on_application);
        } else if (type == 2) {
            Utils.showToastResDefault(R.string.operate_tips_overlay);
        }
    }

    //设置/查询 免打扰
    public boolean setDoNotDisturbPeriod(boolean open, long start, long end) {
        // start and end arrive in minutes and are stored in milliseconds; a negative argument
        // means not given, and the time then comes from getDontDisturbStart or getDontDisturbEnd,
        // with 22 or 8 hours in milliseconds as the argument. Example: start 1320 becomes 1320 *
        // 60 * 1000 = 79,200,000 ms, the same as the start fallback.
        long startTime;
        long endTime;

        //若开始时间结束时间没有传参数  给默认值
        if (start < 0) {
            startTime = SettingLogic.getInstance().getDontDisturbStart(22 * 60 * 60 * 1000L);
        } else {
            startTime = start * 60 * 1000;
        }

        if (end < 0) {
            endTime = SettingLogic.getInstance().getDontDisturbEnd(8 * 60 * 60 * 1000L);
        } else {
            endTime = end * 60 * 1000;
        }

        // The on/off flag and both times are always written, even when only one of them was meant
        // to change, and the method always returns true.
        SettingLogic.getInstance().setDontDisturb(open);
        SettingLogic.getInstance().setDontDisturbStart(startTime);
        SettingLogic.getInstance().setDontDisturbEnd(endTime);
        return true;
    }

    public void setMultiPeerOnline(boolean enabled) {
        // Reports only when sendMultiPeerOnline2 returns true, so a failed send leaves no source 1
        // report.
        boolean result = SettingLogic.getInstance().sendMultiPeerOnline2(enabled);
        if (result) {
            JSONObject param = new JSONObject();
            param.put("on", enabled);
            SoBigDataReport.builder("10008.1.29")
                    .putString("key", SET_MULTI_PEER_ONLINE)
                    .putObject("param", param)
                    .putInt("source", 1)
                    .submit();
        }
    }

    // 解析和设置多端共存
    public boolean handleMultiPeerOnline(JSONObject param, @Nullable Boolean value,
                                               boolean isQuery) {
        // 获取用户设置
        boolean currentStatus = SettingLogic.getInstance().isMultiPeerOnline();
        // A query needs a non-null param, since "on" and "desc" are written into it directly.
        if (isQuery) {
            SoBigDataReport.builder("10008.1.29")
                    .putString("key", SET_MULTI_PEER_ONLINE)
                    .putObject("param", param)
                    .putInt("source", 2)
                    .submit();

            param.put("on", currentStatus);
            param.put("desc", currentStatus ? "开" : "关");
            return true;
        }

        if (value == null) {
            return false;
        }
        boolean valueBool = value;
        // The set result is whatever sendMultiPeerOnline2 returns; with a null param the send
        // still happens, but nothing is reported or written back.
        boolean sendResult = SettingLogic.getInstance().sendMultiPeerOnline2(valueBool);
        if (sendResult && param != null) {
            SoBigDataReport.builder("10008.1.29")
                    .putString("key", SET_MULTI_PEER_ONLINE)
                    .putObject("param", param)
                    .putInt("source", 2)
                    .submit();

            // currentStatus was read before the send, so "on" reports the state before the change.
            param.put("on", currentStatus);
        }
        return sendResult;
    }

    // 解析和查询、设置加密方式
    public boolean handleEncryptType(@NonNull JSONObject param, @Nullable Object value,
                                               boolean isQuery) {
        // 1 means end-to-end VoIP encryption and 0 the normal mode, matching the two desc strings
        // below.
        int currentStatus = SettingLogic.getInstance().isVoipE2EEncrypt() == true ? 1 : 0;
        if (isQuery) {
            SoBigDataReport.builder("10008.1.29")
                    .putString("key", SET_ENCRYPT_TYPE)
                    .putObject("param", param)
                    .putInt("source", 2)
                    .submit();

            param.put("type", currentStatus);
            param.put("desc", HiApplication.context.getString(currentStatus != 0 ? R.string.voip_e2e_encrypt : R.string.voip_normal_encrypt));
            return true;
        }

        // A set accepts only 0 or 1; null or a number outside that range gives false, and the
        // value must be an Integer for the casts.
        if (value == null || (int) value < 0 || (int) value > 1) {
            return false;
        }
        boolean sendResult = SettingLogic.getInstance().sendVoipE2EEncrypt2(((int) value == 1));
        if (sendResult) {
            SoBigDataReport.builder("10008.1.29")
                    .putString("key", SET_ENCRYPT_TYPE)
                    .putObject("param", param)
                    .putInt("source", 2)
                    .submit();

            // As elsewhere, "type" carries the mode read before the send.
            param.put("type", currentStatus);
        }
        return sendResult;
    }

    public boolean setEncryptType(boolean enable) {
        // Native-side counterpart: reports the new mode as 1 or 0 with source 1, and only after a
        // successful send.
        boolean sendResult = SettingLogic.getInstance().sendVoipE2EEncrypt2(enable);
        if (sendResult) {
            JSONObject param = new JSONObject();
            param.put("type", enable ? 1 : 0);
            SoBigDataReport.builder("10008.1.29")
                    .putString("key", SET_ENCRYPT_TYPE)
                    .putObject("param", param)
                    .putInt("source", 1)
                    .submit();
        }
        return sendResult;
    }

    //解析和查询、设置 语言
    public boolean handleLanguage(Context context, JSONObject param, Object value, boolean isQuery) {
        long current = PreferenceUtil.getLanguage();
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_LANGUAGE)
                .putObject("param", param)
                .putInt("source", 2)
                .submit();

        // Language values are 1 for Chinese and 2 for English, and 0 or anything else is shown as
        // following the system; the same preference is read twice, once as a long for the equality
        // check below.
        final int currentValue = (int) PreferenceUtil.getLanguage();

        if (isQuery) {
            String languageValue = "跟随系统";
            switch (currentValue) {
                case 1:
                    languageValue = "中文";
                    break;
                case 2:
                    languageValue = "English";
                    break;
                default:
                    break;
            }

            param.put("type", currentValue);
            param.put("desc", languageValue);
            //命令有效
            return true;
        }
        // A set needs value to be an Integer in 0..2, and out-of-range values give false; the cast
        // expects a non-null Integer.
        if ((int) value < 0 || (int) value > 2) {
            return false;
        }
        // Compares the stored long with the unboxed Integer, so choosing the current language is
        // accepted without restarting anything.
        if (current == (Integer) value) {
            param.put("type", value);
            //命令有效
            return true;
        }
        // Written before setLanguage, so "type" holds the previous language.
        param.put("type", PreferenceUtil.getLanguage());

        // The preference is written first, so every following step, including the restart of the
        // main activity, runs after the new language is stored; translations are cleared last.
        PreferenceUtil.setLanguage((int) value);
        LogUtil.i("HybridPushManager", "onLoginSuccess since of language changed");
        HybridPushManager.getInstance().startPush(context);
        LocaleUtil.updateLocale(context, null);
        GroupSearchLogic.getInstance().fetchGroupTagsAsync();
        ActivityStackManager.restartMainActivity();
        TranslateLogic.getInstance().clearAll();
        //命令有效
        return true;
    }

    public void setLanguageSize(Context context, int size) {
        // size must be a valid index into EappLogic.SCALE_VALUES; anything else returns silently,
        // with no report.
        if (size < 0 || size >= EappLogic.SCALE_VALUES.length) {
            return;
        }
        // 获取用户设置
        JSONObject param = new JSONObject();
        param.put("type", size);
        SoBigDataReport.builder("10008.1.29")
                .putString("key", UPDATE_LANGUAGE_SIZE)
                .putObject("param", param)
                .putInt("source", 1)
                .submit();

        EappLogic.getInstance().setCurrentTextScaleAndNotify(context, EappLogic.SCALE_VALUES[size]);
        MsgChannel.sendMessage("user://languagechanged");
    }

    //解析和查询、设置 字体大小
    public final int[] handleLanguageSize(@NonNull JSONObject param, final int value, boolean isQuery) {
        // The 0..5 check runs before isQuery is examined, so even a query must pass a value in
        // range, or it gets null and no report.
        final int MIN_VALUE = 0;
        final int MAX_VALUE = 5;
        if (value < MIN_VALUE || value > MAX_VALUE) {
            return null;
        }
        SoBigDataReport.builder("10008.1.29")
                .putString("key", UPDATE_LANGUAGE_SIZE)
                .putObject("param", param)
                .putInt("source", 2)
                .submit();

        final int currentValue = EappLogic.getCurrentScaleIndex(HiApplication.context);

        // Returns {current index, -1} for a query and {previous index, new index} after a set, so
        // a caller can tell the two apart by the second element.
        if (isQuery) {
            return new int[]{currentValue, -1};
        }
        // value is used directly as an index into EappLogic.SCALE_VALUES, so that array needs at
        // least six entries for the 0..5 range allowed above.
        EappLogic.getInstance().setCurrentTextScaleAndNotify(HiApplication.context, EappLogic.SCALE_VALUES[value]);
        MsgChannel.sendMessage("user://languagechanged");
        return new int[]{currentValue, value};
    }

    //解析和查询、设置 字体大小（逐级调整）
    public final int[] handleLanguageSizeStep(@NonNull JSONObject param, @Nullable String fontSize,
                                                       boolean isQuery) {
        // Steps the text scale one index down or up from the current one, clamped to 0..5; the
        // report is sent before fontSize is checked, so an empty or unknown fontSize still reports
        // and then returns null.
        final int currentValue = EappLogic.getCurrentScaleIndex(HiApplication.context);
        SoBigDataReport.builder("10008.1.29")
                .putString("key", UPDATE_LANGUAGE_SIZE)
                .putObject("param", param)
                .putInt("source", 2)
                .submit();

        final int mostHugeSize = 5;
        final int mostSmallSize = 0;
        if (isQuery) {
            return new int[]{currentValue, -1};
        }

        int nextSize;
        if (TextUtils.isEmpty(fontSize)) {
            return null;
        }
        // Example: current index 5 with "+" gives min(6, 5) = 5, and current 0 with "-" gives
        // max(-1, 0) = 0; at either end the same scale is applied again and the change message is
        // still sent.
        switch (fontSize) {
            case "-":
                nextSize = Math.max(currentValue - 1, mostSmallSize);
                break;
            case "+":
                nextSize = Math.min(currentValue + 1, mostHugeSize);
                break;
            default:
                return null;
        }
        EappLogic.getInstance().setCurrentTextScaleAndNotify(HiApplication.context, EappLogic.SCALE_VALUES[nextSize]);
        MsgChannel.sendMessage("user://languagechanged");
        // Same result shape as handleLanguageSize: {previous, next}, or {current, -1} for a query.
        return new int[]{currentValue, nextSize};
    }

    /**
     * 设置 列表置顶样式
     */
    public void setListTopStyle(int type) {
        // Type 0 selects list-style pinning and 1 avatar-style pinning, each with its own
        // top-style report value; any other type changes nothing but is still reported below.
        switch (type) {
            case 0:
                TopConversationLogic.getInstance().setTopAccountFlag(false);
                //列表置顶 k3种类最小值为2
                ConversationReport.reportTopStyle(2);
                break;
            case 1:
                TopConversationLogic.getInstance().setTopAccountFlag(true);
                // 头像置顶 k3种类最小值为1
                ConversationReport.reportTopStyle(1);
                break;
        }

        JSONObject param = new JSONObject();
        param.put("type", type);
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_LIST_TOP_STYLE)
                .putObject("param", param)
                .putInt("source", 1)
                .submit();
    }

    /**
     * 设置 历史消息自动销毁时间（天）: saves the limit where MessageTimeLimitManager and the Flutter
     * settings page read it, redraws the screens showing it (UI event 2097283) and tells Flutter.
     */
    public void setMessageTimeLimit(int days) {
        // days is stored as its decimal string, for example 7 becomes "7", and Flutter receives
        // that same string, so both sides hold identical text.
        String value = String.valueOf(days);
        PreferenceUtil.putString(MessageTimeLimitManager.KEY_MSG_TIME_LIMIT, value);
        UIEvent.getInstance().sendEmpty(2097283);
        DeviceSettingChangedHandler.notifyFlutterSettingChanged(MessageTimeLimitManager.KEY_MSG_TIME_LIMIT, value);
    }
    /**
     * 查询和设置 列表置顶样式
     */
    public boolean handleListTopStyle(JSONObject param, @Nullable Object value, boolean isQuery) {
        // 1 when the VIP top type is active, shown as avatar pinning, and 0 otherwise; written to
        // "type" before any change.
        final int currentValue = TopConversationLogic.getInstance().isVipTopType() ? 1 : 0;
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_LIST_TOP_STYLE)
                .putObject("param", param)
                .putInt("source", 2)
                .submit();

        param.put("type", currentValue);

        if (isQuery) {
            String strValue = "头像置顶";
            if (currentValue != 1) {
                strValue = "列表置顶";
            }
            param.put("desc", strValue);
            return true;
        }

        if (value == null) {
            return false;
        }
        // value must be an Integer; 0 and 1 run the same branches as setListTopStyle, but here any
        // other number returns false.
        final int valueInt = (int) value;
        switch (valueInt) {
            case 0:
                TopConversationLogic.getInstance().setTopAccountFlag(false);
                //列表置顶 k3种类最小值为2
                ConversationReport.reportTopStyle(2);
                break;
            case 1:
                TopConversationLogic.getInstance().setTopAccountFlag(true);
                // 头像置顶 k3种类最小值为1
                ConversationReport.reportTopStyle(1);
                break;
            default:
                return false;

        }
        return true;

    }

    /**
     * 查询和设置 快速过滤开关
     */
    // value 对应类型：
    // 0：总开关，1：@消息开关，2：特别关注，3：全部开关
    // 4: 智能消息总结
    public boolean handleQuickFilter(JSONObject param, int value, @Nullable Boolean onVale, boolean isQuery) {
        // Returns false when quick filtering is switched off, and also for type 4 when dynamic
        // quick filters are disabled; types 0 to 3 still work in that case.
        if (!SettingsToggles.isQuickFilterMsgEnabled()) {
            return false;
        }
        if (!DynamicQuickFilterLogic.getInstance().isEnabled()
                && (value == 4)) {
            return false;
        }
        // Each switch counts as on only when its MCSettingLogic value is exactly "1"; a missing or
        // different value reads as off.
        boolean currentValue = "1".equals(MCSettingLogic.getSettings().get("special.msg.switcher"));
        boolean currentAtSwitcher = "1".equals(MCSettingLogic.getSettings().get("special.msg.at.switcher"));
        boolean currentFollowSwitcher = "1".equals(MCSettingLogic.getSettings().get("special.msg.follow.switcher"));
        boolean currentChatAiSwitcher = "1".equals(MCSettingLogic.getSettings().get("special.msg.at.switcher"));

        // opts is the value sent back under "on"; for types 1, 2 and 4, onVale true makes it the
        // master switch AND the sub-switch, otherwise the sub-switch alone. Example: master on,
        // at-switch off, onVale true for type 1 gives false.
        boolean opts = false;
        switch (value) {
            case 0: {
                opts = currentValue;
                if (isQuery) {
                    break;
                }
                SettingLogic.getInstance().sendSpecialMsgSwitch(onVale);
                break;
            }
            case 1: {
                // Cases 1, 2 and 4 read a null onVale as false when computing opts, so a query
                // needs no onVale. Cases 0 and 3 only use onVale when setting.
                opts = (onVale != null && onVale) ? (currentValue && currentAtSwitcher) : currentAtSwitcher;
                if (isQuery) {
                    break;
                }
                SettingLogic.getInstance().sendSpecialMsgAtSwitch(onVale);
                break;
            }
            case 2: {
                opts = (onVale != null && onVale) ? (currentValue && currentFollowSwitcher) : currentFollowSwitcher;
                if (isQuery) {
                    break;
                }
                SettingLogic.getInstance().sendSpecialMsgFollowSwitch(onVale);
                break;
            }
            case 4: {
                opts = (onVale != null && onVale) ? (currentValue && currentChatAiSwitcher) : currentChatAiSwitcher;
                if (isQuery) {
                    break;
                }
                SettingLogic.getInstance().setAiChatSwitch(onVale);
                break;
            }
            case 3: {
                // Type 3 reads as on only when all four switches are on, and a set writes onVale
                // to all four at once.
                opts = currentValue && currentAtSwitcher && currentFollowSwitcher && currentChatAiSwitcher;
                if (isQuery) {
                    break;
                }
                SettingLogic.getInstance().processSpecialMessageSetting(onVale, onVale, onVale, onVale);
                break;
            }
            default:
                return false;
        }

        // Reached only for known types, so an unknown type returns false without being reported.
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_QUICK_FILTER)
                .putObject("param", param)
                .putInt("source", 2)
                .submit();

        // opts comes from values read before the set, so after a change "on" still shows the
        // earlier state.
        param.put("on", opts);

        //查询
        if (isQuery) {
            param.put("all", currentValue);
            param.put("at", currentAtSwitcher);
            param.put("follow", currentFollowSwitcher);
            param.put("aiChat", currentChatAiSwitcher);
            // With the master switch on, desc lists the three sub-switches; for example, at on,
            // follow off and summary on gives "总开关：开，@开关：开，特别关注开关：关，智能消息总结开关：开". With the master
            // off, only its state is given.
            if (currentValue) {
                String desc = String.format("总开关：开，@开关：%s，特别关注开关：%s，智能消息总结开关：%s",
                        (currentAtSwitcher == false ? "关" : "开"), (currentFollowSwitcher == false ? "关" : "开"),
                        (currentChatAiSwitcher == false ? "关" : "开"));
                param.put("desc", desc);
            } else {
                param.put("desc", "总开关：关");
            }
        }

        return true;
    }

    /**
     *  开启关闭 AI 消息总结功能
     * @param enable 是否开启 AI 消息总结
     */
    public void setAiSummaryEnabled(boolean enable) {
        // Native-side setter: reports the choice with source 1 and stores it as banner type 1 for
        // on and 0 for off, the same banner type handleAiSummary reads.
        JSONObject param = new JSONObject();
        param.put("on", enable);
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_AI_SUMMARY)
                .putObject("param", param)
                .putInt("source", 1)
                .submit();
        SettingLogic.getInstance().setBannerType(enable ? 1 : 0);
    }

    /**
     * 查询和设置 会话消息总结开关
     */
    public boolean handleAiSummary(JSONObject param, @Nullable Boolean onVale, boolean isQuery) {
        //走服务端控制的开关
        if(!FeatureGatesLogic.getInstance().isFeatureEnabled("message_ai_summary")){
            return false;
        }

        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_AI_SUMMARY)
                .putObject("param", param)
                .putInt("source", 2)
                .submit();

        // 查询
        int currentType = SettingLogic.getInstance().getBannerType();
        // Only banner type 1 counts as on, so any other stored type reads as off; the feature gate
        // above makes the whole command invalid when "message_ai_summary" is disabled.
        boolean on = (currentType == 1);
        param.put("on", on);
        if (isQuery) {
            param.put("desc", on ? "开" : "关");
            return true;
        }

        //设置
        if (onVale == null) {
            return false;
        }
        SettingLogic.getInstance().setBannerType(onVale ? 1 : 0);

        return true;
    }

    /**
     * 自动翻译
     */
    public boolean handleAutoTranslation(JSONObject param, @Nullable Boolean onVale, boolean isQuery) {
        if (!MiscToggles.isTranslationEnabled()) {
            return false;
        }
        // Auto translation is stored as an int where only 1 means on.
        final int currentValue = PreferenceUtil.getAutoTranslate();
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_AUTO_TRANSLATION)
                .putObject("param", param)
                .putInt("source", 2)
                .submit();

        param.put("on", currentValue == 1);

        if (isQuery) {
            param.put("desc", currentValue == 1 ? "开" : "关");
            return true;
        }
        if (onVale == null) {
            return false;
        }
        int onValueInt = onVale ? 1 : 0;
        // Choosing the current state returns true with no writes and no clearing.
        if (onValueInt == currentValue) {
            return true;
        }

        //命令有效
        PreferenceUtil.setAutoTranslate(onValueInt);
        // Turning off clears translation results and calls updateAutoTranslateState with 0 for
        // both 1 and 2; turning on only sets the auto-translate flag to 3 and leaves earlier
        // results alone.
        if (!onVale) {
            //关闭消息自动翻译之后需要清除之前的自动翻译结果
            TranslateLogic.getInstance().clearAll();
            ConversationLogic.getInstance().updateAutoTranslateState(1, 0);
            ConversationLogic.getInstance().updateAutoTranslateState(2, 0);
        } else {
            PreferenceUtil.setAutoTranslateFlag(3);
        }
        //命令有效
        return true;
    }

    /**
     * 查询和设置 来电秀设置
     */
    public boolean handleCallerId(@NonNull Context context, JSONObject param, @Nullable Boolean onValue,
                                         boolean isQuery) {
        // Unsupported devices get false before any report.
        if (!AppRuntime2.isCallerIdSupported()) {
            return false;
        }

        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_CALLER_ID)
                .putObject("param", param)
                .putInt("source", 2)
                .submit();

        //命令查询
        int currentValue = PreferenceUtil.getInt("incoming_setting", 2);
        // "incoming_setting" defaults to 2 and only 1 reads as on; the set path below also writes
        // 3, which a query shows as off.
        boolean valueBool = currentValue == 1;
        param.put("on", valueBool);

        if (isQuery) {
            param.put("desc", valueBool ? "开" : "关");
            return true;
        }
        if (onValue == null) {
            return false;
        }

        //命令特殊处理
        if (onValue) {
            // 3 is written before any permission check and becomes 1 only once the needed
            // permissions are present, so a denied or abandoned request leaves 3 in place.
            PreferenceUtil.putInt("incoming_setting", 3);
            // From Android 9 (API 28) on, without call-log permission, the CALL_LOG group is
            // requested on the top activity with the callback on the main thread, and the overlay
            // check then happens in onPermissionGranted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !PermissionUtil.hasCallLogPermission(context)) {
                // 由于获取通话记录识别来电号码, 申请电话和读写联系人权限
                PermissionUtil.PermissionRequestImpl.of(BaseActivity.getTopActivity())
                        .groups(new String[][]{PermissionGroups.CALL_LOG})
                        .setCallback(new PermissionCallback() {
                            @Override
                            public void onPermissionGranted(int requestCode, List<String> permissions, Object[] tags) {
                                // Once call-log access is granted, a missing overlay permission
                                // shows the tips instead of switching on.
                                if (!PermissionUtil.hasOverlayPermission(context)) {
                                    showOverlayPermissionDialog(context);
                                } else {
                                    ReportManager.getInstance().reportLog(new UserOptionReport(2));
                                    PreferenceUtil.putInt("incoming_setting", 1);
                                }
                            }

                            // A denial does nothing, leaving incoming_setting at 3.
                            @Override
                            public void onPermissionDenied(int requestCode, List<String> permissions, Object[] tags, boolean[] shouldShows) {

                            }
                        }).setMainThread(true).check2();

            } else if (!PermissionUtil.hasOverlayPermission(context)) {
                showOverlayPermissionDialog(context);
            } else {
                ReportManager.getInstance().reportLog(new UserOptionReport(2));
                PreferenceUtil.putInt("incoming_setting", 1);
            }
        } else {
            // Turning off writes 2 only when the stored value is not 3, so a switch-on still
            // waiting at 3 stays at 3.
            if (PreferenceUtil.getInt("incoming_setting", 2) != 3) {
                PreferenceUtil.putInt("incoming_setting", 2);
            }
        }
        // Returns true as soon as the request is started; the permission outcome arrives later and
        // does not change this result.
        return true;
    }

    /**
     * 设置 聊天banner状态
     */
    public void setChatBarStatus(boolean onVale) {
        JSONObject param = new JSONObject();
        param.put("on", onVale);
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_CHAT_BAR_STATUS)
                .putObject("param", param)
                .putInt("source", 1)
                .submit();
        // Banner style 1 for on and 0 for off; handleChatBarStatus makes the same call for a set.
        SettingLogic.getInstance().sendBannerStyle(onVale ? 1 : 0);

    }

    /**
     * 查询和设置 聊天banner状态（会话助手）
     */
    public boolean handleChatBarStatus(JSONObject param, @Nullable Boolean onVale, boolean isQuery) {
        // 查询
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_CHAT_BAR_STATUS)
                .putObject("param", param)
                .putInt("source", 2)
                .submit();


        // The reported "on" comes from isOnlinePushEnabled and is read before any set, so a set
        // answers with the earlier state.
        boolean currentValue = SettingLogic.getInstance().isOnlinePushEnabled();
        param.put("on", currentValue);
        if (isQuery) {
            param.put("desc", currentValue ? "开" : "关");
            return true;
        }

        if (onVale == null) {
            return false;
        }

        //设置
        SettingLogic.getInstance().sendBannerStyle(onVale ? 1 : 0);
        return true;
    }

    /**
     * 开启关闭 AI 消息总结功能
     */
    public void setAiSummaryMode(boolean onVale) {
        JSONObject param = new JSONObject();
        param.put("on", onVale);
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_AI_SUMMARY)
                .putObject("param", param)
                .putInt("source", 1)
                .submit();
        // The report goes out under SET_AI_SUMMARY, while the value is sent through
        // sendRegionRequest as 1 or 0.
        SettingLogic.getInstance().sendRegionRequest(onVale?1:0);
    }

    /**
     * 查询和设置 会话助手状态
     */
    public boolean handleConversationAssistant(JSONObject param, @Nullable Boolean onVale, boolean isQuery) {

        // Without current user settings the command is refused and nothing is reported.
        if (SettingLogic.getInstance().getCurrentUserSettings() == null) {
            LogUtil.e(TAG, "changeConversationAssistant SettingLogic.getInstance().getCurrentUserSettings() is null");
            return false;
        }

        // previewEnabled is the stored assistant state; it is read once here and written back
        // under "on" after any send.
        boolean currentEnable = SettingLogic.getInstance().getCurrentUserSettings().previewEnabled;
        if (!isQuery) {
            if (onVale == null) {
                return false;
            }
            // 避免重复设置
            if (onVale == SettingLogic.getInstance().getCurrentUserSettings().previewEnabled) {
                // A set to the current state returns true before reporting or sending, so repeated
                // requests cause no traffic.
                return true;
            }

            // The change goes out through sendStrongReminder, and param gets no desc on this path.
            SettingLogic.getInstance().sendStrongReminder(onVale);
        } else {
            param.put("desc", currentEnable ? "开" : "关");
        }

        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_CONVERSATION_ASSISTANT)
                .putObject("param", param)
                .putInt("source", 2)
                .submit();

        param.put("on", currentEnable);
        return true;
    }

    /**
     * 设置 会话助手状态
     */
    public boolean setConversationAssistant(boolean onVale) {

        if (SettingLogic.getInstance().getCurrentUserSettings() == null) {
            LogUtil.e(TAG, "changeConversationAssistant SettingLogic.getInstance().getCurrentUserSettings() is null");
            return false;
        }

        // 避免重复设置
        if (onVale == SettingLogic.getInstance().getCurrentUserSettings().previewEnabled) {
            return true;
        }

        // The send happens before the report, and the report carries the requested value with
        // source 1.
        SettingLogic.getInstance().sendStrongReminder(onVale);
        JSONObject param = new JSONObject();
        param.put("on", onVale);
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_CONVERSATION_ASSISTANT)
                .putObject("param", param)
                .putInt("source", 1)
                .submit();
        return true;
    }

    /**
     * 查询和设置 手势验证状态
     */
    public void handleGestureAuth(Context context, JsResponse hiMap, JSONObject resultMap, String authType, @Nullable Boolean onVale, boolean isQuery) {
        // resultMap is reported before the lookup fills it, so the report holds only what the
        // caller put in.
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_GESTURE_AUTH)
                .putObject("param", resultMap)
                .putInt("source", 2)
                .submit();

        // The lookup for authType decides the reply: not found means the switch is off, found
        // means on; queries and sets are both answered in these callbacks, never by the method
        // itself.
        BeepLogic.getInstance().gestureExist2(context, authType, new BeepListenerImp() {

            @Override
            public void gestureNotFound(String aaid, boolean remote) {
                resultMap.put("on", false);
                if (isQuery) {
                    resultMap.put("desc", "关");
                    hiMap.callSuccessWith(resultMap);
                    return;
                }

                LogUtil.w(TAG, "changeGestureAuthSetting :: gestureExist :: gestureNotFound");
                // A request to turn on a missing method goes through switchBeepTouchOrPattern,
                // which answers hiMap; any other request, off or null, just answers with "on"
                // false.
                if (onVale != null && onVale) {
                    //当点击了开启验证的
                    switchBeepTouchOrPattern(context, hiMap, resultMap, authType);
                } else {
                    hiMap.callSuccessWith(resultMap);
                }
            }

            @Override
            public void success(String aaid) {
                resultMap.put("on", true);
                if (isQuery) {
                    resultMap.put("desc", "开");
                    hiMap.callSuccessWith(resultMap);
                    return;
                }

                LogUtil.w(TAG, "changeGestureAuthSetting :: gestureExist :: success");
                // Turning on an existing method succeeds at once; an off request, or a null
                // onVale, must first pass verifyGesture, which answers hiMap itself.
                if (onVale != null && onVale) {
                    hiMap.callSuccessWith(resultMap);
                } else {
                    verifyGesture(context, hiMap, resultMap, authType);
                }
            }


        });

    }

    /**
     * 查询和设置 修改头像标识
     */
    // valueBL true:保存到本地；false：不保存本地
    public boolean handleHomeListImageSaveLocal(JSONObject param, @Nullable Boolean valueBL, boolean isQuery) {
        User me = AccountManager2.getInstance().getNowUser();
        if (me == null) {
            return false;
        }

        // The flag is stored under the user's imid as text and defaults to 2; only 1 means save to
        // local storage.
        int currentStatus = PreferenceUtil.getInt(String.valueOf(me.imid), 2);
        boolean currentStatusBool = currentStatus == 1;
        if (!isQuery) {
            if (valueBL == null) {
                return false;
            }
            if (valueBL) {
                PreferenceUtil.putInt(String.valueOf(me.imid), 1); //保存到本地
            } else {
                PreferenceUtil.putInt(String.valueOf(me.imid), 2);// 不保存本地
            }

        } else {
            param.put("desc", currentStatusBool ? "开" : "关");
        }
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_HOME_LIST_IMAGE_AVATAR)
                .putObject("param", param)
                .putInt("source", 2)
                .submit();

        // currentStatusBool was read before the write above, so a set answers with the earlier
        // state.
        param.put("on", currentStatusBool);
        return true;
    }

    /**
     * 设置 修改头像标识(是否保存本地)
     */
    public boolean setHomeListImageSaveLocal(boolean valueBl) {
        User me = AccountManager2.getInstance().getNowUser();
        if (me == null) {
            return false;
        }

        // Unlike handleHomeListImageSaveLocal, this also sends a personal-info report with a
        // separate code for each choice.
        if (valueBl) {
            PreferenceUtil.putInt(String.valueOf(me.imid), 1); //保存到本地
            BusinessReport.reportPersonalInfo(31, me.imid);
        } else {
            PreferenceUtil.putInt(String.valueOf(me.imid), 2); //不保存在本地
            BusinessReport.reportPersonalInfo(32, me.imid);
        }
        JSONObject param = new JSONObject();
        param.put("on", valueBl);
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_HOME_LIST_IMAGE_AVATAR)
                .putObject("param", param)
                .putInt("source", 1)
                .submit();
        return true;
    }

    /**
     * 设置 知识链开关
     */
    public void setKnowledgeLinkShow(boolean onValueBL) {
        final JSONObject param = new JSONObject();
        param.put("on", onValueBL);

        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_KNOWLEDGE_LINK_SHOW)
                .putObject("param", param)
                .putInt("source", 1)
                .submit();

        // ChainFingerManager is updated before the preference copy, and a second report,
        // "30002.1.11", carries the choice as 1 or 0.
        ChainFingerManager.getInstance().setEnabled(onValueBL);
        PreferenceUtil.setKnowledgeLinkShow(onValueBL ? 1 : 0);
        SoBigDataReport.builder("30002.1.11")
                .putInt("key", onValueBL ? 1 : 0)
                .submit();
    }

    /**
     * 解析和查询、设置 知识链开关
     */
    public boolean handleKnowledgeLinkShow(@NonNull JSONObject param, @Nullable Boolean onValue,
                                               boolean isQuery) {
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_KNOWLEDGE_LINK_SHOW)
                .putObject("param", param)
                .putInt("source", 2)
                .submit();

        // The state is read from ChainFingerManager, not from the stored preference; a set updates
        // both in the same order as setKnowledgeLinkShow, without the extra report.
        final boolean onStatus = ChainFingerManager.getInstance().isEnabled();

        param.put("on", onStatus);

        if (isQuery) {
            param.put("desc", onStatus ? "开" : "关");
            return true;
        }

        if (onValue == null) {
            return false;
        }

        ChainFingerManager.getInstance().setEnabled(onValue);
        PreferenceUtil.setKnowledgeLinkShow(onValue ? 1 : 0);
        return true;
    }

    /**
     * 解析和查询、设置 知识广场个人推荐开关
     */
    public void handleKnowledgePlazaRecommend(@NonNull JsResponse response, @NonNull JSONObject param, @Nullable Boolean onValue, boolean isQuery) {
        // Allowed only when the knowledge square toggle is on and the account is personal;
        // otherwise it fails at once with a text message.
        if (!KnowledgeToggles.isKnowledgeSquareEnabled()
                || !CorpLogic.getInstance().isPersonalAccount()) {
            // 非个人账号也需要拦截
            response.callFail("setting no premission");
            return;
        }
        // A fresh LiveData and request are made per call and handed to RecommendStateCallback; the
        // same request object later sends the update, and the LiveData receives the update result
        // or failure.
        MutableLiveData<IndividualRecommendBaseBean> mutableLiveData = new MutableLiveData<>();
        //直接new而不是用logic获取
        RecommendSettingRequest recommendStateRequest = new RecommendSettingRequest();
        // Every call, a set included, first queries the current recommend state, and the set is
        // only sent from that query's success callback.
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_KNOWLEDGE_PLAZA_recommend)
                .putObject("param", param)
                .putInt("source", 2)
                .submit();
        // 获取个人推荐状态回调
        recommendStateRequest.queryState(new RecommendStateCallback(
                this, response, param, isQuery, onValue, recommendStateRequest, mutableLiveData
        ));
    }

    /**
     * 解析和查询、设置 会议接听设置
     */
    public boolean handleMeetingAccept(@NonNull JSONObject param, @Nullable Object value, boolean isQuery) {
        VoipAnswerSettingLogic voipAnswerSettingLogic = new VoipAnswerSettingLogic();
        //当前选项
        int currentType = VoipAnswerSettingItem.toType(displayMode);
        // currentType comes from the cached displayMode, so it shows the last mode this router
        // learned rather than a fresh read.
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_MEETING_ACCEPT)
                .putObject("param", param)
                .putInt("source", 2)
                .submit();

        param.put("type", currentType);

        if (isQuery) {
            int resId;
            // 1 and 2 have their own descriptions, and 0 or any other type falls back to the "all"
            // text.
            switch (currentType) {
                case 1:
                    resId = R.string.meeting_accept_note_setting_type_enterprise;
                    break;
                case 2:
                    resId = R.string.meeting_accept_note_setting_type_forbidden;
                    break;
                default:
                    resId = R.string.meeting_accept_note_setting_type_all;
                    break;
            }
            param.put("desc", HiApplication.context.getString(resId));
            return true;
        }

        // A set accepts only an Integer 0..2, which VoipAnswerSettingItem.toCallOption turns into
        // a call option.
        if (value == null || (int) value < 0 || (int) value > 2) return false;
        // setCallOption answers later: success stores the returned mode in displayMode and failure
        // leaves it as it was, while this method returns true before either happens and "type"
        // still holds the earlier mode.
        voipAnswerSettingLogic.setCallOption(VoipAnswerSettingItem.toCallOption((Integer) value), new VoipAnswerSettingLogic.SettingCallback() {
            @Override
            public void onSuccess(String mode) {
                displayMode = mode;
            }

            @Override
            public void onFailed() {

            }
        });
        return true;
    }

    /**
     * 设置 开启会议提醒的通知
     */
    public void setMeetingStartAlert(boolean enabled) {
        JSONObject param = new JSONObject();
        param.put("on", enabled);
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_MEETING_START_ALERT)
                .putObject("param", param)
                .putInt("source", 1)
                .submit();

        // Both SettingLogic and ConfStrongReminderLogic.enabled are updated;
        // handleMeetingStartAlert reads its state from the latter, so skipping it would leave
        // queries showing the old value.
        SettingLogic.getInstance().setStrongReminder(enabled);
        ConfStrongReminderLogic.getInstance().enabled = enabled;
    }

    /**
     * 查询和设置 开启会议提醒的通知
     */
    public boolean handleMeetingStartAlert(@NonNull JSONObject param, @Nullable Boolean onValue,
                                                  boolean isQuery) {
        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_MEETING_START_ALERT)
                .putObject("param", param)
                .putInt("source", 2)
                .submit();

        final boolean onStatus = ConfStrongReminderLogic.getInstance().enabled;
        param.put("on", onStatus);
        if (isQuery) {
            param.put("desc", onStatus ? "开" : "关");
            return true;
        }

        if (onValue == null) {
            return false;
        }

        SettingLogic.getInstance().setStrongReminder(onValue);
        ConfStrongReminderLogic.getInstance().enabled = onValue;
        return true;
    }

    /**
     * 查询和设置 打开关闭消息详情
     */
    public boolean handleMessageDetail(Context context, JSONObject param, Boolean onVale, boolean isQuery) {

        SoBigDataReport.builder("10008.1.29")
                .putString("key", SET_MESSAGE_DETAIL)
                .putObject("param", param)
                .putInt("source", 2)
                .submit();

        //查询
        boolean result = HiApplication.settings.showDetail;
        // showDetail is read from the global settings before any change, so a set answers with the
        // earlier state.
        param.put("on", result);
        if (isQuery) {
            param.put("desc", result ? "开" : "关");
            return true;
        }

        //设置
        if (onVale == null) {
            return false;
        }

        // Same three steps as the sound and push setters: write the global flag, apply it through
        // applySoundSetting, then reload HiApplication.settings; startPush runs after the new
        // value is in place.
        HiApplication.settings.showDetail = onVale;
        SettingLogic.getInstance().applySoundSetting(onVale);
        HiApplication.settings = SettingLogic.getInstance().getCurrentUserSettings();

        LogUtil.i("HybridPushManager", "onLoginSuccess since of showDetail changed");
        HybridPushManager.getInstance().startPush(context);
        return true;
    }

    public void handleMeetingArSetting(JsResponse jsResponse, String arg) {
        // Passes the raw argument and the response object straight to the meeting Flutter handler,
        // which answers the caller.
        MeetingFlutterApiHandler.getInstance().requestMeetingArSetting(jsResponse, arg);
    }

    /**
     * 设置 智能总结开关
     */
    public boolean handleMeetingMirror(JSONObject param, boolean isQuery) {
        // Returns false only when there is no SettingDao instance; otherwise isQuery is passed to
        // setAiSummary and true is returned.
        if (SettingDao.getInstance() == null) {
            return false;
        }

        SettingDao.getInstance().setAiSummary(isQuery);

        return true;
    }

    /**
     * 关闭手势验证前先校验当前验证方式
     */
    public final void verifyGesture(Context context, JsResponse hiMap, JSONObject resultMap, String authType) {
        // Runs verification for authType before a method is switched off: success answers hiMap
        // with resultMap as given, failure answers 413 and a missing gesture 431, each with a form
        // type 1 trace carrying error code 200, 400, or 405/404 for a remote/local miss.
        BeepLogic.getInstance().afterEidAuth(context, authType, new IBeepListener() {
            @Override
            public void success(String aaid) {
                hiMap.callSuccessWith(resultMap);
                int verifyType = "PatternAAID".equals(authType) ? 2 : 0;
                BeepTraceReport.create()
                        .setReqType(0)
                        .setFormType(1)
                        .setVerifyType(verifyType)
                        .setErrCode(200)
                        .report();
            }

            @Override
            public void failed(String aaid) {
                JSONObject errorParam = new JSONObject();
                errorParam.put("code", 413);
                hiMap.callFail(errorParam);
                int verifyType = "PatternAAID".equals(authType) ? 2 : 0;
                BeepTraceReport.create()
                        .setReqType(0)
                        .setFormType(1)
                        .setVerifyType(verifyType)
                        .setErrCode(400)
                        .report();
            }

            @Override
            public void gestureNotFound(String aaid, boolean remote) {
                JSONObject errorParam = new JSONObject();
                errorParam.put("code", 431);
                hiMap.callFail(errorParam);
                int verifyType = "PatternAAID".equals(authType) ? 2 : 0;
                int errCode = remote ? 405 : 404;
                BeepTraceReport.create()
                        .setReqType(0)
                        .setFormType(1)
                        .setVerifyType(verifyType)
                        .setErrCode(errCode)
                        .report();
            }
        });
    }

    /**
     * Lets other code set the cached meeting-accept mode that handleMeetingAccept reports.
     */
    public void setDisplayModeValue(String type) {
        displayMode = type;
    }

    /**
     * Holds everything the query reply and any later set need, since both happen after queryState
     * returns; RecommendUpdateCallback reads these fields directly.
     */
    private static class RecommendStateCallback implements RequestCallback<IndividualRecommendDataBean> {
        private final Boolean onVale;
        private final RecommendSettingRequest recommendStateRequest;
        private final MutableLiveData<IndividualRecommendBaseBean> mutableLiveData;
        final JSONObject param;
        final boolean isQuery;
        private final JsResponse response;
        private final SettingAPIRouter router;

        public RecommendStateCallback(SettingAPIRouter router, @NonNull JsResponse response, JSONObject param, boolean isQuery, Boolean onVale, RecommendSettingRequest recommendStateRequest, MutableLiveData<IndividualRecommendBaseBean> mutableLiveData) {
            this.router = router;
            this.onVale = onVale;
            this.recommendStateRequest = recommendStateRequest;
            this.mutableLiveData = mutableLiveData;
            this.param = param;
            this.isQuery = isQuery;
            this.response = response;
        }

        @Override
        public void onSuccess(IndividualRecommendDataBean data) {
            if (data == null) {
                LogUtil.e(TAG, "getRecommendStateData :: data is null");
                response.callFail("state query fail");
                return;
            }
            // Individual value 1 means on; this is written before the set, so the final reply
            // carries the state from before the update.
            param.put("on", data.getIndividual() == 1);

            if (isQuery) {
                response.callSuccessWith(param);
            } else {
                //设置
                if (onVale == null) {
                    // A set with no value fails with failDefault only after the query, so a null
                    // onVale still costs one query request.
                    response.failDefault();
                    return;
                }

                //不成功的时候 开关需要回退，并且响应失败
                recommendStateRequest.updateState(onVale ? 1 : 0, new RecommendUpdateCallback(this));
            }
        }


        @Override
        public void onFail(int errCode, String errMsg) {
            // A failed query fails the whole command, a set included, with the same message.
            LogUtil.e(TAG, "getRecommendStateData :: onFail code:" + errCode + " errorMsg:" + errMsg);
            response.callFail("state query fail");
        }

    }

    /**
     * Answers the set once updateState returns, and posts the outcome to the LiveData made in
     * handleKnowledgePlazaRecommend.
     */
    private static class RecommendUpdateCallback implements RequestCallback<IndividualRecommendBaseBean> {
        private final RecommendStateCallback stateCallback;

        public RecommendUpdateCallback(RecommendStateCallback stateCallback) {
            this.stateCallback = stateCallback;
        }

        @Override
        public void onSuccess(IndividualRecommendBaseBean data) {
            // A null result is treated as a failed set, and nothing is posted to the LiveData.
            if (data == null) {
                LogUtil.e(TAG, "updateRecommendStateData :: bean is null");
                stateCallback.response.callFail("set fail");
                return;
            }

            //更新数据
            stateCallback.mutableLiveData.postValue(data);
            //设置回调成功
            if (stateCallback.isQuery) {
                stateCallback.response.callSuccessWith(stateCallback.param);
            } else {
                stateCallback.response.callSuccessWith(stateCallback.param);
            }
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            LogUtil.e(TAG, "updateRecommendStateData :: onFail code:" + errCode + " errorMsg:" + errMsg);
            // On failure a bean with the error code and message is posted in place of a server
            // result, then the reply fails with errMsg as its text.
            IndividualRecommendBaseBean bean = new IndividualRecommendBaseBean();
            bean.setCode(errCode);
            bean.setMsg(errMsg);
            //更新数据
            stateCallback.mutableLiveData.postValue(bean);
            //设置回调失败
            stateCallback.response.callFail(errMsg);
        }
    }
}
