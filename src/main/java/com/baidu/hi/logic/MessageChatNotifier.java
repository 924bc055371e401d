/*
 * Turns incoming chat messages into system notifications and a launcher badge count.
 * showNotification first drops messages whose chat is already in the foreground, or that are
 * hidden or filtered out. It then picks a title and sender name from the group, friend or
 * public-account lookups, and gathers the at-me, at-all, receipt-unread and follow flags plus an
 * unread count. Depending on the device manufacturer, those flags come from the message itself or
 * from the stored conversation row. The result goes to showNotificationAndBadge, which checks the
 * online state and the PC peer before calling MessageNotifier and BadgeManager. The batch entry
 * points run on one background handler thread, and buildNotificationText maps message content to
 * the text a notification shows.
 */
package com.baidu.hi.logic;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Html;
import android.text.TextUtils;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.bean.command.UserSetDeviceCommand;
import com.baidu.hi.cache.CacheEntity;
import com.baidu.hi.cache.IntKeyEntityCache;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.common.MultiPeerUtil;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.email.models.EmailMsgNotify;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.LuckyMoneyEntity;
import com.baidu.hi.entity.PeerInfo;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.utils.BadgeManager;
import com.baidu.hi.utils.DeviceInfo2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MessagePatterns;
import com.baidu.hi.widget.MessageNotifier;

import app.db.ConversationDBUtil;
import app.values.ConversationValueBuilder;

import java.util.List;
import java.util.Map;

public class MessageChatNotifier {
    public static final String LOG_TAG = "MessageChatNotifier";

    /**
     * Bound to the looper of the HandlerThread started in the constructor, so every posted batch
     * runs one at a time on that thread, off the main thread.
     */
    public final Handler notificationHandler;

    public MessageChatNotifier() {
        // Each construction starts a new thread; it must be started before getLooper is called,
        // because the looper only exists once the thread runs.
        HandlerThread notificationThread = new HandlerThread("NotificationThread");
        notificationThread.start();
        notificationHandler = new Handler(notificationThread.getLooper());
    }

    /**
     * msgType is passed through unchanged as the talk type given to MessageNotifier; the batch
     * path passes 0, the update path passes the cache key.
     */
    public final void showNotification(final MessageChat message, int msgType) {
        String manufacturer = DeviceInfo2.ManufacturerInfo.getManufacturer();
        // Only on the listed manufacturer strings is a hidden message dropped here; on any other
        // device the hidden flag is not checked in this method.
        switch (manufacturer) {
            case "xiaomi":
            case "oppo":
            case "huawei":
            case "vivo":
            case "oneplus":
            case "honor":
            case "meizu":
            case "realme":
                if (message != null && (message.hidden)) {
                    return;
                }
                break;
        }
        // displayContent only gets a value for group chats (the group title) and stays empty for
        // single and public-account chats; headFileName is also stored on the message for the
        // notification icon.
        String displayContent = "", displayName = "", headFileName = null;

        Context applicationContext = HiApplication.context;
        if (applicationContext == null || message == null) {
            return;
        }

        // In group chats oppositeId is the id used for the group lookup and the foreground check,
        // while uid identifies the sender.
        final long oppositeId = message.getOppositeOwner();
        final long uid = message.getOppositeUid();
        final int chatType = message.getMsgType();
        Friend friend = null;

        // chat types 2 and 6 are groups, 7 is a public account, anything else a single chat
        switch (chatType) {
            case 2:
            case 6:
                // The foreground check is keyed by the group id here and by uid in the other
                // branches, so a user who has that chat open gets no notification.
                boolean chatForeground =
                        MessageNotifier.getInstance().isChatForeground(
                                oppositeId, chatType);
                if (chatForeground) {
                    return;
                }

                Group groupInfoItemById = GroupLogic.getInstance()
                        .getGroup(oppositeId);
                // A positive timestamp is taken as loaded group info; otherwise the generic group
                // string is used and the per-group filter is skipped, so a message from a group
                // not yet loaded still notifies.
                if (groupInfoItemById != null && groupInfoItemById.timestamp > 0) {
                    if (!isGroupMsgNeedShowNotification(groupInfoItemById, message)) {
                        return;
                    }

                    displayContent = groupInfoItemById.getDisplayName();
                    headFileName = groupInfoItemById.getHeadFileName();
                    message.setHeadFileName(headFileName);
                } else {
                    displayContent = applicationContext.getResources().getString(R.string.group);
                }

                // The friend lookup needs both ids to be positive; otherwise the name already
                // carried on the message is used.
                if (oppositeId > 0 && uid > 0) {
                    friend = FriendLogic.getInstance().getFriendOrRobot(message.getOppositeUid(), message.getOppositeOwner());
                    if (friend != null) {
                        displayName = friend.getNameForChat();
                    } else {
                        displayName = message.getSenderName();
                    }

                    // A missing cache entry starts loadEmployee; showUpdateNotification can later
                    // re-show cached messages with names taken from EmployeeEntity lists.
                    if (EmployeeLogic.getInstance().getCachedEmployee(uid) == null) {
                        EmployeeLogic.getInstance().loadEmployee(uid);
                    }
                } else {
                    displayName = message.getSenderName();
                }
                break;
            // Although default comes before case 7 in the source, Java matches case 7 by value, so
            // this branch only receives chat types other than 2, 6 and 7.
            default:
                chatForeground = MessageNotifier.getInstance().isChatForeground(uid, chatType);
                if (chatForeground) {
                    return;
                }

                // When both isInOut and isFromOtherPeer hold, the fixed "you" prefix string is the
                // name and no friend lookup happens, so friend stays null.
                if (message.isInOut() && message.isFromOtherPeer()) {
                    displayName = HiApplication.context.getResources().getString(R.string.display_name_prefix_you);
                } else {
                    if (uid > 0) {
                        friend =
                                FriendLogic.getInstance().getCachedFriendSync(uid);
                        if (friend != null) {
                            displayName = friend.getNameAlt1();
                            headFileName = friend.getHeadMd5();
                            message.setHeadFileName(headFileName);
                        } else {
                            displayName = message.getSenderName();
                        }
                    } else {
                        displayName = message.getSenderName();
                    }
                }
                break;
            // A cached account with scheme 1 notifies with its show name and picture URL as head.
            // A cached account with any other scheme suppresses the notification. An account that
            // is not cached falls back to the sender name on the message.
            case 7:
                chatForeground = MessageNotifier.getInstance().isChatForeground(uid, chatType);
                if (chatForeground) {
                    return;
                }
                if (uid > 0) {
                    PublicAccount publicAccount =
                            PublicAccountLogic.getInstance().getCachedAccountByPuid(uid);
                    if (publicAccount != null) {
                        if (publicAccount.getScheme() == 1) {
                            displayName = publicAccount.getShowName();
                            headFileName = publicAccount.getPicURL();
                            message.setHeadFileName(headFileName);
                        } else {
                            return;
                        }
                    } else {
                        displayName = message.getSenderName();
                    }
                } else {
                    displayName = message.getSenderName();
                }
                break;
        }

        // Lookups may return null names; both strings are normalized to empty so the notifier
        // always receives non-null text.
        if (displayContent == null) {
            displayContent = "";
        }
        if (displayName == null) {
            displayName = "";
        }
        boolean isAtMe = false;
        boolean isAtAll = false;
        // Defaults: the badge is 1 and every flag is false. On the first manufacturer path below
        // the badge keeps this 1.
        int badgeNumber = 1;
        boolean followMe = false;
        boolean hasMsgUnread = false;
        String manufacturerName = DeviceInfo2.ManufacturerInfo.getManufacturer();
        // Two sources for the flags: the two listed manufacturers read them straight from the
        // message, and every other device reads the stored conversation row.
        switch (manufacturerName) {
            case "vivo":
            case "meizu":
                switch (chatType) {
                    case 6:
                    case 2:
                        isAtMe = message.isGroupAt();
                        isAtAll = message.isGroupAtAll();
                        hasMsgUnread = message.isReceiptUnread();
                        break;
                    // Public-account chats never mark a receipt as unread on this path.
                    case 7:
                        hasMsgUnread = false;
                        break;
                    default:
                        hasMsgUnread = message.isReceiptUnread();
                        break;
                }
                followMe = FollowLogic.getInstance().isFollowMessage(message);
                break;
            default:
                ConversationDBUtil conversationDBUtil = ConversationDBUtil.getInstance();
                int badgeCount = 1;
                boolean isAtMeValue = false;
                boolean isAtAllValue = false;
                boolean msgUnreadValue = false;
                boolean followMe1 = false;
                // The reads below go through this builder whether or not the fill ran or
                // succeeded, so a failed fill leaves whatever a fresh Conversation holds.
                ConversationValueBuilder conversationValueBuilder =
                        new ConversationValueBuilder(new Conversation());

                if (conversationDBUtil != null) {
                    switch (chatType) {
                        case 6:
                        case 2:
                            // Exceptions from the database fill are logged and swallowed, so the
                            // notification is still shown with default values.
                            try {
                                conversationDBUtil.fillConversationBuilder(oppositeId, chatType
                                        , new String[]{"msg_is_group_at_me",
                                                "msg_is_group_at_all",
                                                "msg_receipt_unread",
                                                "is_follow_me",
                                                "unread_count",
                                                "msg_groupat_unread"},
                                        conversationValueBuilder);
                            } catch (Exception e) {
                                LogUtil.e(LOG_TAG, "showNotification:getConversation"
                                        + " Exception. " + oppositeId + "|" + chatType, e);
                            }

                            // The at flags are only taken when the group-at unread count is
                            // positive; for example, with a count of 0 both stay false even if the
                            // stored flags are set.
                            boolean fillSuccess =
                                    conversationValueBuilder.getValue()
                                            .getGroupAtUnreadCount() > 0;
                            if (fillSuccess) {
                                isAtMeValue =
                                        conversationValueBuilder.getValue().isUnreadAtAll();
                                isAtAllValue =
                                        conversationValueBuilder.getValue().isGroupAtAllFlag();
                            }

                            msgUnreadValue =
                                    conversationValueBuilder.getValue().getReceiptUnreadCount() > 0;
                            followMe1 = conversationValueBuilder.getValue().isFollowing();
                            break;
                        // Case 7 falls into default: the row is keyed by uid instead of the group
                        // id, and only three columns are requested, with no at-me or at-all
                        // columns.
                        case 7:
                        default:
                            try {
                                conversationDBUtil.fillConversationBuilder(uid, chatType
                                        , new String[]{"msg_receipt_unread"
                                                , "is_follow_me"
                                                , "unread_count"}
                                        , conversationValueBuilder);
                            } catch (Exception e) {
                                LogUtil.e(LOG_TAG, "showNotification:getConversation"
                                        + " Exception. " + uid + "|" + chatType, e);
                            }

                            msgUnreadValue =
                                    conversationValueBuilder.getValue().getReceiptUnreadCount() > 0;
                            followMe1 = conversationValueBuilder.getValue().isFollowing();
                            break;
                    }
                }

                // The badge is the stored unread count when it is positive, else 1; an unread
                // count of 5 gives a badge of 5, and 0 gives 1.
                if (conversationValueBuilder.getValue().getUnreadCount() > 0) {
                    badgeCount =
                            conversationValueBuilder.getValue().getUnreadCount();
                }

                badgeNumber = badgeCount;
                isAtMe = isAtMeValue;
                isAtAll = isAtAllValue;
                hasMsgUnread = msgUnreadValue;
                followMe = followMe1;
                break;
        }

        WorkStateLogic workStateLogic = WorkStateLogic.getInstance();
        // The mute check is given whether the resolved friend is a followed person (false when
        // friend is null, as on the public-account path) and isAtMe; a mute returns before any
        // notification or badge update.
        if (workStateLogic.isMuteForMessage((friend == null || !FollowLogic.getInstance().isFollowingPerson(friend.imId)) ? false : true, isAtMe)) {
            LogUtil.w(LOG_TAG, "WorkState set mute");
            return;
        }
        showNotificationAndBadge(badgeNumber, hasMsgUnread, isAtMe, isAtAll, uid, oppositeId, displayContent, displayName, message, followMe, msgType);
    }

    public void postDelayedMessageNotifications(List<MessageChat> saveMessages) {
        // The lambda holds the list reference and reads it when the task runs on the notification
        // thread, 500 ms later.
        Runnable updateTask = () -> runMessageNotifications(saveMessages);
        notificationHandler.postDelayed(updateTask, 500);
    }

    private void runMessageNotifications(List<MessageChat> saveMessages) {
        showMessageNotifications(saveMessages);
    }

    /**
     * show messages notifications in batch
     */
    public void showMessageNotifications(List<MessageChat> messages) {
        // A null or empty list does nothing; otherwise each message whose needNotify is true is
        // shown on its own, with talk type 0.
        if (null == messages || messages.size() == 0) {
            return;
        }

        for (MessageChat message : messages) {
            if (message.needNotify()) {
                showNotification(message, 0);
            }
        }
    }

    public void postUpdateNotifications(List<EmployeeEntity> uidSet) {
        Runnable updateTask = () -> runUpdateNotifications(uidSet);
        // Unlike the message batch this runs without delay, but on the same thread, so it is
        // queued behind any batch already posted.
        notificationHandler.post(updateTask);
    }

    private void runUpdateNotifications(List<EmployeeEntity> uidSet) {
        showUpdateNotification(uidSet);
    }

    public void showUpdateNotification(List<EmployeeEntity> employeeEntities) {
        // Cached messages that were not notified yet, keyed by an int that is passed on as the
        // talk type.
        CacheEntity<Integer, MessageChat> notNotifiedDataCache = IntKeyEntityCache.getInstance().getEntries();
        if (employeeEntities == null) {
            return;
        }
        if (employeeEntities.size() == 0) {
            return;
        }

        if (notNotifiedDataCache == null || notNotifiedDataCache.isEmpty()) {
            return;
        }
        Map<Integer, MessageChat> saveMap = notNotifiedDataCache.getHotMap();

        if (null == saveMap || saveMap.isEmpty()) {
            return;
        }
        //更新Notification
        LogUtil.d(LOG_TAG, "showUpdateNotification saveData=== :" + saveMap);
        try {
            // Messages with needNotify false are skipped. A message is shown again once for each
            // entity whose uid equals its opposite uid. A group member tip is shown once per
            // entity: with three entities it calls showNotification three times, each with the
            // next entity's name.
            for (int msgType : saveMap.keySet()) {
                MessageChat message = saveMap.get(msgType);
                if (!message.needNotify()) {
                    continue;
                }
                for (EmployeeEntity entity : employeeEntities) {
                    if (entity.getUid() == message.getOppositeUid() || message.isGroupMemberTip()) {
                        message.setSenderName(entity.getName());
                        // The display text is rebuilt from the raw message after the sender name
                        // changes, so at-mention text picks up the new name.
                        message.setDisplayMsg(MessageChat.buildAtDisplayText(message, message.getRawMsg()));
                        showNotification(message, msgType);
                    }
                }
            }
        } catch (Exception e) {
            // An exception in any entry ends the whole loop, so later cached messages are not
            // shown; only the exception message is logged.
            LogUtil.e(LOG_TAG, "showUpdateNotificationRun ==== " + e.getMessage());
        }
    }

    /**
     * 构建notification的通知内容，需要做下处理
     */
    public static String buildNotificationText(final MessageChat aChatMessage) {
        // Returns an empty string for empty content. The checks run in order and the first match
        // wins. Content equal to one of the four label strings is replaced first; for example,
        // content equal to the picture label gives the "sent you a picture" string whatever its
        // msgAType.
        String notificationText = "";
        if (TextUtils.isEmpty(aChatMessage.getContent())) {
            LogUtil.e(LOG_TAG, "display msg is empty when showNotification.");
            return notificationText;
        }

        String cloudfileLabel = HiApplication.context.getResources()
                .getString(R.string.cloudfile_label);
        String pictureLabel = HiApplication.context.getResources()
                .getString(R.string.picture_label);
        String voiceLabel = HiApplication.context.getResources()
                .getString(R.string.audio_label);
        String forwardVoiceLabel = HiApplication.context.getResources()
                .getString(R.string.forward_audio_label);
        LuckyMoneyEntity redBagEntity = null;
        if (aChatMessage.getContent().equals(cloudfileLabel)) {
            notificationText = HiApplication.context.getResources()
                    .getString(R.string.send_to_u_a_cloud_file);
        } else if (aChatMessage.getContent().equals(pictureLabel)) {
            notificationText = HiApplication.context.getResources()
                    .getString(R.string.send_to_u_a_picture);
        } else if (aChatMessage.getContent().equals(voiceLabel)) {
            notificationText = HiApplication.context.getResources()
                    .getString(R.string.send_to_u_a_voice);
        } else if (aChatMessage.getContent().equals(forwardVoiceLabel)) {
            notificationText = HiApplication.context.getResources()
                    .getString(R.string.forward_hd_voice_apns);
        } else if (aChatMessage.getMsgAType() == 49) {
            redBagEntity = null;
            // An empty body skips parsing and gives the plain lucky-money string. A parsed entity
            // appends its message to either the like or the regular lucky-money string.
            if (!TextUtils.isEmpty(aChatMessage.getMsgBody())) {
                redBagEntity = LuckyMoneyEntity
                        .getInstanceFromXml(aChatMessage.getMsgBody());
            }
            if (redBagEntity != null) {
                if (redBagEntity.isLikeLuckyMoney()) {
                    notificationText = HiApplication.context.getResources()
                            .getString(R.string.like_lucky_money_conv) + redBagEntity.message;
                } else {
                    notificationText = HiApplication.context.getResources()
                            .getString(R.string.lucky_money_conv) + redBagEntity.message;
                }
            } else {
                notificationText = HiApplication.context.getResources()
                        .getString(R.string.lucky_money_conv);
            }
        } else if (aChatMessage.isShareMessage()) {
            ShareInfo shareInfoInMessage = ShareInfo
                    .getShareInfoInstanceFromXml(aChatMessage.getMsgBody());
            // Only a vCard share gets text; any other share, or a body that does not parse,
            // returns the empty string.
            if (shareInfoInMessage != null) {
                if (shareInfoInMessage.isShareInfoVCard()) {
                    notificationText = HiApplication.context.getResources()
                            .getString(R.string.vcard_share_in_1);
                }
            }
        } else if (aChatMessage.getMsgAType() == 47) {
            String emailsummary = EmailMsgNotify
                    .formatSummaryFromJson(aChatMessage.getMsgBody(), true);
            // A null summary from the JSON body leaves the empty string.
            if (emailsummary != null) {
                notificationText = emailsummary;
            }
        } else if (aChatMessage.isTextLike()) {
            notificationText = aChatMessage.getContent();
        } else if (aChatMessage.isRichCardType()) {
            notificationText = aChatMessage.getContent();
        } else {
            // Any other content is treated as HTML and converted to plain text, which is then
            // passed through MessagePatterns.getElriLorText when non-empty.
            notificationText = Html.fromHtml(aChatMessage.getContent()).toString();
            if (!TextUtils.isEmpty(notificationText)) {
                notificationText = MessagePatterns.getElriLorText(notificationText);
            }
        }

        return notificationText;
    }

    /**
     * 根据群的类型和群消息，判断是否通知提醒
     *
     * @param aGroupInfo 群信息
     * @param aChatMsg   消息
     * @return 是否提醒
     */
    public final boolean isGroupMsgNeedShowNotification(Group aGroupInfo, MessageChat aChatMsg) {
        LogUtil.d(LOG_TAG, "isGroupMsgNeedShowNotification group.scheme:" + aGroupInfo.scheme);
        //非关注群，不提醒
        if (aGroupInfo.scheme != 1
                && !aChatMsg.isGroupAt()
                && !aChatMsg.isGroupAtAll()) {
            return false;
        }

        boolean result = false;
        // The setting value is matched against each NotificationType; a value matching none of
        // them notifies. For example, with ONLY_AT_ME an at-all message that is not also at-me
        // returns false. The follow options count a message as followed when its follow uid is
        // non-empty.
        int type = SettingLogic.getInstance().getNotificationType();
        LogUtil.d(LOG_TAG, "isGroupMsgNeedShowNotification type:" + type);
        if (type == UserSetDeviceCommand.NotificationType.ALL.getValue()) {
            LogUtil.d(LOG_TAG, "isGroupMsgNeedShowNotification 关闭自定义通知，全部通知");
            result = true;
        } else if (type == UserSetDeviceCommand.NotificationType.NOT_NOTIFICATION.getValue()) {
            LogUtil.d(LOG_TAG, "isGroupMsgNeedShowNotification 开启自定义通知，且没有勾选任何选项，不通知");
            result = false;
        } else if (type == UserSetDeviceCommand.NotificationType.ONLY_AT_ME.getValue()) {
            result = aChatMsg.isGroupAt();
            LogUtil.d(LOG_TAG, "isGroupMsgNeedShowNotification 勾选了仅@me, 除@me消息外不通知 " + result);
        } else if (type == UserSetDeviceCommand.NotificationType.ONLY_AT_ALL.getValue()) {
            result = aChatMsg.isGroupAtAll();
            LogUtil.d(LOG_TAG, "isGroupMsgNeedShowNotification 勾选了仅@all, 除@all消息外不通知 " + result);
        } else if (type == UserSetDeviceCommand.NotificationType.AT_ME_AND_ALL.getValue()) {
            result = aChatMsg.isGroupAt() || aChatMsg.isGroupAtAll();
            LogUtil.d(LOG_TAG, "isGroupMsgNeedShowNotification 勾选了@me和@all, 除@me、@all消息外不通知 "
                    + aChatMsg.isGroupAt() + "|" + aChatMsg.isGroupAtAll());
        } else if (type == UserSetDeviceCommand.NotificationType.ONLY_FOLLOW.getValue()) {
            result = !TextUtils.isEmpty(aChatMsg.getFollowUid());
            LogUtil.d(LOG_TAG, "isGroupMsgNeedShowNotification 勾选了仅关注人, 除关注人消息外不通知 " + aChatMsg.getFollowUid());
        } else if (type == UserSetDeviceCommand.NotificationType.AT_ME_AND_FOLLOW.getValue()) {
            result = aChatMsg.isGroupAt() || !TextUtils.isEmpty(aChatMsg.getFollowUid());
            LogUtil.d(LOG_TAG, "isGroupMsgNeedShowNotification " +
                    "勾选了仅关注人和@me, 除关注人消息、@me消息外不通知 "
                    + aChatMsg.getFollowUid() + "|" + aChatMsg.isGroupAt());
        } else if (type == UserSetDeviceCommand.NotificationType.AT_ALL_AND_FOLLOW.getValue()) {
            result = aChatMsg.isGroupAtAll() || !TextUtils.isEmpty(aChatMsg.getFollowUid());
            LogUtil.d(LOG_TAG, "isGroupMsgNeedShowNotification 勾选了仅关注人和@all, 除关注人消息、@all消息外不通知 "
                    + aChatMsg.getFollowUid() + "|" + aChatMsg.isGroupAt());
        } else if (type == UserSetDeviceCommand.NotificationType.AT_ME_ALL_AND_FOLLOW.getValue()) {
            result = aChatMsg.isGroupAt() || aChatMsg.isGroupAtAll() || !TextUtils.isEmpty(aChatMsg.getFollowUid());
            LogUtil.d(LOG_TAG, "isGroupMsgNeedShowNotification " +
                    "勾选了仅关注人、@me和@all, 除关注人消息、@me、@all消息外不通知 "
                    + aChatMsg.getFollowUid() + "|" + aChatMsg.isGroupAt());
        } else {
            result = true;
        }

        return result;
    }

    public final void showNotificationAndBadge(int badge, boolean isNewMert, boolean isAtme, boolean isAtAll, long fromUid, long groupId, String aGroupName, String aPeerName,
                                               MessageChat aRecvMessage, boolean follow, int aTalkType) {
        // Receives hasMsgUnread as isNewMert, the group title as aGroupName and the sender name as
        // aPeerName.
        PeerInfo firstPcPeer = MultiPeerUtil.getInstance().findPcPeer();
        // notify when online push is on, or when no other PC peer is active
        if (HiApplication.isOnline() && SettingLogic.getInstance().getOnlinePushSwitch() == UserSetDeviceCommand.OnlinePushSwitch.ONLINE_PUSH_OPEN
                || HiApplication.isOnline() && (firstPcPeer == null || firstPcPeer.status == 3 || firstPcPeer.online)) {
            LogUtil.d(LOG_TAG, "MultiPeer::not multipeer, show notification and sound");
            LogUtil.d(LOG_TAG, "contact num <=1");
            MessageNotifier.getInstance().showNotification(
                    isNewMert, isAtme, isAtAll, fromUid, groupId, aGroupName, aPeerName, badge, follow, aRecvMessage, aTalkType);
            LogUtil.i("HiBadge", "setBadgeNum from NotificationLogic");
            // The badge computed earlier is kept only on the one manufacturer string checked here;
            // every other device uses the total unread count from ConversationCache.
            if (!"xiaomi".equals(DeviceInfo2.ManufacturerInfo.getManufacturer())) {
                badge = ConversationCache.getInstance().getUnreadCount(null);
            }
            BadgeManager.getInstance().setBadgeNum(
                    HiApplication.context, badge);
        } else {
            LogUtil.w(LOG_TAG, "Not show notification and sound");
        }
    }
}
