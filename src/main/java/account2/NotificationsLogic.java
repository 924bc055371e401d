/*
 * Keeps red-dot notification flags as int preferences (1 shown, 0 cleared), grouped under numeric
 * type ids. It also checks whether an update version stored in preferences is newer than both the
 * last shown version and the running app. Static sets list the preference keys that belong to each
 * type, and typeToItemSets maps type ids to those sets. showNotificationDot routes a type id to a
 * per-type method that picks which keys to set from the current top activity, so fewer keys are
 * set when certain activities are on top. checkUpdateNotification sets or clears the settings
 * flags and posts a PostNotificationEvent either way, and checkUpdateAsync runs it on a
 * TaskExecutor thread.
 */
package account2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.activities.About;
import com.baidu.hi.activities.PublicAccountActivity;
import com.baidu.hi.activities.Setting;
import com.baidu.hi.bean.event.PostNotificationEvent;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.expression.market.ExpressionMarket;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.pushwrapper.HybridPushManager;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.ui.dynamicmenu.common.NaviConstant;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class NotificationsLogic {
    public static final String appLastReadKey = "key_notification_app_last_read";
    public static final String beepLastReadKey = "key_notification_beep_last_read";
    public static final String chatEmotionFlag = "flag_chat_emotion";
    public static final long conversationTypeId = 1000000;
    /**
     * Shares the value 1000001 with emotionTypeId, so either constant selects the emotion branch
     * in the type checks below.
     */
    public static final long emotionNotifyType = 1000001;
    public static final String emotionLastReadKey = "key_notification_emotion_last_read";
    public static final long emotionTypeId = 1000001;
    public static final String followFirstHintKey = "key_notification_follow_first_hint";
    public static final String groupAssistantFirstUseKey = "notification_first_use_group_assistant";
    /**
     * A regular expression for String.split that matches one literal pipe character between stored
     * ids.
     */
    public static final String idSeparator = "\\|";

    /**
     * Filled in the static block, where entries are added for exactly five type ids;
     * LongSparseArray.get returns null for any other id.
     */
    public static final LongSparseArray<HashSet<String>> typeToItemSets;
    public static final long appTypeId = 1000002;
    public static final long settingTypeId = 1000003;
    public static final long contactsTypeId = 1000004;
    /**
     * Same value as contactsTypeId, 1000004.
     */
    public static final long publicAccountNotifyType = 1000004;
    public static final int notificationFlagCount = 16;
    public static final String meListItemEmotion = "me_list_item_emotion";
    public static final String meListItemConfig = "me_list_item_config";
    public static final String meListItemNotes = "me_list_item_notes";
    public static final String settingListItemAccountSecurity = "setting_list_item_account_security";
    public static final String settingListItemVersion = "setting_list_item_version";
    public static final String personalCenterFlag = "flag_personal_center";
    public static final String contactListItemFourthFlag = "flag_contact_list_item_fourth";
    public static final String publicAccountLastReadKey = "key_notification_public_account_last_read";
    public static final String versionLastReadKey = "key_notification_version_last_read";
    public static final String versionRecordKey = "version_record";
    public static final String updateVersionCodeKey = "update_version_code";
    public static final String updateUrlKey = "update_url";
    public static final String updateDetailKey = "update_detail";
    public static final String updateSignKey = "update_sign";
    public static final String updateForceKey = "update_force";
    public static final String grayUpdateKey = "gray_update";
    public static final String upgradeNotifyTypeKey = "upgrade_notify_type";
    public static final String localShownVersionKey = "local_shown_version";
    public static final String newPublicAccountListKey = "new_public_account_list";
    public static final String newAppListKey = "new_app_list";
    public static final String newEmotionListKey = "new_emotion_list";
    public static final String multiLanguageFlag = "flag_multilanguage";
    public static final String onlinePushSwitchKey = "key_online_push_switch";
    public static final String notificationTypeKey = "key_notification_type";
    public static final String voipE2eEncryptionKey = "voip_e2e_encryption";
    public static final String popCreateTopicFlag = "flag_conversation_pop_create_topic";
    public static final String popAddContactFlag = "flag_conversation_pop_add_contact";
    public static final String popQrcodeFlag = "flag_conversation_pop_qrcode";
    public static final String popCreateTodoFlag = "flag_conversation_pop_create_todo";
    public static final String popCreateNotesFlag = "flag_conversation_pop_create_notes";
    /**
     * The item sets are declared above the static block, so their HashSet initializers run before
     * the block fills them.
     */
    public static final HashSet<String> emotionItemSet = new HashSet<>();
    public static final HashSet<String> appItemSet = new HashSet<>();
    public static final HashSet<String> settingItemSet = new HashSet<>();
    public static final HashSet<String> contactItemSet = new HashSet<>();
    public static final HashSet<String> conversationItemSet = new HashSet<>();
    public static final String logTag = "NotificationsLogic";

    static {
        // personalCenterFlag is placed in both emotionItemSet and settingItemSet, so the catch-all
        // branches of showEmotionDot and showSettingDot both set it to 1.
        emotionItemSet.add(personalCenterFlag);
        emotionItemSet.add(meListItemEmotion);
        emotionItemSet.add(chatEmotionFlag);
        // Adds "innerapp_navi_tab" and "innerapp_action_bar", built by the helpers below.
        appItemSet.add(naviTabKey("innerapp"));
        appItemSet.add(actionBarKey("innerapp"));
        contactItemSet.add(naviTabKey("contacts"));
        contactItemSet.add(contactListItemFourthFlag);
        settingItemSet.add(personalCenterFlag);
        settingItemSet.add(meListItemConfig);
        settingItemSet.add(settingListItemVersion);
        conversationItemSet.add(popCreateTopicFlag);
        conversationItemSet.add(popAddContactFlag);
        conversationItemSet.add(popQrcodeFlag);
        conversationItemSet.add(popCreateTodoFlag);
        conversationItemSet.add(popCreateNotesFlag);
        typeToItemSets = new LongSparseArray<>();
        typeToItemSets.put(conversationTypeId, conversationItemSet);
        // The literal 1000001L equals emotionTypeId.
        typeToItemSets.put(1000001L, emotionItemSet);
        typeToItemSets.put(appTypeId, appItemSet);
        typeToItemSets.put(settingTypeId, settingItemSet);
        typeToItemSets.put(contactsTypeId, contactItemSet);
    }

    public static void checkUpdateNotification(Context context) {
        String localVersion = PreferenceUtil.getString("local_shown_version");
        String updateVersion = PreferenceUtil.getVersionString("update_version_code");
        String appVersion = null;
        PackageManager pm = context.getPackageManager();
        try {
            // The returned package info is discarded. If this throws NameNotFoundException, the
            // version name is never read and appVersion stays null, which isVersionOlder treats as
            // older than any non-empty update version.
            pm.getPackageInfo(context.getPackageName(), 16384);
            appVersion = Utils.getVersionName(Utils.VersionScene.Update);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(logTag, "", e);
        }
        if (isVersionOlder(localVersion, updateVersion) && isVersionOlder(appVersion, updateVersion)) {
            showNotificationDot(settingTypeId);
            HiApplication.getInstance().ottoEventPost(new PostNotificationEvent(settingTypeId));
            return;
        }
        // Only these two keys are reset; settingListItemVersion keeps whatever value it had.
        PreferenceUtil.putInt(personalCenterFlag, 0);
        PreferenceUtil.putInt(meListItemConfig, 0);
        HiApplication.getInstance().ottoEventPost(new PostNotificationEvent(settingTypeId));
    }

    /**
     * Reads the pipe-separated id list stored for the emotion, app or contacts type; any other
     * type, or an empty or missing list, yields an empty set. For example, "12|34|12" gives {12,
     * 34}, because duplicates collapse in the set.
     */
    public static Set<Long> getNewItemIds(long type) {
        Set<Long> result = new HashSet<>();
        String newInfo = null;
        if (type == 1000001) {
            newInfo = PreferenceUtil.getString("new_emotion_list");
        } else if (type == appTypeId) {
            newInfo = PreferenceUtil.getString("new_app_list");
        } else if (type == contactsTypeId) {
            newInfo = PreferenceUtil.getString("new_public_account_list");
        }
        if (TextUtils.isEmpty(newInfo)) {
            return result;
        }
        String[] ids = newInfo.split(idSeparator);
        for (String item : ids) {
            // Long.valueOf throws NumberFormatException on any non-numeric piece, including an
            // empty one from two adjacent separators, and the exception propagates out of this
            // method.
            result.add(Long.valueOf(item));
        }
        return result;
    }

    // Compares the first four dot-separated parts; an unreadable old part counts as older,
    // an unreadable new part as not newer.
    public static boolean isVersionOlder(String version, String newVersion) {
        // newVersion is checked before version, so two empty strings yield false.
        if (TextUtils.isEmpty(newVersion)) {
            return false;
        }
        if (TextUtils.isEmpty(version)) {
            return true;
        }
        String[] oldItems = version.split("\\.");
        String[] newItems = newVersion.split("\\.");
        for (int i = 0; i < 4; i++) {
            int oldValue;
            try {
                oldValue = Integer.parseInt(oldItems[i]);
            } catch (Exception e) {
                LogUtil.e(logTag, "", e);
                return true;
            }
            int newValue;
            try {
                newValue = Integer.parseInt(newItems[i]);
            } catch (Exception e2) {
                LogUtil.e(logTag, "", e2);
                return false;
            }
            if (oldValue < newValue) {
                return true;
            }
            if (oldValue > newValue) {
                return false;
            }
        }
        // When all four parts are equal, the version is not older.
        return false;
    }

    /**
     * Any other id, including conversationTypeId, sets nothing.
     */
    public static void showNotificationDot(long typeId) {
        if (typeId == 1000001) {
            showEmotionDot();
        } else if (typeId == appTypeId) {
            showAppDot();
        } else if (typeId == contactsTypeId) {
            showContactDot();
        } else if (typeId == settingTypeId) {
            showSettingDot();
        }
    }

    public static void runCheckUpdate(Context context) {
        checkUpdateNotification(context);
    }

    /**
     * Runs the check on a TaskExecutor thread, so the caller returns before any flag is written or
     * event posted; the Runnable holds the context until it runs.
     */
    public static void checkUpdateAsync(final Context context) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                NotificationsLogic.runCheckUpdate(context);
            }
        });
    }

    /**
     * For example, actionBarKey("innerapp") gives "innerapp_action_bar"; naviTabKey appends
     * "_navi_tab" the same way.
     */
    public static String actionBarKey(String tag) {
        return tag + "_action_bar";
    }

    public static String naviTabKey(String tag) {
        return tag + "_navi_tab";
    }

    public static void showAppDot() {
        // When MainActivity is on top and NaviConstant.isMessageKey("innerapp") holds, only the
        // action bar key is set; otherwise every key in appItemSet is set, which adds the
        // navigation tab key.
        if (!(BaseActivity.getTopActivity() instanceof MainActivity) || !NaviConstant.isMessageKey("innerapp")) {
            Iterator<String> it = appItemSet.iterator();
            while (it.hasNext()) {
                PreferenceUtil.putInt(it.next(), 1);
            }
            return;
        }
        PreferenceUtil.putInt(actionBarKey("innerapp"), 1);
    }

    public static void showEmotionDot() {
        // The first two branches set the same two keys and leave personalCenterFlag untouched;
        // only the last branch sets it too. getTopActivity is read again for each check.
        if ((BaseActivity.getTopActivity() instanceof MainActivity) && NaviConstant.isMessageKey("other")) {
            PreferenceUtil.putInt(meListItemEmotion, 1);
            PreferenceUtil.putInt(chatEmotionFlag, 1);
        } else if (BaseActivity.getTopActivity() instanceof ExpressionMarket) {
            PreferenceUtil.putInt(meListItemEmotion, 1);
            PreferenceUtil.putInt(chatEmotionFlag, 1);
        } else {
            Iterator<String> it = emotionItemSet.iterator();
            while (it.hasNext()) {
                PreferenceUtil.putInt(it.next(), 1);
            }
        }
    }

    public static void showContactDot() {
        // Only the fourth contact list item flag is set when PublicAccountActivity is on top, or
        // when MainActivity is on top and isMessageKey("contacts") holds; every other case also
        // sets the contacts navigation tab key.
        if (!(BaseActivity.getTopActivity() instanceof MainActivity) || !NaviConstant.isMessageKey("contacts")) {
            if (BaseActivity.getTopActivity() instanceof PublicAccountActivity) {
                PreferenceUtil.putInt(contactListItemFourthFlag, 1);
                return;
            }
            Iterator<String> it = contactItemSet.iterator();
            while (it.hasNext()) {
                PreferenceUtil.putInt(it.next(), 1);
            }
            return;
        }
        PreferenceUtil.putInt(contactListItemFourthFlag, 1);
    }

    public static void showSettingDot() {
        // Setting and About get only the version item flag; MainActivity with
        // isMessageKey("other") adds meListItemConfig; any other top activity gets all three
        // setting keys, including personalCenterFlag.
        if ((BaseActivity.getTopActivity() instanceof MainActivity) && NaviConstant.isMessageKey("other")) {
            PreferenceUtil.putInt(meListItemConfig, 1);
            PreferenceUtil.putInt(settingListItemVersion, 1);
        } else if (BaseActivity.getTopActivity() instanceof Setting) {
            PreferenceUtil.putInt(settingListItemVersion, 1);
        } else if (BaseActivity.getTopActivity() instanceof About) {
            PreferenceUtil.putInt(settingListItemVersion, 1);
        } else {
            Iterator<String> it = settingItemSet.iterator();
            while (it.hasNext()) {
                PreferenceUtil.putInt(it.next(), 1);
            }
        }
    }

    /**
     * The notification type is stored through SettingLogic before startPush is called with the
     * application context.
     */
    public static void setOnlinePushSwitch(int type) {
        SettingLogic.getInstance().setNotificationType(type);
        HybridPushManager.getInstance().startPush(HiApplication.context);
    }
}
