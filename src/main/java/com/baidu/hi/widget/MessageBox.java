/*
 * Posts, replaces and cancels the app's status bar notifications for chat messages and system
 * messages, all through one lazily created singleton. buildNotification turns a Message2 into a
 * summary, a ticker, a tap PendingIntent, an avatar and a notification id. It then hands them to
 * showNotification, which makes sure the message channel exists, builds the notification from the
 * detail, sound and vibration settings, and posts it. Ids posted on manufacturers other than the
 * listed ones are recorded in notifiedIds, so cancelNotifications can withdraw exactly those
 * later. System messages take a separate path with their own channel, a fixed id, and a broadcast
 * receiver registered on first use that opens the system message screen.
 */
package com.baidu.hi.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import android.text.SpannableStringBuilder;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.activities.SystemMessage;
import com.baidu.hi.entity.GroupEntity;
import com.baidu.hi.entity.Message2;
import com.baidu.hi.entity.SysMessage;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.AccountLogic;
import com.baidu.hi.logic.MessageTextHelper;
import com.baidu.hi.mdc.interpreter.utils.StringUtils;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.task.models.ToDoDialogEntry;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.AccountHelper;
import com.baidu.hi.utils.AvatarLoader;
import com.baidu.hi.utils.BadgeManager;
import com.baidu.hi.utils.ContactNameHelper;
import com.baidu.hi.utils.DeviceInfoHolder;
import com.baidu.hi.utils.IpValidator;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.xpmsg.ToDoAppMsgEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * Builds and shows the app's status bar notifications.  You can't instantiate this class directly;
 * instead, you retrieve it through 'MessageBox.getInstance()'.
 */
public class MessageBox {

    private static final String TAG = "MessageBox";

    /**
     * Wrapped in a synchronized list so that single add, contains and clear calls are atomic;
     * cancelNotifications snapshots it before iterating.
     */
    private final List<Integer> notifiedIds = Collections.synchronizedList(new ArrayList<>());

    /**
     * 用于切换PendingIntent的识别码
     */
    private int requestCode = 1001;

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed object to
     * other threads.
     */
    private volatile static MessageBox instance;

    /**
     * Cached manager shared by every path here, filled by whichever method needs it first; it
     * stays null while HiApplication.context is null.
     */
    private NotificationManager notificationManager;

    /**
     * Registered once on the application context and kept for the life of the process.
     */
    private NotificationClickBroadcastReceiver clickReceiver;

    private MessageBox() {
    }

    /**
     * Get the notification (status bar) manager
     */
    public static MessageBox getInstance() {
        // The unsynchronized check keeps later calls lock-free, and the second check inside the
        // lock stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (MessageBox.class) {
                if (instance == null) {
                    instance = new MessageBox();
                }
            }
        }
        return instance;
    }

    public void cancelNotifications() {
        LogUtil.i(TAG, "Cancel notifications.");

        // Cancels only the ids this class recorded and leaves other notifications in place. For
        // the three manufacturer names in the first cases nothing is cancelled; this matches
        // showNotification, which gives those devices random ids and doesn't record them.
        switch (DeviceInfoHolder.deviceInfo.getManufacturer().toLowerCase(Locale.ROOT)) {
            case "huawei":
                break;
            case "oppo":
            case "vivo":
                break;

            case "xiaomi":
            default: {
                if (null == notificationManager && HiApplication.context != null) {
                    notificationManager = (NotificationManager) HiApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
                }
                if (null != notificationManager) {
                    // Takes a snapshot and clears the shared list first, so the loop never
                    // iterates the synchronized list while another thread could be adding to it.
                    List<Integer> copy = new ArrayList<>(notifiedIds);
                    notifiedIds.clear();

                    for (Integer id : copy) {
                        notificationManager.cancel(id);
                    }
                }
                break;
            }
        }
    }

    /**
     * Unlike cancelNotifications, removes every notification this app has posted, whatever the
     * manufacturer or the recorded ids, and leaves notifiedIds untouched.
     */
    public void cancelAllNotifications() {
        LogUtil.i(TAG, "Cancel All notifications.");
        if (null == notificationManager && HiApplication.context != null) {
            notificationManager = (NotificationManager) HiApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (null != notificationManager) {
            notificationManager.cancelAll();
        }
    }

    /**
     * Messages with either of these subtypes are posted silently: showNotification skips the sound
     * and vibration defaults for them.
     */
    private static boolean isSpecialMessageType(final int subType) {
        return subType == 43 || subType == 71;
    }

    /**
     * Picks a new request code before each chat notification. With a fixed code, every tap intent
     * to the same activity would map to one PendingIntent, and FLAG_UPDATE_CURRENT would make
     * earlier notifications open with the latest extras.
     */
    private void randomizeRequestCode() {
        // Math.random() is in [0, 1), so the product stays below 1001 and the cast floors it;
        // results run from 1000 to 2000 inclusive. For example, 0.9995 gives 1000 + 1000.4995,
        // which truncates to 2000.
        requestCode = (int) (1000 + (Math.random() * (2001 - 1000)));
    }

    /**
     * 构造状态栏消息
     */
    public Notification buildNotification(
            boolean isName,         // 是否名字
            boolean isDisplayName,  // 是否显示
            long chatId,            // chatID
            long userId,            // userID
            String chatName,        // GroupName
            String userName,        // PraiseName/DisplayName
            int messageCount,
            boolean followUnread,
            Message2 msg) {
        // Returns null without posting anything when the push setting is off or
        // HiApplication.context is null; otherwise it returns the notification that was posted.
        String msgInfo = MessageTextHelper.getNotificationText(msg);
        final int messageType = msg.getMsgType();
        // msg must be non-null, since its fields are read before any check; subtypes 43 and 71
        // make the notification silent.
        boolean specialMessageType = isSpecialMessageType(msg.getMsgSubType());
        String ticker = "";
        String summary = "";
        CharSequence content;
        LogUtil.i(TAG, "show notification " + messageType + ":" + chatId + ":" + userId);
        Intent nIntent = null;
        // 每次通知重新设置请求码以有效切换Intent
        randomizeRequestCode();
        Context context = HiApplication.context;
        Notification n = null;
        PendingIntent activity = null;
        if (HiApplication.settings.push && HiApplication.context != null) {
            CharSequence displayName = ContactNameHelper.getDisplayNamePrefix(context);
            CharSequence aliasName = ContactNameHelper.getAliasNamePrefix(context);
            // Fills the shared manager here, because showNotification later uses it without a null
            // check.
            if (null == notificationManager && HiApplication.context != null) {
                notificationManager = (NotificationManager) HiApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // The prefix is built in this order: the follow-conversation tip when followUnread,
            // then the alias prefix when isName, then the display-name prefix when isDisplayName.
            // Any of them may be absent.
            SpannableStringBuilder sb = new SpannableStringBuilder();
            if (followUnread) {
                sb.append(Utils.getString(context, R.string.follow_conversation_tip));
            }
            if (isName) {
                sb.append(aliasName);
            }
            if (isDisplayName) {
                sb.append(displayName);
            }

            // An empty builder is swapped for "" so that showNotification can test it with
            // contentEquals and pass null as the content info.
            content = sb.length() > 0 ? sb : "";
            // The count tag appears only for more than one message: messageCount 3 gives "[3]",
            // while 1 or 0 gives "".
            String number = messageCount > 1 ? String.format(Locale.getDefault(), "[%1$d]", messageCount) : "";
            // Every branch assigns nIntent, so the setFlags call after the switch always has an
            // intent.
            switch (messageType) {
                // For types 2 and 6 the sender's name leads the text. With number "[3]", an empty
                // prefix, userName "A", chatName "G" and msgInfo "hi", the summary reads "[3]A:
                // hi" and the ticker reads "[3]A(G)hi".
                case 2: {
                    switch (DeviceInfoHolder.deviceInfo.getManufacturer().toLowerCase(Locale.ROOT)) {
                        case "huawei":
                            break;
                        case "meizu":
                        case "oppo":
                        case "vivo":
                            break;
                        case "xiaomi":

                        default:
                            break;
                    }
                    summary = number + content + userName + ": " + msgInfo;
                    ticker = content + number + userName + "(" + chatName + ")" + msgInfo;
                    nIntent = new Intent(context, Chat.class);
                    nIntent.putExtra("chat_intent_type", 2);
                    nIntent.putExtra("chatUserImid", userId);
                    nIntent.putExtra("chat_unread_nums", messageCount);
                    // After the texts are built, the title becomes the chat name and chatId
                    // becomes userId, so the avatar lookup and the notification id below are keyed
                    // by the user.
                    userName = chatName;
                    chatId = userId;
                    break;
                }
                // Same composition as type 2; only the chat_intent_type extra differs.
                case 6: {
                    switch (DeviceInfoHolder.deviceInfo.getManufacturer().toLowerCase(Locale.ROOT)) {

                        case "huawei":
                            break;
                        case "meizu":
                        case "oppo":
                        case "vivo":
                            break;
                        case "xiaomi":

                        default:
                            break;
                    }
                    summary = number + content + userName + ": " + msgInfo;
                    ticker = content + number + userName + "(" + chatName + ")" + msgInfo;
                    nIntent = new Intent(context, Chat.class);
                    nIntent.putExtra("chat_intent_type", 6);
                    nIntent.putExtra("chatUserImid", userId);
                    nIntent.putExtra("chat_unread_nums", messageCount);
                    userName = chatName;
                    chatId = userId;
                    break;
                }
                case 7: {
                    switch (DeviceInfoHolder.deviceInfo.getManufacturer().toLowerCase(Locale.ROOT)) {

                        case "huawei":
                            break;
                        case "meizu":
                        case "oppo":
                        case "vivo":
                            break;
                        case "xiaomi":

                        default:
                            break;
                    }
                    // Type 7 has no sender prefix: the summary is the count tag followed by the
                    // message text, and the ticker repeats it.
                    summary = number + msgInfo;
                    // Subtype 74 opens MainActivity with to-do entries instead of a chat. The
                    // decoded entry is added to the shared cache first, and then the full cached
                    // list is attached, not just this entry.
                    if (msg.getMsgSubType() == 74) {
                        nIntent = new Intent(context, MainActivity.class);
                        ToDoDialogEntry info = decodeToDoDialogEntry(msg);
                        if (null != info) {
                            LogUtil.i(TAG, "ToDoDialogEntry info:" + info.toString());
                            // 更新ToDoDialogEntry列表数据
                            TaskLogic.ToDoDialogCache.addEntry(info);
                            ArrayList<ToDoDialogEntry> infoList = TaskLogic.ToDoDialogCache.getEntries();
                            nIntent.putParcelableArrayListExtra("todo_alert_message", infoList);
                        } else {
                            // If decoding fails, the intent still opens MainActivity, just without
                            // the to-do extra.
                            LogUtil.w(TAG, "ToDoDialogEntry null:" + msg.getMsgBody());
                        }
                    } else {
                        GroupEntity group = GroupLogic.getInstance().getGroup(chatId);
                        nIntent = new Intent(context, Chat.class);
                        nIntent.putExtra("chatUserImid", chatId);
                        // The group name extra falls back to "" when the group isn't known
                        // locally.
                        nIntent.putExtra("chat_intent_group_entity", group != null ? group.getName() : "");
                        nIntent.putExtra("chat_intent_type", 7);
                        nIntent.putExtra("chat_unread_nums", messageCount);
                    }
                    ticker = summary;
                    break;
                }
                default: {
                    switch (DeviceInfoHolder.deviceInfo.getManufacturer().toLowerCase(Locale.ROOT)) {

                        case "huawei":
                            break;
                        case "meizu":
                        case "oppo":
                        case "vivo":
                            break;
                        case "xiaomi":

                        default:
                            break;
                    }
                    // Other types put the prefix before the count tag; an empty prefix, 2 messages
                    // and msgInfo "hi" give "[2]hi". The chat opens with intent type 1, keyed by
                    // chatId.
                    summary = content + number + msgInfo;
                    nIntent = new Intent(context, Chat.class);
                    nIntent.putExtra("chat_intent_type", 1);
                    nIntent.putExtra("chatUserImid", chatId);
                    nIntent.putExtra("chat_unread_nums", messageCount);
                    ticker = summary;
                    break;
                }
            }
            // Needed because the activity is started from a notification, outside any existing
            // activity task.
            nIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent, which is why
            // requestCode was randomized above. FLAG_IMMUTABLE stops the receiver from filling in
            // or changing the intent.
            activity = PendingIntent.getActivity(context, requestCode, nIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            //头像信息
            Bitmap bm = AvatarLoader.getInstance().getNotificationAvatar(context, msg.getAvatar(), messageType, chatId, chatName);
            // Stays 0 for message types that have no id band on the default path.
            int messageId = 0;
            // On the four listed manufacturers each notification gets a random id below 10000, so
            // notifications never replace one another and are not tracked for cancelNotifications.
            // Elsewhere each chat of a banded type has one fixed id, so a new message replaces
            // that chat's earlier notification.
            switch (DeviceInfoHolder.deviceInfo.getManufacturer().toLowerCase(Locale.ROOT)) {
                case "huawei":
                case "oppo":
                case "vivo":
                case "meizu":
                    Random r = new Random();
                    messageId = r.nextInt(10000);
                    break;
                case "xiaomi":
                default: {
                    switch (messageType) {
                        case 1:
                        case 4: {
                            // Ids fall into bands of 3000 per kind: types 1 and 4 use 1000 to
                            // 3999, types 2 and 6 use 4000 to 6999, and type 7 uses 7000 to 9999.
                            // For example, chatId 12345 of type 7 gives 12345 % 3000 = 345, so the
                            // id is 7345. For types 2 and 6, chatId here already holds the user
                            // id.
                            messageId = (int) (chatId % 3000) + 1000;
                            break;
                        }
                        case 2:
                        case 6: {
                            messageId = (int) (chatId % 3000) + 4000;
                            break;
                        }
                        case 7: {
                            messageId = (int) (chatId % 3000) + 7000;
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
            }
            // userName is passed as the title (the chat name for types 2 and 6), summary becomes
            // the content text, and the prefix becomes the content info.
            n = showNotification(messageId, ticker, userName, summary,
                    activity, content, bm, messageCount, specialMessageType);
        }
        return n;

    }

    /**
     * 设置小图标
     */
    public static void applySmallIcon(
            @NonNull final NotificationCompat.Builder mBuilder) {
        // Uses the dedicated notification logo on Lollipop and later, except on the two listed
        // manufacturers, which get the launcher icon just like older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && !DeviceInfoHolder.deviceInfo.getManufacturer().equalsIgnoreCase("huawei")
                && !DeviceInfoHolder.deviceInfo.getManufacturer().equalsIgnoreCase("xiaomi")) {
            mBuilder.setSmallIcon(R.drawable.ic_notification_logo);
        } else {
            mBuilder.setSmallIcon(R.drawable.ic_launcher);

        }
    }

    /**
     * Does nothing before Android O, where channels don't exist, or when the channel is already
     * registered. An existing channel keeps the name and importance it was first created with, so
     * changing them here doesn't affect devices that already have it.
     */
    public static void createNotificationChannel(@NonNull final Context context,
                                                 @NonNull final String channelId,
                                                 int channelName,
                                                 int channelDescription) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Do nothing.
            return;
        }
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager == null) {
            return;
        }
        NotificationChannel systemMsgChannel = notificationManager.getNotificationChannel(channelId);
        if (systemMsgChannel == null) {
            final String name = context.getString(channelName);
            final String description = context.getString(channelDescription);
            final int importance;
            // The download channel is created at low importance; every other id gets default
            // importance.
            switch (channelId) {
                case "download":
                    importance = NotificationManager.IMPORTANCE_LOW;
                    break;
                default:
                    importance = NotificationManager.IMPORTANCE_DEFAULT;
                    break;
            }
            // Creating voip3 first removes the voip and voip2 channels if they still exist, so the
            // older ids disappear from the app's channel list.
            if (channelId.equals("voip3")) {
                // 删除老的channel
                if (notificationManager.getNotificationChannel("voip") != null) {
                    notificationManager.deleteNotificationChannel("voip");
                }
                if (notificationManager.getNotificationChannel("voip2") != null) {
                    notificationManager.deleteNotificationChannel("voip2");
                }
            }
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            // Configure the notification channel.
            switch (channelId) {
                case "download":
                    break;
                case "voip3":
                    break;
                default:
                    channel.enableLights(true);
                    channel.setLightColor(Color.BLUE);
                    channel.enableVibration(true);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    channel.setBypassDnd(false);
                    break;
            }
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Requires a non-null HiApplication.context and an already fetched notificationManager;
     * buildNotification ensures both before calling. The message channel is requested on every
     * call, which costs little once it exists because createNotificationChannel then returns
     * early.
     */
    private Notification showNotification(
            int messageId, CharSequence ticker, CharSequence title, CharSequence content,
            PendingIntent activity, CharSequence contentInfo, Bitmap bm, int count, boolean silent) {
        Context context = HiApplication.context;
        Notification n;

        final String channelId = context.getString(R.string.hi_msg_channel_id);
        createNotificationChannel(context, channelId, R.string.hi_msg_channel_name, R.string.hi_msg_channel_desc);
        LogUtil.d(TAG, "ShowDetail::notify --- > showDetail: " + HiApplication.settings.showDetail);
        // 显示消息详情
        if (HiApplication.settings.showDetail) {
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setLargeIcon(bm)
                    .setTicker(ticker)
                    .setContentInfo("".contentEquals(contentInfo) ? null : contentInfo) // 右侧个人标签内容
                    .setContentTitle(title)   //昵称
                    .setContentText(content)  //消息摘要
                    .setAutoCancel(true)           //点击之后消失
                    .setNumber(count)              //可选
                    .setLights(Color.BLUE, 1000, 2000) // 参数说明（颜色ARGB，亮毫秒数，暗毫秒数）
                    .setOngoing(true)// 这里设置为true 可以设置不能滑动删除
                    .setContentIntent(activity);   // 点击之后的动作
            // 设置小图标
            applySmallIcon(builder);

            // Sound and vibration follow the shock and sound settings unless the message has a
            // silent subtype or the account is in silent mode; with both settings off, no defaults
            // are set.
            if (!silent && !AccountLogic.getInstance().isSilent()) {
                if (HiApplication.settings.shock && HiApplication.settings.sound) {
                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                } else if (HiApplication.settings.shock) {
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                } else if (HiApplication.settings.sound) {
                    builder.setDefaults(Notification.DEFAULT_SOUND);
                }
            }

            // 悬浮通知
            if (Utils.isHeadsUpSupported()) {
                // The full-screen intent is added only where heads-up display is supported. It
                // carries an empty intent and the same request code 1 for every chat notification.
                builder.setFullScreenIntent(PendingIntent.getActivity(context, 1, new Intent(),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE), false);
            }

            n = builder.build();
        } else {
            String msgInfo = AccountHelper.getAppName(context);
            // A count of 1 picks the singular string; any other count, including 0, uses the
            // plural form with the count filled in.
            String contentStr = count == 1 ? context.getString(R.string.message_status_bar_notification_info) :
                    context.getString(R.string.message_status_bar_notification_infos, count);
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setLargeIcon(bm)
                    .setContentInfo("".contentEquals(contentInfo) ? null : contentInfo) // 右侧个人标签内容
                    .setContentTitle(msgInfo)   //App名称
                    .setContentText(contentStr)  //消息摘要
                    .setAutoCancel(true)           //点击之后消失
                    .setNumber(count)              //可选
                    .setLights(Color.BLUE, 1000, 2000) // 参数说明（颜色ARGB，亮毫秒数，暗毫秒数）
                    .setOngoing(true)// 这里设置为true 可以设置不能滑动删除
                    .setContentIntent(activity);   // 点击之后的动作
            // 设置小图标
            applySmallIcon(builder);

            // Unlike the detail branch, account silent mode is not checked here; only the subtype
            // flag suppresses sound and vibration.
            if (!silent) {
                if (HiApplication.settings.shock && HiApplication.settings.sound) {
                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                } else if (HiApplication.settings.shock) {
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                } else if (HiApplication.settings.sound) {
                    builder.setDefaults(Notification.DEFAULT_SOUND);
                }
            }
            // 悬浮通知
            if (Utils.isHeadsUpSupported()) {
                builder.setFullScreenIntent(PendingIntent.getActivity(context, 1, new Intent(),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE), false);
            }

            n = builder.build();
        }
        // Plain assignment replaces every flag the builder set, leaving only show-lights plus the
        // auto-cancel flag added next.
        if ("xiaomi".equalsIgnoreCase(DeviceInfoHolder.deviceInfo.getManufacturer())) {
            n.flags = Notification.FLAG_SHOW_LIGHTS;
        } else {
            n.flags = Notification.FLAG_SHOW_LIGHTS;
        }
        // 可以滑动清除
        n.flags |= Notification.FLAG_AUTO_CANCEL;

        // Removes whatever is shown under this id before posting, so a chat's notification is
        // replaced rather than updated in place.
        notificationManager.cancel(messageId);
        //小米设置角标
        LogUtil.i("HiBadge", "setBadgeNumForXiaomi from MessageBox");
        // The badge count is applied to n after it is built and before it is posted.
        BadgeManager.getInstance().setBadgeNumForXiaomi(count, n);

        notificationManager.notify(messageId, n);
        // This switch compares the manufacturer string as it is, not lowercased. Ids are recorded
        // except on exact matches of the four names, and the contains check keeps the list free of
        // duplicates.
        switch (DeviceInfoHolder.deviceInfo.getManufacturer()) {
            case "huawei":
            case "oppo":
            case "vivo":
            case "meizu":
                break;
            default:
                if (!notifiedIds.contains(messageId)) {
                    notifiedIds.add(messageId);
                }
                break;
        }
        return n;
    }

    /**
     * True only when the app is in the foreground with the screen unlocked and the open chat has
     * this id and a matching type. Types 1, 4 and 5 count as one family: session type 4 against an
     * open chat of type 1 with the same id gives true, while type 7 needs an exact match.
     */
    public boolean isSessionActive(long sessionId, int SessionType) {
        Context context = HiApplication.context;
        if (context == null) {
            return false;
        }
        if (Utils.isScreenLocked(context)
                || Utils.isInBackground(context)) {
            return false;
        }
        long currentSessionId = ChatLogic.getInstance().getCurrentChatId();
        if (currentSessionId != sessionId) {
            return false;
        }

        switch (SessionType) {
            case 1:
            case 4:
            case 5:
                return ChatLogic.getInstance().getCurrentChatType() == 1
                        || ChatLogic.getInstance().getCurrentChatType() == 4
                        || ChatLogic.getInstance().getCurrentChatType() == 5;
            default:
                return ChatLogic.getInstance().getCurrentChatType() == SessionType;
        }
    }

    /**
     * Returns null for a null message, an empty body, or any exception while parsing or looking up
     * the task. The body is parsed twice: by fastjson into the typed Description, and by org.json
     * only to test whether a key is present.
     */
    @Nullable
    public static ToDoDialogEntry decodeToDoDialogEntry(@Nullable Message2 msg) {
        ToDoDialogEntry info = null;
        if (msg == null || StringUtils.isEmpty(msg.getMsgBody())) {
            return null;
        }
        try {
            ToDoAppMsgEngine.Description
                    description = JSON.parseObject(msg.getMsgBody(), ToDoAppMsgEngine.Description.class);
            JSONObject jsonObject = new JSONObject(msg.getMsgBody());
            // A missing count_normal is set to -1, so an absent count can be told apart from a
            // count of 0 that was actually sent.
            if (!jsonObject.has("count_normal")) {
                description.setCount_normal(-1);
            }

            OATask task = TaskManager.getInstance().getTask(description.getTdid());
            // The shown date prefers the local task's remind time, then the body's edit_time, then
            // the current time.
            String showDate;
            if (null != task && task.remindTime > 0) {
                showDate = TaskManager.getInstance().formatRemindTime(task.remindTime);
            } else if (description.getEdit_time() > 0) {
                // edit_time is in seconds, while formatRemindTime takes milliseconds, so 90
                // becomes 90000. The 1000L literal makes the product a long.
                long millSecond = description.getEdit_time() * 1000L;
                showDate = TaskManager.getInstance().formatRemindTime(millSecond);
            } else {
                showDate = TaskManager.getInstance().formatRemindTime(System.currentTimeMillis());
            }
            info = new ToDoDialogEntry(description.getTdid(),
                    description.getTitle(), showDate, description.getCount_normal(),
                    description.getType());
        } catch (Exception ex) {
            LogUtil.w(TAG, "decodeDialogMessage:" + msg.getMsgBody());
        }
        return info;
    }

    /**
     * 显示系统消息
     *
     * @param sysMsg 要显示的系统消息
     */
    public void showSystemMessage(final SysMessage sysMsg) {
        // HiApplication.context must be non-null, since it is used below without a check. Every
        // system message is posted under the fixed id 2002, so a new one replaces the one already
        // showing.
        if (null == notificationManager && HiApplication.context != null) {
            notificationManager = (NotificationManager) HiApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // Building the tap intent also registers the click receiver the first time.
        final PendingIntent activity = createSystemMessageIntent(sysMsg.getId());
        final Context context = HiApplication.context;
        final String channelId = context.getString(R.string.hi_sys_msg_channel_id);
        createNotificationChannel(context, channelId, R.string.hi_sys_msg_channel_name, R.string.hi_sys_msg_channel_desc);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle(sysMsg.getFromName())
                .setContentText(sysMsg.getSystemStr())
                .setTicker(sysMsg.getSystemStr()) //通知首次出现在通知栏，带上升动画效果的
                .setWhen(System.currentTimeMillis()) //通知产生的时间，会在通知信息里显示
                .setPriority(Notification.PRIORITY_HIGH) //设置该通知优先级
                .setAutoCancel(true)
                .setOngoing(true)
                .setContentIntent(activity);
        // 设置小图标
        applySmallIcon(builder);

        // System messages always follow the sound and shock settings; there is no silent subtype
        // or account silent check on this path.
        if (HiApplication.settings.shock && HiApplication.settings.sound) {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        } else if (HiApplication.settings.shock) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        } else if (HiApplication.settings.sound) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        Notification notification;
        // 悬浮通知
        if (Utils.isHeadsUpSupported()) {
            Intent headsUpIntent = new Intent(NotificationClickBroadcastReceiver.ACTION_NOTIFICATION_CLICK);
            headsUpIntent.putExtra("vid", sysMsg.getId());
            headsUpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setFullScreenIntent(PendingIntent.getActivity(HiApplication.context, 1002, headsUpIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE), false);
        }
        notification = builder.build();

        // Assignment leaves auto-cancel as the only flag, replacing whatever the builder set.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        if (notificationManager != null) {
            notificationManager.notify(2002, notification);
        }
    }

    /**
     * 系统消息通知点击广播接收
     */
    public static class NotificationClickBroadcastReceiver extends BroadcastReceiver {
        /**
         * 通知点击
         */
        public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.hi.sysmessage.notify.NOTIFICATION_CLICK";

        /**
         * Ignores intents with no action and any action other than the click action. A click
         * starts the system message screen as a new task, because a receiver's context has no
         * activity task.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (IpValidator.isNull(action)) {
                return;
            }
            switch (action) {
                case ACTION_NOTIFICATION_CLICK:
                    LogUtil.d(TAG, "com.baidu.hi.sysmessage.notify.NOTIFICATION_CLICK");
                    Intent intentToSysMsgActivity = new Intent(context, SystemMessage.class);
                    intentToSysMsgActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentToSysMsgActivity);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 创建系统信息点击PendingIntent
     *
     * @param vid 系统消息VID
     */
    private PendingIntent createSystemMessageIntent(final long vid) {
        // Locks on this so that two concurrent first calls register only one receiver on the
        // application context.
        synchronized (this) {
            if (clickReceiver == null) {
                clickReceiver = new NotificationClickBroadcastReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(NotificationClickBroadcastReceiver.ACTION_NOTIFICATION_CLICK);
                HiApplication.context.registerReceiver(clickReceiver, filter);
            }
        }

        // Request code 1002 with FLAG_UPDATE_CURRENT reuses one broadcast PendingIntent, so its
        // vid extra always holds the latest message's id.
        Intent headsUpIntent = new Intent(NotificationClickBroadcastReceiver.ACTION_NOTIFICATION_CLICK);
        headsUpIntent.putExtra("vid", vid);
        headsUpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getBroadcast(HiApplication.context, 1002, headsUpIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
