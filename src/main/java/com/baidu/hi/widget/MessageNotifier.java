/*
 * Builds and posts status-bar notifications for chat messages, system messages and assistant
 * pushes, and routes tapped push intents back into the app. A chat notification starts in
 * showNotification, which picks the ticker, text, title and launch intent by chat type and then
 * requests an avatar. The avatar callback calls postNotification, which builds the notification on
 * the message channel and posts it under an id that is either computed from the session or
 * supplied by the caller. State is shared through a lazily created singleton: the
 * NotificationManager that each entry point fetches on first use, the randomNotifyId request code,
 * and the notifyIds list of posted ids. On API 26+ a channel must exist before posting, so every
 * posting path calls createChannel first. Incoming push intents go through handlePushIntent, which
 * pulls out an assistant payload and passes it to handleAssistantPush, which invokes a JS bridge
 * API and reports a click event.
 */
package com.baidu.hi.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.activities.QrCodeEntrance;
import com.baidu.hi.activities.SystemMessage;
import com.baidu.hi.cache.CacheEntity;
import com.baidu.hi.cache.IntKeyEntityCache;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.json.AssistantPushEntity;
import com.baidu.hi.entity.TitledRecord;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.MessageChatNotifier;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.task.models.ToDoDialogEntry;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.DeviceInfo2;
import com.baidu.hi.utils.ApplicationInfoUtil;
import com.baidu.hi.utils.ToastUtils;
import com.baidu.hi.utils.BadgeManager;
import com.baidu.hi.utils.UrlParamParser;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.utils.GroupAtUtil;
import com.baidu.hi.xpmsg.ToDoAppMsgEngine;
import com.xiaomi.mipush.sdk.MiPushMessage;

import jscallback.JssdkCallback;

import monitor.ActivityMonitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.json.JSONObject;

import jsbridge.JssdkBridge;

public class MessageNotifier {

    public static final String TAG = "MessageBox";

    /**
     * Separates the sender from the content in group tickers. COUNT_FORMAT is a positional format,
     * so a count of 3 renders as "[3]".
     */
    public static final String SEPARATOR = ": ";
    public static final String COUNT_FORMAT = "[%1$d]";
    /**
     * Of these fixed ids, this class itself posts only under NOTIFY_ID_SYSTEM_MESSAGE, so every
     * system notification replaces the previous one.
     */
    public static final int NOTIFY_ID_FIRST = 10000;
    public static final int NOTIFY_ID_SECOND = 10001;
    public static final int NOTIFY_ID_THIRD = 10002;
    public static final int NOTIFY_ID_SYSTEM_MESSAGE = 10003;
    public static final int NOTIFY_ID_FOURTH = 10004;


    /**
     * Opaque ARGB blue. With the two timings below, pre-channel devices flash the light 1000 ms on
     * and 2000 ms off.
     */
    public static final int LIGHT_COLOR = 0xFF0000FF;
    public static final int LIGHT_ON_MS = 1000;
    public static final int LIGHT_OFF_MS = 2000;

    /**
     * Shared by the assistant and system-message PendingIntents. Together with
     * FLAG_UPDATE_CURRENT, each new intent for the same component overwrites the extras of the one
     * already pending.
     */
    public static final int REQUEST_CODE = 1002;
    /**
     * volatile so the double-checked locking in getInstance never exposes a half-built instance to
     * another thread.
     */
    public static volatile MessageNotifier instance;
    /**
     * Stays null until an entry point fetches it from HiApplication.context. postNotification
     * reads it without fetching, so a caller must have set it first.
     */
    public NotificationManager notificationManager;
    /**
     * Used as the request code of chat PendingIntents. refreshRandomNotifyId rerolls it on every
     * showNotification call.
     */
    public int randomNotifyId = 1001;
    /**
     * Holds the ids posted by postNotification on devices whose manufacturer is not in its skip
     * list, without duplicates.
     */
    public final List<Integer> notifyIds = Collections.synchronizedList(new ArrayList<Integer>());

    /**
     * Creates the seven app channels named by resources. createChannel leaves existing channels
     * untouched, so this can run at every start. The foreground_service channel is not created
     * here; it is created on demand in createForegroundNotification.
     */
    public static void createNotificationChannels(@NonNull Context context) {
        createChannel(context, context.getString(R.string.hi_msg_channel_id));
        createChannel(context, context.getString(R.string.hi_sys_msg_channel_id));
        createChannel(context, context.getString(R.string.hi_voip_channel_id));
        createChannel(context, context.getString(R.string.hi_group_app_channel_id));
        createChannel(context, context.getString(R.string.hi_update_channel_id));
        createChannel(context, context.getString(R.string.hi_download_channel_id));
        createChannel(context, context.getString(R.string.hi_plugin_download_channel_id));
    }

    /**
     * Assumes getManufacturer never returns null, because a switch on a null String throws
     * NullPointerException. The two manufacturers in the first switch get a random id from 1000 to
     * 10998, since nextInt(9999) yields 0..9998.
     */
    public static int computeNotifyId(int msgType, long userId) {
        String manufacturer = DeviceInfo2.Rom.getManufacturer();
        switch (manufacturer) {
            case "vivo":
            case "meizu":
                return new Random().nextInt(9999) + 1000;
            default:
                break;
        }
        // Each type group owns a band of 3000 ids, so each session reuses one id and a new message
        // replaces its older notification. For example, type 2 with id 12345 gives 12345 % 3000 =
        // 345, and 345 + 4000 = 4345. Any other type returns 0. A negative id gives a negative
        // remainder: -5 becomes 995.
        switch (msgType) {
            case 1:
            case 4:
                return (int) (userId % 3000) + 1000;
            case 2:
            case 6:
                return (int) (userId % 3000) + 4000;
            case 7:
                return (int) (userId % 3000) + 7000;
            default:
                return 0;
        }
    }

    /**
     * Does nothing below API 26 or when the channel already exists. Edits to names, importance or
     * lights therefore reach only installs where the channel is created fresh.
     */
    public static void createChannel(@NonNull Context context, @NonNull String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null
                    && notificationManager.getNotificationChannel(channelId) == null) {
                String channelName = null;
                String channelDescription = null;
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                int channelNameRes = 0;
                int channelDescriptionRes = 0;
                // The resource ids passed in must resolve to exactly these literals. An id that
                // matches no case leaves the name and description null.
                switch (channelId) {
                    case "sys_msg":
                        channelNameRes = R.string.hi_sys_msg_channel_name;
                        channelDescriptionRes = R.string.hi_sys_msg_channel_desc;
                        break;
                    case "msg":
                        channelNameRes = R.string.hi_msg_channel_name;
                        channelDescriptionRes = R.string.hi_msg_channel_desc;
                        break;
                    case "voip3":
                        channelNameRes = R.string.hi_voip_channel_name;
                        channelDescriptionRes = R.string.hi_voip_channel_desc;
                        break;
                    case "group_app":
                        channelNameRes = R.string.hi_group_app_channel_name;
                        channelDescriptionRes = R.string.hi_group_app_channel_name;
                        break;
                    case "update":
                        channelNameRes = R.string.hi_update_channel_name;
                        channelDescriptionRes = R.string.hi_update_channel_desc;
                        break;
                    case "download":
                        channelNameRes = R.string.hi_download_channel_name;
                        channelDescriptionRes = R.string.hi_download_channel_desc;
                        break;
                    case "plugin_download":
                        channelNameRes = R.string.hi_plugin_download_channel_name;
                        channelDescriptionRes = R.string.hi_plugin_download_channel_desc;
                        break;
                    case "foreground_service":
                        channelNameRes = R.string.hi_foreground_service_channel_name;
                        channelDescriptionRes = R.string.hi_foreground_service_channel_desc;
                        break;
                    default:
                        break;
                }

                if (channelNameRes != 0) {
                    channelName = context.getString(channelNameRes);
                }
                if (channelDescriptionRes != 0) {
                    channelDescription = context.getString(channelDescriptionRes);
                }

                // Low importance lets download progress updates post without sound.
                if (channelId.equals("download")) {
                    importance = NotificationManager.IMPORTANCE_LOW;
                }

                // Creating voip3 deletes the older voip and voip2 channels, so only one call
                // channel remains in system settings.
                if ("voip3".equals(channelId)) {
                    if (notificationManager.getNotificationChannel("voip") != null) {
                        notificationManager.deleteNotificationChannel("voip");
                    }
                    if (notificationManager.getNotificationChannel("voip2") != null) {
                        notificationManager.deleteNotificationChannel("voip2");
                    }
                }

                NotificationChannel channel = new NotificationChannel(channelId, channelName,
                        importance);
                channel.setDescription(channelDescription);

                // The voip3 and download channels skip the light, vibration and lock-screen
                // settings and keep the platform defaults.
                if (!channelId.equals("voip3") && !channelId.equals("download")) {
                    channel.enableLights(true);
                    // Sets the notification light color for notifications posted to this
                    // channel, if the device supports this feature.
                    channel.setLightColor(LIGHT_COLOR);
                    channel.enableVibration(true);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    channel.setBypassDnd(false);
                }
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Returns null when the message or its body is missing, or when parsing fails for any reason
     * (the failure is logged).
     */
    @Nullable
    public static ToDoDialogEntry decodeToDoDialogEntry(@Nullable MessageChat chatMessage) {
        if (chatMessage == null || TextUtils.isEmpty(chatMessage.getMsgBody())) {
            return null;
        }
        ToDoDialogEntry messageEntry = null;
        try {
            ToDoAppMsgEngine.Description description =
                    JSON.parseObject(chatMessage.getMsgBody(), ToDoAppMsgEngine.Description.class);
            // The body is parsed a second time with org.json only to test whether the key is
            // present. If count_normal is absent it would keep its field default, so -1 is set to
            // mark it as absent.
            JSONObject object = new JSONObject(chatMessage.getMsgBody());
            if (!object.has("count_normal")) {
                description.setCount_normal(-1);
            }
            String timeStr;
            // The time shown prefers the stored task's remind time, which is already in
            // milliseconds. Next comes edit_time, which is in seconds and is multiplied by 1000
            // (for example 60 becomes 60000 ms). Last comes the current time.
            OATask oaTask = TaskLogic.getInstance().getTaskByTdid(description.getTdid());
            if (oaTask != null && oaTask.remindTime > 0) {
                timeStr = TaskLogic.getInstance().formatTaskTimeDefault(oaTask.remindTime);
            } else if (description.getEdit_time() > 0) {
                timeStr = TaskLogic.getInstance()
                        .formatTaskTimeDefault(description.getEdit_time() * 1000L);
            } else {
                timeStr = TaskLogic.getInstance()
                        .formatTaskTimeDefault(System.currentTimeMillis());
            }
            messageEntry = new ToDoDialogEntry(description.getTdid(), description.getTitle(),
                    timeStr, description.getCount_normal(), description.getType());
        } catch (Exception e) {
            LogUtil.w(TAG, "decodeDialogMessage:" + chatMessage.getMsgBody(), e);
        }
        return messageEntry;
    }

    /**
     * 获取实例方法
     */
    public static MessageNotifier getInstance() {
        // Only the first call creates the instance. The second null check inside the lock stops
        // two racing threads from each creating one.
        if (instance == null) {
            synchronized (MessageNotifier.class) {
                if (instance == null) {
                    instance = new MessageNotifier();
                }
            }
        }
        return instance;
    }

    public static void applySmallIcon(@NonNull NotificationCompat.Builder builder) {
        // The three manufacturers checked here get the full launcher icon. All other devices get
        // the notification logo drawable.
        if (DeviceInfo2.Rom.getManufacturer().equals("huawei")
                || DeviceInfo2.Rom.getManufacturer().equals("honor")
                || DeviceInfo2.Rom.getManufacturer().equals("xiaomi")) {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        } else {
            builder.setSmallIcon(R.drawable.ic_notification_logo);
        }
    }


    /**
     * 显示小助手类型消息
     *
     * @param assistantPushEntity 消息实体类
     */
    public void showAssistantNotification(AssistantPushEntity assistantPushEntity) {
        // HiApplication.context and settings are dereferenced below without a null check, so both
        // must already exist.
        if (notificationManager == null && HiApplication.context != null) {
            notificationManager =
                    (NotificationManager) HiApplication.context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Context context = HiApplication.context;

        PendingIntent pendingIntent = createAssistantPendingIntent(context, assistantPushEntity);

        // The assistant notification goes to the group-app channel, which is created here if it is
        // missing.
        String channelId = context.getString(R.string.hi_group_app_channel_id);

        createChannel(context, channelId);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                context, channelId);

        notificationBuilder.setContentTitle(assistantPushEntity.getTitle())
                .setContentText(assistantPushEntity.getContent())
                .setTicker(assistantPushEntity.getContent())
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setOngoing(true)
                .setContentIntent(pendingIntent);
        applySmallIcon(notificationBuilder);

        // 按系统设置开启声音或震动
        if (HiApplication.settings.shock
                && HiApplication.settings.sound) {
            // 铃声加震动
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE
                    | Notification.DEFAULT_SOUND);
        } else if (HiApplication.settings.shock) {
            // 震动
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        } else if (HiApplication.settings.sound) {
            // 铃声
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }
        Notification notification = notificationBuilder.build();
        // Plain assignment replaces every flag the builder set, so the result is only auto-cancel
        // and the notification can be swiped away.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        Map<String, String> params = UrlParamParser.parse(assistantPushEntity.getLog());
        // The notification id comes from the logSource parameter of the log string. Nothing is
        // posted without it, and a non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        String pushId = params.get("logSource");
        if (notificationManager != null && !TextUtils.isEmpty(pushId)) {
            notificationManager.notify(toNotifyId(Long.parseLong(pushId)), notification);
        }

    }

    /**
     * Messages of these two types are posted without sound or vibration, because postNotification
     * skips the defaults for them.
     */
    public static boolean isSpecialMessageType(int msgAType) {
        return msgAType == 43 || msgAType == 71;
    }

    /**
     * 发送通知到notification bar
     *
     * @param receiptVisible 是否显示回执信息
     * @param isAt 是否显示@信息
     * @param isAtAll 是否显示@所有人信息
     * @param chatId 会话id
     * @param groupId 群id
     * @param groupName 群名称
     * @param fromName 发送者名称
     * @param fromId 未读消息数
     * @param addFollowTip 是否添加“当前会话”前缀
     * @param chat 消息对象
     * @param notifyId 通知id，为0时生成新的通知id
     */
    public void showNotification(boolean receiptVisible, boolean isAt, boolean isAtAll, final long chatId, long groupId,
            String groupName, String fromName, int fromId, boolean addFollowTip, MessageChat chat, int notifyId) {

        // 返回一个可用的通知内容
        final String content = MessageChatNotifier.buildNotificationText(chat);
        // The body text is built before the settings check, so chat must be non-null even when
        // push is off.
        final int chatType = chat.getMsgType();
        final boolean isSpecialMessageType = isSpecialMessageType(chat.getMsgAType());
        LogUtil.w(TAG, "showNotification " + chatType + ':' + chatId + ':'
                + groupId);

        // Rerolled before the early return, so the request code changes on every call. Distinct
        // request codes stop FLAG_UPDATE_CURRENT from overwriting the extras of an older
        // notification's intent.
        refreshRandomNotifyId();
        final Context context = HiApplication.context;
        // Posts nothing when push is disabled in settings or the application context is missing.
        if (HiApplication.settings == null || !HiApplication.settings.push
                || HiApplication.context == null) {
            LogUtil.w(TAG,
                    "showNotification " + HiApplication.settings + ":"
                            + (HiApplication.settings == null ? null : HiApplication.settings.push) + ":"
                            + (HiApplication.context == null));
            return;
        }

        final CharSequence atPrefix = GroupAtUtil.getAtPrefix(context, isAt, isAtAll);
        final CharSequence receiptPrefix = GroupAtUtil.getReceiptPrefix(context);

        if (notificationManager == null && HiApplication.context != null) {
            notificationManager =
                    (NotificationManager) HiApplication.context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        String text;
        String tiker;
        Intent intent;
        CharSequence title = fromName;
        long sessionId = chatId;
        // 有回执或@信息时添加提示前缀
        final SpannableStringBuilder ssb = new SpannableStringBuilder();

        // The prefixes are appended in a fixed order: follow-conversation tip, then receipt, then
        // @ mention. The @ prefix is appended only when it is non-empty.
        if (addFollowTip) {
            ssb.append(Utils.getStyledText(context, R.string.follow_conversation_tip));
        }
        if (receiptVisible) {
            ssb.append(receiptPrefix);
        }
        if ((isAt || isAtAll) && !TextUtils.isEmpty(atPrefix)) {
            ssb.append(atPrefix);
        }
        // An empty builder becomes "", so concatenation adds nothing. Joining it into the String
        // text and ticker keeps only its characters, while notifyInfo keeps the styled spans for
        // the content info.
        CharSequence infoPrefix = ssb.length() > 0 ? ssb : "";

        // The count appears only above 1, so 5 renders as "[5]" and a single message has no count.
        String countPrefix =
                fromId > 1 ? String.format(Locale.getDefault(), COUNT_FORMAT, fromId) : "";

        // For count 3, no prefix, sender A, group G and content hi, the ticker is "[3]A: hi" and
        // the text is "[3]A(G)hi". The group id then becomes both the session for the notify id
        // and the avatar key.
        if (chatType == 2) {
            // 群聊会话
            tiker = countPrefix + infoPrefix + fromName + SEPARATOR + content;
            text = infoPrefix + countPrefix + fromName + "(" + groupName + ")" + content;
            intent = new Intent(context, Chat.class);
            intent.putExtra("chat_intent_type", 2);
            intent.putExtra("chatUserImid", groupId);
            intent.putExtra("chat_unread_nums", fromId);
            title = groupName;
            sessionId = groupId;
        } else if (chatType == 6) {
            tiker = countPrefix + infoPrefix + fromName + SEPARATOR + content;
            text = infoPrefix + countPrefix + fromName + "(" + groupName + ")" + content;
            intent = new Intent(context, Chat.class);
            intent.putExtra("chat_intent_type", 6);
            intent.putExtra("chatUserImid", groupId);
            intent.putExtra("chat_unread_nums", fromId);
            sessionId = groupId;
            title = groupName;
        } else if (chatType == 7) {
            // 公众号会话
            text = countPrefix + content;
            if (chat.getMsgAType() != 74) {
                PublicAccount acct = PublicAccountLogic
                        .getInstance().getCachedAccountByPuid(chatId);
                intent = new Intent(context, Chat.class);
                intent.putExtra("chatUserImid", chatId);
                // The account name comes from the cache only. It falls back to an empty string
                // when the account is not cached.
                intent.putExtra("chat_intent_group_entity", acct != null ? acct.getName() : "");
                intent.putExtra("chat_intent_type", 7);
                intent.putExtra("chat_unread_nums", fromId);
            } else {
                // Type 74 opens the main screen instead of a chat. It passes every cached to-do
                // entry, so earlier unopened reminders arrive together with this one.
                intent = new Intent(context, MainActivity.class);
                final ToDoDialogEntry toDoDialogEntry = decodeToDoDialogEntry(chat);
                if (toDoDialogEntry != null) {
                    LogUtil.i(TAG, "ToDoDialogEntry info:" + toDoDialogEntry);
                    TaskLogic.ToDoDialogCache.addEntry(toDoDialogEntry);
                    intent.putParcelableArrayListExtra("todo_alert_message", TaskLogic.ToDoDialogCache
                            .getEntries());
                } else {
                    LogUtil.w(TAG, "ToDoDialogEntry null:" + chat.getMsgBody());
                }
            }
            tiker = text;
        } else {
            // 私聊会话
            text = infoPrefix + countPrefix + content;
            intent = new Intent(context, Chat.class);
            intent.putExtra("chat_intent_type", 1);
            intent.putExtra("chatUserImid", chatId);
            intent.putExtra("chat_unread_nums", fromId);
            tiker = text;
        }

        // NEW_TASK is needed because the activity starts from a non-activity context. SINGLE_TOP
        // with CLEAR_TOP reuses a Chat already on top instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);

        // API 31+ requires an explicit mutability flag. FLAG_UPDATE_CURRENT refreshes the extras
        // when the request code and intent match an existing one.
        final PendingIntent contentIntent =
                PendingIntent.getActivity(context, randomNotifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_IMMUTABLE);

        // The lambdas below can capture only effectively final locals, and text, tiker and title
        // are reassigned in the branches above, so final copies are taken here.
        final String text1 = text;
        final CharSequence groupname = title;
        final String abstractNotifyContent = tiker;
        final CharSequence notifyInfo = infoPrefix;

        // A notifyId of 0 means a new notification under the session's computed id. Any other
        // value updates the notification that already has that id.
        if (notifyId == 0) {
            final int notifyIdReserved = computeNotifyId(chatType, sessionId);
            // The chat is cached under the reserved id only for types 1, 2, 6 and 7, and only when
            // the employee lookup by message id finds nothing or the reply flag is set.
            if ((EmployeeLogic.getInstance().getEmployeeFromDb(chat.getMsgId()) == null || chat.isReplyFlagSet())
                    && (chatType == 1 || chatType == 2 || chatType == 6 || chatType == 7)) {
                IntKeyEntityCache.getInstance().put(notifyIdReserved, chat);
            }
            // Posting happens in the avatar callback, which may run after this method returns.
            FrescoImageLoader.getInstance().loadAvatar(context, chat.getHeadUrl(),
                    chatType, sessionId, GroupLogic.getInstance().getFirstCharacter(groupName),
                    bitmap -> showNotificationWithBitmap(notifyIdReserved, text1, groupname, abstractNotifyContent,
                            contentIntent, notifyInfo, fromId, isSpecialMessageType, bitmap));
        } else {
            FrescoImageLoader.getInstance().loadAvatar(context, chat.getHeadUrl(),
                    chatType, sessionId, GroupLogic.getInstance().getFirstCharacter(groupName),
                    bitmap -> showUpdateNotificationWithBitmap(notifyId, text1, groupname, abstractNotifyContent,
                            contentIntent, notifyInfo, fromId, isSpecialMessageType, bitmap));
            // The cached chat for the updated id is removed from the hot map right after the
            // avatar load is requested, not after posting. Exceptions from the removal are logged
            // and not rethrown.
            CacheEntity<Integer, MessageChat> entries = IntKeyEntityCache.getInstance().getEntries();
            if (entries != null && !entries.isEmpty()) {
                Map<Integer, MessageChat> hotMap = entries.getHotMap();
                if (hotMap != null && !hotMap.isEmpty()) {
                    LogUtil.d(TAG, "showUpdateNotification remove=== :" + hotMap);
                    try {
                        hotMap.remove(notifyId);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "e ==== " + e.getMessage() + ",msgNotifyId === " + notifyId);
                    }
                }
            }
        }
    }

    public final void refreshRandomNotifyId() {
        // Math.random() is below 1, so the product stays below 1001 and truncation gives an id
        // from 1000 to 2000 inclusive.
        randomNotifyId = (int) (Math.random() * 1001 + 1000);
    }


    /**
     * 显示系统消息通知
     *
     * @param systemMessageRecord 消息实体
     */
    public void showSystemMessageNotification(TitledRecord systemMessageRecord) {
        // As with assistant notifications, context and settings must be non-null because they are
        // used without a check.
        if (notificationManager == null && HiApplication.context != null) {
            notificationManager =
                    (NotificationManager) HiApplication.context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        final Context context = HiApplication.context;
        // The pending intent opens the system-message screen with the record id as vid.
        PendingIntent pendingIntent = createSystemMessageIntent(context, systemMessageRecord.id);

        String channelId = context.getString(R.string.hi_sys_msg_channel_id);

        createChannel(context, channelId);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                context, channelId);

        notificationBuilder.setContentTitle(systemMessageRecord.title)
                .setContentText(systemMessageRecord.content)
                .setTicker(systemMessageRecord.content)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setOngoing(true)
                .setContentIntent(pendingIntent);
        applySmallIcon(notificationBuilder);

        // 按系统设置开启声音或震动
        if (HiApplication.settings.shock
                && HiApplication.settings.sound) {
            // 铃声加震动
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE
                    | Notification.DEFAULT_SOUND);
        } else if (HiApplication.settings.shock) {
            // 震动
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        } else if (HiApplication.settings.sound) {
            // 铃声
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }

        Notification notification = notificationBuilder.build();
        // Replaces the builder's flags, including ongoing, with auto-cancel alone.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        if (notificationManager != null) {
            // The fixed id means each new system message replaces the one already shown.
            notificationManager.notify(NOTIFY_ID_SYSTEM_MESSAGE, notification);
        }
    }

    /**
     * 根据透传参数进行跳转
     *
     * @param context 上下文
     * @param assistantPushEntity 消息实体
     */
    public final void handleAssistantPush(
            final Context context,
            final AssistantPushEntity assistantPushEntity) {
        LogUtil.d(TAG, "superAideOption jumpToJsPrompt: " + assistantPushEntity);
        // Clears any intent stashed for after login, so a deferred push is not replayed once it
        // has been handled here.
        LoginLogic.getInstance().setIntent(null);
        if (TextUtils.isEmpty(assistantPushEntity.getApiName())) {
            LogUtil.w(TAG, "jumpByScheme:: apiName is null");
            return;
        }
        // Returns with a toast when the version is empty or parses to more than 75. A non-numeric
        // version makes Integer.parseInt throw.
        if (TextUtils.isEmpty(assistantPushEntity.getVersion())
                || 75 < Integer.parseInt(assistantPushEntity.getVersion())) {
            LogUtil.w(TAG, "jumpByScheme:: version is too low " + assistantPushEntity.getVersion());
            ToastUtils.showShortResToast(context, R.string.scheme_not_support_version);
            return;
        }
        if (TextUtils.isEmpty(assistantPushEntity.getData())) {
            LogUtil.w(TAG, "jumpByScheme:: data is null");
            return;
        }
        // The bridge call runs before the log check, so a missing log skips only the analytics
        // report below.
        final JssdkBridge crossBridge = new JssdkBridge(context, 5);
        crossBridge.invoke(assistantPushEntity.getApiName(),
                assistantPushEntity.getData(), new JssdkCallback() {
                    @Override
                    public void onResult(Object... args) {
                        // The callback ignores its arguments and shows its fixed toast only when
                        // the API is the inner-app open call.
                        if ("BdHiJs.service.innerapp.open".equalsIgnoreCase(assistantPushEntity.getApiName())) {
                            Utils.showToast("\u5f88\u62b1\u6b49\uff0c\u6839\u636e\u4f60\u7684\u63cf\u8ff0\u6ca1\u6709\u627e\u5230\u76f8\u5173\u5185\u5bb9\uff0c\u4f60\u53ef\u4ee5\u6362\u4e00\u4e2a\u5e94\u7528\u8bd5\u8bd5\u3002");
                        }
                    }
                });

        if (TextUtils.isEmpty(assistantPushEntity.getLog())) {
            LogUtil.w(TAG, "jumpByScheme:: log is null");
            return;
        }
        Map<String, String> params = UrlParamParser.parse(assistantPushEntity.getLog());
        // The initial value is overwritten on both branches: logSource "19" gives ordinary, and
        // anything else, missing included, gives application.
        String mode = "ordinary";
        if (Objects.equals(params.get("logSource"), "19")) {
            mode = "ordinary";
        } else {
            mode = "application";
        }
        // The data string is also parsed as URL parameters, but only to read appAgentId for the
        // report.
        Map<String, String> paramPage =
                UrlParamParser.parse(assistantPushEntity.getData());
        SoBigDataReport.builder("17001.1.90").setType("click")
                .putString("pushId", params.get("logId"))
                .putString("pushType", mode)
                .putString("appid", paramPage.get("appAgentId")).send();
    }

    /**
     * 取消所有通知消息
     */
    public void cancelAllNotifications() {
        // Fetches the manager lazily like the other entry points. A SecurityException from
        // cancelAll is logged and not rethrown.
        LogUtil.w(TAG, "Cancel All notifications.");
        if (notificationManager == null && HiApplication.context != null) {
            notificationManager = (NotificationManager) HiApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (notificationManager != null) {
            try {
                notificationManager.cancelAll();
                LogUtil.w(TAG, "notificationManager.cancelAll() end");
            } catch (SecurityException e) {
                LogUtil.e(TAG, "Cancel All notifications.", e);
            }
        } else {
            LogUtil.w(TAG, "cancelAllNotification null notificationManager");
        }

        // The cache of chats by notify id is cleared even when no manager was available, so no
        // cached chat outlives its notification.
        IntKeyEntityCache.getInstance().clear();

    }

    /**
     * 下拉限制封装：判断是否在聊天状态
     *
     */
    public boolean isChatForeground(long vid, final int type) {
        // A missing context, an app in the background or a locked screen all count as not in the
        // chat.
        Context context = HiApplication.context;
        if (context == null) {
            return false;
        }

        if (ActivityMonitor.getInstance().isInBackground()) {
            return false;
        }

        if (Utils.isScreenLocked(context)) {
            return false;
        }

        //当前会话判断
        if (ChatLogic.getInstance().getCurrentChatId() == vid) {
            // Types 1, 4 and 5 count as one family, so an incoming type 4 matches an open type 1
            // chat with the same id. Any other type must match the current type exactly.
            if (type != 1 && type != 4 && type != 5) {
                return ChatLogic.getInstance().getCurrentChatType() == type;
            }
            return ChatLogic.getInstance().getCurrentChatType() == 1
                    || ChatLogic.getInstance().getCurrentChatType() == 4
                    || ChatLogic.getInstance().getCurrentChatType() == 5;
        }
        return false;

    }

    /**
     * 创建通知对应的PendingIntent
     *
     * @param context 上下文
     * @param assistantPushEntity 消息实体
     */
    public PendingIntent createAssistantPendingIntent(Context context,
            AssistantPushEntity assistantPushEntity) {
        // Opens the entrance activity with the whole entity as a serializable extra, which
        // handlePushIntent reads back under the same key.
        Intent intent = new Intent(context, QrCodeEntrance.class);
        intent.setAction(Intent.ACTION_VIEW);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("assistant_push", assistantPushEntity);
        // The fixed request code plus FLAG_UPDATE_CURRENT keep only one assistant intent pending.
        // Tapping an older assistant notification delivers the newest entity.
        return PendingIntent.getActivity(context,
                REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 创建系统消息对应的PendingIntent
     *
     * @param context 上下文
     * @param vid 创建系统消息id
     */
    public final PendingIntent createSystemMessageIntent(Context context, long vid) {
        Intent intent = new Intent(context, SystemMessage.class);
        // setFlags replaces earlier flags, so the intent ends with NEW_TASK alone. The shared
        // request code means a newer system message updates the vid of the one pending.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("vid", vid);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context,
                REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 获取int类型的messageid
     *
     * @param pushId 消息ID
     */
    public static int toNotifyId(long pushId) {
        // Keeps the last three digits: 123456 becomes 456. Non-negative ids fall in 0 to 999,
        // below the 1000-based session bands. A negative id gives a negative result.
        return (int) (pushId % 1000);
    }

    /**
     * 显示包含头像的消息通知
     *
     * @param notifyId 通知id
     * @param contentIntent intent对象，可启动aty或service
     * @param info 附加信息
     * @param fromId 未读消息数
     * @param isSpecialMessageType 是否特殊消息
     * @param bitmap 大头像
     */
    private void showNotificationWithBitmap(int notifyId, CharSequence text, CharSequence title,
                                            String abstractNotifyContent, PendingIntent contentIntent, CharSequence info, int fromId,
                                            boolean isSpecialMessageType, Bitmap bitmap) {
        // Note the argument order: bitmap comes before fromId here, the reverse of this method's
        // own parameters.
        postNotification(notifyId, text, title, abstractNotifyContent, contentIntent, info, bitmap, fromId, isSpecialMessageType);
    }

    /**
     * 显示包含头像的消息通知
     *
     * @param notifyId 通知id
     * @param contentIntent intent对象，可启动aty或service
     * @param info 附加信息
     * @param fromId 未读消息数
     * @param isSpecialMessageType 是否 特殊消息
     * @param bitmap 大头像
     */
    private void showUpdateNotificationWithBitmap(int notifyId, CharSequence text, CharSequence title,
                                                  String abstractNotifyContent, PendingIntent contentIntent, CharSequence info, int fromId,
                                                  boolean isSpecialMessageType, Bitmap bitmap) {

        // Forwards with the same argument reordering as the new-notification path, so both paths
        // post identically.
        postNotification(notifyId, text, title, abstractNotifyContent, contentIntent, info, bitmap, fromId, isSpecialMessageType);
    }

    /**
     *
     * 发送通知到notification bar
     *
     * @param notifyId 通知id
     * @param contentIntent intent对象，可启动aty或service
     * @param info 附加信息
     * @param fromId 未读消息数
     * @param isSpecialMessageType 是否特殊消息
     * @param bitmap 大图像
     */
    public final void postNotification(int notifyId, CharSequence text, CharSequence title,
                                       CharSequence abstractNotifyContent, PendingIntent contentIntent, CharSequence info,
                                       Bitmap bitmap, int fromId, boolean isSpecialMessageType) {
        // Context, settings and notificationManager must all be non-null here, and info must be
        // non-null too, because "".contentEquals(null) throws NullPointerException.
        Context context = HiApplication.context;

        String channelId = context.getString(R.string.hi_msg_channel_id);

        createChannel(context, channelId);

        // 无信息模式
        NotificationCompat.Builder notificationBuilder;
        LogUtil.d(TAG, "ShowDetail::notify --- > showDetail: "
                + HiApplication.settings.showDetail);
        // With details hidden, the notification shows the app label and a generic count. Exactly 1
        // uses the singular string; any other count is formatted into the plural string.
        if (!HiApplication.settings.showDetail) {
            String title0 = ApplicationInfoUtil.getAppLabel(context);
            String content = fromId == 1 ? context
                    .getString(R.string.message_status_bar_notification_info)
                    : context.getString(R.string.message_status_bar_notification_infos, fromId);
            // An empty info becomes null so no blank content info is shown. setLights applies only
            // below API 26, where channels do not govern the light.
            notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setLargeIcon(bitmap)
                    .setContentInfo("".contentEquals(info) ? null : info)
                    .setContentTitle(title0)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setNumber(fromId)
                    .setLights(LIGHT_COLOR, LIGHT_ON_MS, LIGHT_OFF_MS)
                    .setOngoing(true)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setContentIntent(contentIntent);
            applySmallIcon(notificationBuilder);
            if (!isSpecialMessageType && !SettingLogic.getInstance().isDontDisturbActive()) {
                // 按系统设置开启声音或震动
                if (HiApplication.settings.shock
                        && HiApplication.settings.sound) {
                    // 铃声加震动
                    notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE
                            | Notification.DEFAULT_SOUND);
                } else if (HiApplication.settings.shock) {
                    // 震动
                    notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                } else if (HiApplication.settings.sound) {
                    // 铃声
                    notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
                }
            }
        } else {
            // In detail mode the ticker is the full text, while the body shows the ticker-style
            // summary passed in as abstractNotifyContent.
            notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setLargeIcon(bitmap)
                    .setTicker(text).setContentInfo("".contentEquals(info) ? null : info)
                    .setContentTitle(title).setContentText(abstractNotifyContent)
                    .setAutoCancel(true).setNumber(fromId).setLights(LIGHT_COLOR,
                            LIGHT_ON_MS, LIGHT_OFF_MS)
                    .setOngoing(true).setContentIntent(contentIntent);
            applySmallIcon(notificationBuilder);
            // As with details hidden, sound and vibration stay off while do-not-disturb is active.
            if (!isSpecialMessageType && !SettingLogic.getInstance().isDontDisturbActive()) {
                // 按系统设置开启声音或震动
                if (HiApplication.settings.shock
                        && HiApplication.settings.sound) {
                    // 铃声加震动
                    notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE
                            | Notification.DEFAULT_SOUND);
                } else if (HiApplication.settings.shock) {
                    // 震动
                    notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                } else if (HiApplication.settings.sound) {
                    // 铃声
                    notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
                }
            }
        }
        // Both manufacturer branches assign the same value. Assignment drops the builder's ongoing
        // flag, and auto-cancel is added back on the next line.
        Notification notication = notificationBuilder.build();
        if ("xiaomi".equals(DeviceInfo2.Rom.getManufacturer())) {
            notication.flags = Notification.FLAG_SHOW_LIGHTS;
        } else {
            notication.flags = Notification.FLAG_SHOW_LIGHTS;
        }
        notication.flags |= Notification.FLAG_AUTO_CANCEL;
        LogUtil.i("HiBadge", "setBadgeNumForXiaomi from MessageBox");
        // The unread count is attached to the notification before posting, so the launcher badge
        // reflects fromId.
        BadgeManager.getInstance().setBadgeNumForXiaomi(fromId, notication);
        try {
            notificationManager.notify(notifyId, notication);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "", e);
            String msg = e.getMessage();
            // Only a failure to copy the large bitmap into the parcel is retried, with the large
            // icon removed. Other runtime errors are only logged, and an exception from the retry
            // itself propagates.
            if (msg != null && msg.contains("Could not copy bitmap to parcel blob")) {
                notificationBuilder.setLargeIcon((Bitmap) null);
                notication = notificationBuilder.build();
                notication.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(notifyId, notication);
            }
        }

        // The manufacturers listed here are not recorded in notifyIds. All others are added once
        // per id.
        switch (DeviceInfo2.Rom.getManufacturer()) {
            case "meizu":
            case "honor":
            case "huawei":
            case "vivo":
            case "oppo":
            case "realme":
            case "oneplus":
                break;
            default:
                if (!notifyIds.contains(notifyId)) {
                    notifyIds.add(notifyId);
                }
                break;
        }
    }

    /**
     * 处理小助手发出的消息
     *
     * @param context 上下文
     * @param superAideOption 消息体
     */
    public final void handlerAideOptionString(Context context, String superAideOption) {
        LogUtil.d(TAG, "superAideOption: " + superAideOption);
        // Accepts either a whole parameter string carrying superAideOption, which is unwrapped
        // first, or the bare option value. A null argument throws on contains.
        if(superAideOption.contains("superAideOption")){
            superAideOption = UrlParamParser.parse(superAideOption).get("superAideOption");
        }
        if(TextUtils.isEmpty(superAideOption)){
            return;
        }
        // The payload is nested three levels deep: superAideOption holds option, option holds
        // param, and param is JSON for AssistantPushEntity. Any missing level ends the call
        // silently.
        Map<String, String> params =
                UrlParamParser.parse(superAideOption);
        String aideOption = params.get("option");
        if(TextUtils.isEmpty(aideOption)){
            return;
        }
        Map<String, String> params2 =
                UrlParamParser.parse(aideOption);
        String type = params2.get("type");
        String param = params2.get("param");
        if(TextUtils.isEmpty(param)){
            return;
        }
        // Fastjson maps param's fields onto the entity, and malformed JSON throws out of this
        // method.
        AssistantPushEntity assistantPushEntity = JSON.parseObject(param, AssistantPushEntity.class);
        handleAssistantPush(context,assistantPushEntity);
    }

    /**
     * 处理消息推送的回调
     *
     * @param context 上下文
     * @param intent 需要处理的intent
     * @return 已处理返回-1，否则返回0
     */
    public int handlePushIntent(Context context, Intent intent) {
        LogUtil.d(TAG, "superAideOption Manufacturer\uff1a" + DeviceInfo2.Rom.getManufacturer());
        // Returns -1 both for a null intent and for a handled push, and 0 only when nothing
        // matched.
        if (intent == null) {
            return -1;
        } else {
            AssistantPushEntity assistantPushEntity =
                    (AssistantPushEntity) intent
                            .getSerializableExtra("assistant_push");
            if (assistantPushEntity != null) {
                // A corp manager has the push handled at once. Otherwise the intent is stashed in
                // LoginLogic, and handleAssistantPush clears it later.
                if (CorpLogic.getInstance().isCorpManager()) {
                    handleAssistantPush(context, assistantPushEntity);
                } else {
                    LoginLogic.getInstance().setIntent(intent);
                }
                return -1;
            } else {
                // Each manufacturer delivers the option differently: inside the push SDK message
                // content, as a bundle extra, or as a string extra. Unlisted manufacturers fall
                // through to 0.
                switch (DeviceInfo2.Rom.getManufacturer()) {
                    case "xiaomi": {
                        MiPushMessage miPushMessage = (MiPushMessage) intent.getSerializableExtra("key_message");
                        if (miPushMessage != null) {
                            // The content is passed on whole, and handlerAideOptionString unwraps
                            // the superAideOption parameter from it.
                            if (!TextUtils.isEmpty(miPushMessage.getContent())
                                    && miPushMessage.getContent().contains("superAideOption")) {
                                handlerAideOptionString(context, miPushMessage.getContent());
                                return -1;
                            }
                        }
                        break;
                    }
                    case "huawei":
                    case "honor": {
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            String superAideOption = bundle.getString("superAideOption");
                            if (!TextUtils.isEmpty(superAideOption)) {
                                handlerAideOptionString(context, superAideOption);
                                return -1;
                            }
                        }
                        break;
                    }
                    case "meizu": {
                        String superAideOption = intent.getStringExtra("superAideOption");
                        if (!TextUtils.isEmpty(superAideOption)) {
                            handlerAideOptionString(context, superAideOption);
                            return -1;
                        }
                        break;
                    }
                    default:
                        break;
                }

            }
        }
        return 0;
    }

    /**
     * 创建通知
     *
     * @param context 上下文
     * @param title 标题
     * @param content 内容
     * @param activitySupplier 拉起activity
     */
    public <T extends BaseActivity> Notification createForegroundNotification(Context context,
            String title,
            String content, Class<T> activitySupplier) {
        // Uses the platform builder, not the compat one, so a channel id is required on API 26+.
        Notification.Builder builder = null;
        Intent intent = new Intent(context.getApplicationContext(), activitySupplier);

        int os = Build.VERSION.SDK_INT;
        // Request code 0 plus FLAG_UPDATE_CURRENT means a later call for the same activity class
        // updates the intent already pending.
        PendingIntent pi = PendingIntent.getActivity(context.getApplicationContext(),
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (os >= 26) {
            createChannel(context, "foreground_service");
            builder = new Notification.Builder(context.getApplicationContext(), "foreground_service");
        } else {
            builder = new Notification.Builder(context.getApplicationContext());
        }

        builder.setContentIntent(pi);
        builder.setCategory(Notification.CATEGORY_LOCATION_SHARING);
        Notification notification =
            builder.setContentTitle(title)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(content)
                .setAutoCancel(false).build();
        // Assignment replaces any defaults with sound only, and auto-cancel is off so the
        // notification stays while the service runs.
        notification.defaults = Notification.DEFAULT_SOUND;
        return notification;
    }

}
