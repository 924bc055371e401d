/*
 * Holds one row of the conversation list: the chat's ids, its unread, mention and receipt
 * counters, its draft and display fields, and the summary text shown for its last message. Readers
 * call getSpanned, getSpannedContent or prepare, which cache a Spanned in msgBodySpan and rebuild
 * it only when it is null or the locale has changed. buildDisplayText picks the body from msgType,
 * sendOrReceiveStatus and type, then adds state markers and the hint from getZenmeRaHint. For
 * types 2 and 6 the chat id lives in lastMsgTime rather than oppositeUid, so setType must run
 * before setChatId or setOppositeUidIfNeeded. getTopicSystemMessage is a static helper that turns
 * a topic system message body into readable text.
 */
package com.baidu.hi.entity;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.conversation.ui.ConversationMsgBodySpanUtil;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.luckymoney.channel.LuckyMoneyOpenNotify;
import com.baidu.hi.luckymoney.channel.model.LuckyMoneyFinishNotify;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.GroupAtUtil;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ReceiptHintSpans;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TimeUtil;
import com.baidu.hi.utils.Utils;

import account2.AccountManager2;
import app.cache2.GroupAppLogic;
import app.cache2.GroupCardManager;
import card.CardItem;
import app.luckymoney3.LuckyMoneyLogic;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

/**
 * model of Conversation
 */
public class Conversation implements Cloneable {
    /**
     * buildDisplayText cuts group sender names longer than this to their first 12 characters plus
     * "...": a 15-character name shows as 12 characters followed by "...".
     */
    public static final int MAX_NAME_LENGTH = 12;
    public static final String TAG = "Conversation";
    /**
     * Values for mode; the field starts at MODE_NORMAL, and isNormalMode compares against it.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_NORMAL = 1;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_IDLE = 0;
    public static final int NO_VALUE = -1;
    public static final int SEND_OK = 0;
    public static final int SEND_PENDING = 1;
    public static final int SEND_FAILED = 2;
    /**
     * The default primaryType that the no-argument constructor sets.
     */
    public static final int TYPE_GROUP = 2;
    /**
     * getTopicSystemMessage uses this as the truncation limit when asked to truncate: a name list
     * longer than 40 characters is cut to 39 (MAX_SUMMARY_LENGTH - 1).
     */
    public static final int MAX_SUMMARY_LENGTH = 40;
    public long msgKeyTwo;
    public long msgReadId2;
    public long msgReadSbmi;
    public String sourceText;
    public String groupAtAllIds;
    /**
     * Both at-all flags are passed unchanged to GroupAtUtil.getAtPrefix when buildDisplayText
     * builds the @ marker.
     */
    public boolean isGroupAtAll;
    public boolean unreadAtAll;
    /**
     * A positive value lets buildDisplayText add the @ marker and stops getZenmeRaHint from adding
     * its hint.
     */
    public int msgGroupAtUnreadCount;
    /**
     * A positive value adds the receipt marker in buildDisplayText and also stops the
     * getZenmeRaHint hint.
     */
    public int msgReceiptUnreadCount;
    /**
     * Only a positive count can produce the hint text from getZenmeRaHint.
     */
    public int zenmeRaCount;
    public String subtitle;
    public String draftText;
    /**
     * The locale msgBodySpan was built in; getSpannedContent compares it with
     * LocaleUtil.isLocaleChanged so that a language switch rebuilds the localized text.
     */
    public Locale currentLocale;
    public boolean needRefresh;
    public boolean pendingNotice;
    public String lastSender;
    public boolean following;
    public int sendState;
    public long lastReadTime;
    public int isTop;
    public long flag;
    public long topTimestamp;
    public int mentionType;
    public int listIndex;
    public String senderName;
    public String extraInfo;
    public String tipMessage;
    public String extraText;
    public String draftSnippet;
    public boolean hasReceiptHint;
    public long receiptCount;
    public String remarkText;
    public String remindText;
    public int unreadMentionCount;
    public long id;
    public int atAllCount;
    /**
     * Cached result of buildDisplayText; setContent and clearSpanned reset it to null so that the
     * next read rebuilds it.
     */
    public Spanned msgBodySpan;
    public int topOrder;
    public int pendingCount;
    public int unreadCount;
    /**
     * For types other than 2 and 6 this is the chat's peer id. For types 2 and 6, buildDisplayText
     * treats it as the sender, looking it up as a friend or robot within the chat given by
     * lastMsgTime and comparing it with the current user's id.
     */
    public long oppositeUid;
    public int status;
    /**
     * Drives both phases of buildDisplayText. -2 gives a named prompt span, 9 the user's own
     * recall, and -3 a recall by others. 0, 2 and 6 add the send-failed marker, 4 and 5 the
     * sending marker. The values -5 to -1 and 1 allow the self, follow, receipt and @ markers.
     */
    public int sendOrReceiveStatus;
    public int extraType;
    public int msgType;
    public String sourceName;
    public String headMd5;
    /**
     * Also passed as the chat id to friend, robot, group app and message lookups in
     * buildDisplayText, loadBaseChatter and buildLuckyMoneyText.
     */
    public long lastMsgTime;
    public String groupName;
    public int groupAssistantStatus;
    public int paBoxStatus;
    public int draftType;
    public int type;
    public String draftContent;
    /**
     * Key of the last message. It is passed to MessageLogic.findMessage to reload the message, and
     * shifted right by 20 in getDisplayTime and getSortTime.
     */
    public long msgKeyOne;
    public boolean effective = true;
    public String label = "";
    public ChatEntity chatter = null;
    /**
     * Starts at -1; the value 57 makes isLuckyMoneyMsg true, which switches buildLuckyMoneyText to
     * the finish-notice form.
     */
    public int displayMsgType = -1;
    public int mode = MODE_NORMAL;
    /**
     * Set separately from type: the no-argument constructor uses TYPE_GROUP, and the int
     * constructor uses its argument.
     */
    public int primaryType;
    public String content;
    /**
     * Starts as "--" and serves as the fallback name when no friend, robot or public account name
     * can be found.
     */
    public String oppositeDisplayName;
    /** The row's kind in the conversation list: 0 a chat, 51-55 the list's own rows (guide, headers). */
    public int itemType;
    /** The chat's scheme (group or public account) and the contact's status, filled for the list. */
    public int scheme;
    public int friendStatus;
    /** The group's app unread counts; -1 while unknown. */
    public int appUnreadCount = -1;
    /**
     * Uses the same -1-means-unknown convention as appUnreadCount and is written only through
     * setContactUnreadCount.
     */
    public int contactUnreadCount = -1;
    /** Set once the list has filled the display data (prepare and the chat's name, head, scheme). */
    public boolean infoFilled;
    /** The taskflow shortcut bar, capsule menu and rich text draft columns. */
    public int taskflowShortcutBarSwitch;
    public String taskflowShortcutBars;
    public String capsuleMenu;
    public String capsuleMenuCtag;
    public String richTextDraftContent;

    /**
     * content starts as "" rather than null, so buildLuckyMoneyText and the body phase of
     * buildDisplayText begin from an empty string.
     */
    public Conversation() {
        primaryType = TYPE_GROUP;
        content = "";
        oppositeDisplayName = "--";
    }

    /**
     * Builds readable text for a topic system message, returning null for unknown types or
     * unusable bodies, so callers must handle null. For types 2 to 4 the body is split into
     * sections on "\r\n\r\n" and each section into names on "\r\n". For example,
     * "A\r\nB\r\n\r\nC\r\n\r\n1" gives the names "A" and "B", the disabled name "C" and the member
     * flag 1. A null msgBody throws for these types, and a flag section that is not numeric throws
     * NumberFormatException from Integer.parseInt.
     */
    public static String getTopicSystemMessage(int msgType, String msgBody, String operatorName, long operatorUid,
            boolean truncate) {
        // Types 2 and 3 accept one to three sections (names, disabled names, member flag). Type 4
        // accepts one or two sections (names, member flag). Any other section count returns null.
        switch (msgType) {
            case 2: {
                String[] parts = msgBody.split("\r\n\r\n");
                String names;
                String disabledNames;
                int memberFlag;
                // When the flag section is missing or empty, memberFlag is -1, which for another
                // operator makes case 2 return null.
                if (parts.length == 1) {
                    names = parts[0];
                    disabledNames = null;
                    memberFlag = -1;
                } else if (parts.length == 2) {
                    names = parts[0];
                    disabledNames = parts[1];
                    memberFlag = -1;
                } else if (parts.length == 3) {
                    names = parts[0];
                    disabledNames = parts[1];
                    memberFlag = StringCheckUtils.isNotEmpty(parts[2]) ? Integer.parseInt(parts[2]) : -1;
                } else {
                    return null;
                }
                // Truncation runs on the raw name list before it is split, so the last name can be
                // cut off in the middle.
                if (truncate && names.length() > MAX_SUMMARY_LENGTH) {
                    names = names.substring(0, MAX_SUMMARY_LENGTH - 1);
                }
                StringBuilder builder = new StringBuilder();
                // When the current user is the operator, the "myself" phrasing is used and no
                // member flag is needed.
                if (operatorUid == AccountManager2.getInstance().getUserIdValue()) {
                    StringBuilder nameBuilder = new StringBuilder();
                    // A comma is placed before each non-empty name once the builder has content,
                    // and empty names add nothing. For example, "A\r\n\r\nB" splits into "A", ""
                    // and "B" and joins as "A", comma, "B".
                    for (String name : names.split("\r\n")) {
                        if (nameBuilder.length() > 0 && StringCheckUtils.isNotEmpty(name)) {
                            nameBuilder.append(HiApplication.context.getString(R.string.topic_name_comma));
                        }
                        nameBuilder.append(name);
                    }
                    builder.append(HiApplication.context.getString(R.string.topic_sys_message_info_notify_myself,
                            nameBuilder.toString()));
                } else {
                    // When someone else is the operator, this type has text only if a member flag
                    // was sent; the list then starts with the "myself" word, so a comma comes
                    // before the first name.
                    if (memberFlag == -1) {
                        return null;
                    }
                    StringBuilder nameBuilder = new StringBuilder();
                    nameBuilder.append(HiApplication.context.getString(R.string.topic_sys_message_myself));
                    for (String name : names.split("\r\n")) {
                        if (nameBuilder.length() > 0 && StringCheckUtils.isNotEmpty(name)) {
                            nameBuilder.append(HiApplication.context.getString(R.string.topic_name_comma));
                        }
                        nameBuilder.append(name);
                    }
                    builder.append(HiApplication.context.getString(R.string.topic_sys_message_info_notify_others,
                            operatorName, nameBuilder.toString()));
                }
                // Disabled names, if any, add a second sentence after the main one, joined by the
                // same comma rule.
                if (StringCheckUtils.isNotEmpty(disabledNames)) {
                    StringBuilder nameBuilder = new StringBuilder();
                    for (String name : disabledNames.split("\r\n")) {
                        if (nameBuilder.length() > 0 && StringCheckUtils.isNotEmpty(name)) {
                            nameBuilder.append(HiApplication.context.getString(R.string.topic_name_comma));
                        }
                        nameBuilder.append(name);
                    }
                    builder.append(HiApplication.context.getString(R.string.topic_sys_message_add_member_disablity,
                            nameBuilder.toString()));
                }
                return builder.toString();
            }
            case 3: {
                String[] parts = msgBody.split("\r\n\r\n");
                String names;
                String disabledNames = null;
                int memberFlag;
                if (parts.length == 1) {
                    names = parts[0];
                    memberFlag = -1;
                } else if (parts.length == 2) {
                    names = parts[0];
                    disabledNames = parts[1];
                    memberFlag = -1;
                } else if (parts.length == 3) {
                    names = parts[0];
                    disabledNames = parts[1];
                    memberFlag = StringCheckUtils.isNotEmpty(parts[2]) ? Integer.parseInt(parts[2]) : -1;
                } else {
                    return null;
                }
                if (truncate && names.length() > MAX_SUMMARY_LENGTH) {
                    names = names.substring(0, MAX_SUMMARY_LENGTH - 1);
                }
                StringBuilder builder = new StringBuilder();
                if (operatorUid == AccountManager2.getInstance().getUserIdValue()) {
                    StringBuilder nameBuilder = new StringBuilder();
                    for (String name : names.split("\r\n")) {
                        if (nameBuilder.length() > 0 && StringCheckUtils.isNotEmpty(name)) {
                            nameBuilder.append(HiApplication.context.getString(R.string.topic_name_comma));
                        }
                        nameBuilder.append(name);
                    }
                    builder.append(HiApplication.context.getString(R.string.topic_sys_message_add_member_notify_myself,
                            nameBuilder.toString()));
                } else {
                    // Unlike case 2, an operator other than the user with no flag still produces
                    // text: the names are joined without the "myself" word. Here a comma comes
                    // before every name after the first, including empty names.
                    String[] nameList = names.split("\r\n");
                    StringBuilder nameBuilder = new StringBuilder();
                    if (memberFlag == -1) {
                        for (String name : nameList) {
                            if (nameBuilder.length() > 0) {
                                nameBuilder.append(HiApplication.context.getString(R.string.topic_name_comma));
                            }
                            nameBuilder.append(name);
                        }
                    } else {
                        nameBuilder.append(HiApplication.context.getString(R.string.topic_sys_message_myself));
                        for (String name : nameList) {
                            if (nameBuilder.length() > 0 && StringCheckUtils.isNotEmpty(name)) {
                                nameBuilder.append(HiApplication.context.getString(R.string.topic_name_comma));
                            }
                            nameBuilder.append(name);
                        }
                    }
                    builder.append(HiApplication.context.getString(R.string.topic_sys_message_add_member_notify_others,
                            operatorName, nameBuilder.toString()));
                }
                if (StringCheckUtils.isNotEmpty(disabledNames)) {
                    StringBuilder nameBuilder = new StringBuilder();
                    for (String name : disabledNames.split("\r\n")) {
                        if (nameBuilder.length() > 0 && StringCheckUtils.isNotEmpty(name)) {
                            nameBuilder.append(HiApplication.context.getString(R.string.topic_name_comma));
                        }
                        nameBuilder.append(name);
                    }
                    builder.append(HiApplication.context.getString(R.string.topic_sys_message_add_member_disablity,
                            nameBuilder.toString()));
                }
                return builder.toString();
            }
            case 4: {
                String[] parts = msgBody.split("\r\n\r\n");
                String names;
                int memberFlag;
                if (parts.length == 1) {
                    names = parts[0];
                    memberFlag = -1;
                } else if (parts.length == 2) {
                    names = parts[0];
                    // For deletions the flag is the second section; a third section makes the body
                    // unusable and returns null.
                    memberFlag = StringCheckUtils.isNotEmpty(parts[1]) ? Integer.parseInt(parts[1]) : -1;
                } else {
                    return null;
                }
                if (truncate && names.length() > MAX_SUMMARY_LENGTH) {
                    names = names.substring(0, MAX_SUMMARY_LENGTH - 1);
                }
                StringBuilder builder = new StringBuilder();
                if (operatorUid == AccountManager2.getInstance().getUserIdValue()) {
                    StringBuilder nameBuilder = new StringBuilder();
                    for (String name : names.split("\r\n")) {
                        if (nameBuilder.length() > 0 && StringCheckUtils.isNotEmpty(name)) {
                            nameBuilder.append(HiApplication.context.getString(R.string.topic_name_comma));
                        }
                        nameBuilder.append(name);
                    }
                    builder.append(HiApplication.context.getString(
                            R.string.topic_sys_message_delete_member_notify_myself, nameBuilder.toString()));
                } else if (memberFlag == -1) {
                    builder.append(HiApplication.context.getString(
                            R.string.topic_sys_message_delete_member_notify_others, operatorName, names));
                } else {
                    String[] nameList = names.split("\r\n");
                    // One name with flag 0 uses the "removed by someone else" wording, which names
                    // only the operator.
                    if (nameList.length == 1 && memberFlag == 0) {
                        builder.append(HiApplication.context.getString(
                                R.string.topic_sys_message_delete_member_notify_by_others, operatorName));
                    } else {
                        StringBuilder nameBuilder = new StringBuilder();
                        nameBuilder.append(HiApplication.context.getString(R.string.topic_sys_message_myself));
                        for (String name : nameList) {
                            if (nameBuilder.length() > 0 && StringCheckUtils.isNotEmpty(name)) {
                                nameBuilder.append(HiApplication.context.getString(R.string.topic_name_comma));
                            }
                            nameBuilder.append(name);
                        }
                        builder.append(HiApplication.context.getString(
                                R.string.topic_sys_message_delete_member_notify_others, operatorName,
                                nameBuilder.toString()));
                    }
                }
                return builder.toString();
            }
            // Types 5 and 6 differ only in whether the operator is the current user; type 5 puts
            // msgBody into the text.
            case 5:
                return operatorUid == AccountManager2.getInstance().getUserIdValue()
                        ? HiApplication.context.getString(R.string.topic_sys_message_set_info_notify_myself, msgBody)
                        : HiApplication.context.getString(R.string.topic_sys_message_set_info_notify_others,
                        operatorName, msgBody);
            case 6:
                return operatorUid == AccountManager2.getInstance().getUserIdValue()
                        ? HiApplication.context.getString(R.string.topic_sys_message_quit_notify_myself)
                        : HiApplication.context.getString(R.string.topic_sys_message_quit_notify_others, operatorName);
            case 15:
                return HiApplication.context.getString(R.string.group_assistant_topic_add);
            case 19:
                return HiApplication.context.getString(R.string.topis_sys_message_transfer, operatorName);
            // These types already carry display text in the body and return it unchanged.
            case 20:
            case 23:
            case 24:
            case 25:
            case 29:
                return msgBody;
            case 31:
            case 32:
                return HiApplication.getInstance().getString(R.string.conversation_system_msg);
            default:
                return null;
        }
    }

    /**
     * Returns "" for null, empty or the literal string "null", so callers never see a stored
     * "null". getSubtitle, getDraftText and getLastSender follow the same rule.
     */
    public String getGroupAtAllIds() {
        if (!TextUtils.isEmpty(groupAtAllIds) && !"null".equals(groupAtAllIds)) {
            return groupAtAllIds;
        }
        return "";
    }

    /**
     * Maps a send status onto paBoxStatus: 3 becomes 2, 5 becomes 1, and every other value becomes
     * 0. The status argument does not change the status field.
     */
    public void updateSendStatus(int status) {
        if (status == 3) {
            setPaBoxStatus(2);
        } else if (status == 5) {
            setPaBoxStatus(1);
        } else {
            setPaBoxStatus(0);
        }
    }

    /**
     * Replaces chatter even when the lookup returns null. Type 2 asks for a friend or robot within
     * the chat in lastMsgTime, type 7 reads the cached public account, and any other type reads
     * the cached friend.
     */
    public final void loadBaseChatter() {
        switch (getType()) {
            case 2:
                chatter = FriendLogic.getInstance().
                        getFriendOrRobot(getOppositeUid(), getLastMsgTime());
                break;
            case 7:
                chatter = PublicAccountLogic.getInstance().
                        getCachedAccountByImid(getOppositeUid());
                break;
            default:
                chatter = FriendLogic.getInstance().getCachedFriendSync(getOppositeUid());
                break;
        }
    }

    /**
     * Rebuilds only when there is no cached span or the locale has moved. Changes to counters,
     * status or type do not trigger a rebuild on their own; clearSpanned or setContent must run
     * first.
     */
    public Spanned getSpannedContent(Context context) {
        if (msgBodySpan == null || LocaleUtil.isLocaleChanged(currentLocale)) {
            msgBodySpan = buildDisplayText(context);
            currentLocale = LocaleUtil.getCurrentLocale();
        }
        return msgBodySpan;
    }

    /**
     * today, yesterday and dayBeforeYesterday must use the same format as TimeUtil.getDateString,
     * because the dates are compared with equals.
     */
    public String getDisplayTime(Context context, String today, String yesterday, String dayBeforeYesterday) {
        // the high bits of msgKeyOne carry the message time
        long time = msgKeyOne >> 20;
        // A time of 0 or -1 gives "": a msgKeyOne of 0 shifts to 0, and any value from -1048576 to
        // -1 shifts arithmetically to -1.
        if (time != 0L && time != -1L) {
            String date = TimeUtil.getDateString(time);
            if (date.equals(today)) {
                return TimeUtil.formatTime(time, "");
            }
            if (date.equals(yesterday)) {
                // Without a context the localized word for yesterday cannot be read, so the full
                // date-time pattern is used instead.
                return context != null ? context.getResources().getString(R.string.yestoday)
                        : TimeUtil.formatTime(time, "yyyy-MM-dd HH:mm");
            }
            if (date.equals(dayBeforeYesterday)) {
                return context != null ? context.getResources().getString(R.string.day_before_yestoday)
                        : TimeUtil.formatTime(time, "yyyy-MM-dd HH:mm");
            }
            // Older dates drop the first two characters of the date string.
            return date.substring(2);
        }
        return "";
    }

    /**
     * Writes the same field that getPeerId reads, so type must already be set; otherwise the id
     * lands in the wrong field.
     */
    public void setOppositeUidIfNeeded(long newOppositeUid) {
        if (getType() != 6 && getType() != 2) {
            this.oppositeUid = newOppositeUid;
        } else {
            this.lastMsgTime = newOppositeUid;
        }
    }

    public String getSubtitle() {
        if (!TextUtils.isEmpty(subtitle) && !"null".equals(subtitle)) {
            return subtitle;
        }
        return "";
    }

    public String getDraftText() {
        if (!TextUtils.isEmpty(draftText) && !"null".equals(draftText)) {
            return draftText;
        }
        return "";
    }

    /**
     * Object.clone makes a field-by-field copy, so the clone shares chatter, msgBodySpan and every
     * other object reference with the original. The catch branch falls back to a blank
     * Conversation.
     */
    @Override
    @NonNull
    public Conversation clone() {
        Conversation c;
        try {
            c = (Conversation) super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtil.e(TAG, "", e);
            c = new Conversation();
        }
        return c;
    }

    /**
     * Returns "" when content is empty or the literal "null". It can replace content with the
     * stored message body when the notice parsed from content is incomplete, which changes what
     * later reads see.
     */
    public final String buildLuckyMoneyText(Context context) {
        String luckyType = context.getString(R.string.lucky_money_type_like);
        if (TextUtils.isEmpty(content) || "null".equals(content)) {
            return "";
        }

        // The finish-notice form applies when displayMsgType is 57; every other conversation is
        // read as an open notice.
        if (isLuckyMoneyMsg()) {
            //如果是红包通知类型
            StringBuilder luckyMoneyFinishMsg = new StringBuilder();
            LuckyMoneyFinishNotify finishNotify = LuckyMoneyFinishNotify.getInstanceFromXml(content);
            // A total of 0 is taken to mean content lacked the notice. The message is then
            // reloaded by msgKeyOne, type and lastMsgTime and parsed again.
            if (finishNotify.getTotalMoney() == 0) {
                MessageChat chatMsg = MessageLogic.getInstance().findMessage(getMsgKeyOne(), getType(), getLastMsgTime());
                if (chatMsg != null) {
                    content = chatMsg.getMsgBody();
                    finishNotify = LuckyMoneyFinishNotify.getInstanceFromXml(content);
                }
            }
            String senderName = "";
            // For type 2 the sender name is resolved only when no friend or robot exists for
            // oppositeUid; otherwise it stays "".
            if (getType() == 2) {
                Friend friend = FriendLogic.getInstance().
                        getFriendOrRobot(getOppositeUid(), getLastMsgTime());
                if (friend == null) {
                    senderName = LuckyMoneyLogic.getInstance().getFinishDisplayName(
                            finishNotify.getSenderName(),
                            finishNotify.getSenderUID());
                }
            } else {
                senderName = LuckyMoneyLogic.getInstance().getFinishDisplayName(
                        finishNotify.getSenderName(),
                        finishNotify.getSenderUID());

            }
            String money = String.format(Locale.getDefault(), "", finishNotify.getTotalMoney() / 100.0f);
            // When the current user sent it, the resolved name is appended bare; anyone else's
            // name goes into the first template.
            if (finishNotify.getSenderUID() == AccountManager2.getInstance().getUserIdValue()) {
                luckyMoneyFinishMsg.append(senderName);
            } else {
                luckyMoneyFinishMsg.append(String.format(
                        context.getString(R.string.like_lucky_money_finish_notify_msg_1), senderName));
            }
            luckyMoneyFinishMsg.append(luckyType).append(String.format(context.getString(R.string
                    .like_lucky_money_finish_notify_msg_2), money));
            return luckyMoneyFinishMsg.toString();

        } else {
            StringBuilder systemTip = new StringBuilder();
            LuckyMoneyOpenNotify openNotify = LuckyMoneyOpenNotify.getInstanceFromXML(content);
            //获取不到红包通知数据，才重新去原始消息中取
            if (openNotify.getType() == 0) {
                MessageChat chatMsg = MessageLogic.getInstance().findMessage(getMsgKeyOne(), getType(), getPeerId());
                if (chatMsg != null) {
                    content = chatMsg.getMsgBody();
                    openNotify = LuckyMoneyOpenNotify.getInstanceFromXML(content);
                }
            }
            String tip = PreferenceUtil.getLuckyMoneyTip();
            String[] nickname = LuckyMoneyLogic.getInstance().getOpenerDisplayNames(openNotify);
            boolean isReceiver;
            isReceiver = AccountManager2.getInstance().getUserIdValue() == openNotify.getOpenerUID();
            boolean isSender = AccountManager2.getInstance().getUserIdValue() == openNotify.getSenderUID();

            // An empty stored tip selects the generic wording built from both names. A non-empty
            // tip selects wording relative to the current user as sender or opener.
            if ("".equals(tip)) {
                if (openNotify.isLikeMoney()) {
                    systemTip.append(String.format(context.getString(R.string.like_someone_lucky_money_again), nickname[1]));
                    systemTip.append(luckyType);
                    systemTip.append(
                            context.getString(R.string.like_thumbs_up_1));
                } else {
                    systemTip.append(String.format(context.getString(R.string.lucky_money_system_msg), nickname[0], nickname[1]));
                    systemTip.append(context.getString(R.string.lucky_money));
                }
            } else {
                if (openNotify.isLikeMoney()) {
                    systemTip.append(context.getString(R.string.like_someone_lucky_money_again_1));
                    if (isSender) {
                        systemTip.append(context.getString(R.string.lucky_money_system_msg_yourself));
                    } else {
                        systemTip.append(String.format(context.getString(R.string.like_someone_lucky_money_again_2), nickname[1]));
                    }
                    systemTip.append(luckyType);
                } else {
                    String luckyMoney = context.getString(R.string.lucky_money);
                    if (isReceiver) {
                        systemTip.append(context.getString(R.string.lucky_money_system_msg_you_are_opener_pre));
                        systemTip.append(luckyMoney);
                        systemTip.append(String.format(context.getString(R.string.lucky_money_system_msg_you_are_opener_post), nickname[1]));
                    } else {
                        systemTip.append(String.format(context.getString(R.string.lucky_money_system_msg_you_are_sender), nickname[0]));
                        systemTip.append(luckyMoney);
                    }
                }
            }

            // The closing notice is added only for the sender's own non-like notice whose
            // remaining count is 0, and only in chats of type 6 or 2.
            if (openNotify.getRemainCount() == 0
                    && openNotify.getSenderUID() == AccountManager2.getInstance().getUserIdValue()
                    && !openNotify.isLikeMoney()) {
                if (type == 6 || type == 2) {
                    systemTip.append(context.getString(R.string.lucky_money_system_msg_last));
                }
            }

            return systemTip.toString();

        }
    }

    /**
     * Sets only groupAssistantStatus, to 1 for 5 and 0 otherwise. The argument shadows the msgType
     * field and leaves it unchanged.
     */
    public void updateMsgTypeFlags(int msgType) {
        if (msgType == 5) {
            setGroupAssistantStatus(1);
        } else {
            setGroupAssistantStatus(0);
        }
    }

    /**
     * Works in two phases. First it picks the body as a plain string (displayStr) or a span
     * (displaySpanned) from msgType, then from sendOrReceiveStatus and type. Next it builds a
     * prefix from sendOrReceiveStatus, the counters and the follow flag. Finally it joins hint,
     * prefix and body, removing HTML from the body when needFromHtml is set. Types 75, 77 and 78
     * return early with the HTML removed, so they get no prefix and no hint.
     */
    public final Spanned buildDisplayText(Context context) {
        int msgtype = getMsgType();
        // The local copy is replaced by "" when the field is null; the field itself keeps its
        // value.
        String content = this.content;
        String displayStr = "";
        if (content == null) {
            content = "";
        }
        boolean needFromHtml = false;
        SpannableStringBuilder displaySpanned = null;

        // Public-account box row: the body defaults to the bracketed "no message" text and gains
        // the peer's name once oppositeUid is non-zero. For example, the name "A" with empty
        // content gives "A:[" + placeholder + "]".
        if (msgtype == 1002) {
            displayStr = HiApplication.context
                    .getString(R.string.public_account_box_no_msg);
            if (oppositeUid != 0L) {
                String oppositeName = oppositeDisplayName != null ? oppositeDisplayName : "";
                StringBuilder sb = new StringBuilder(oppositeName);
                if (getSendOrReceiveStatus() == -3) {
                    displayStr = sb + ":" + CommonUtil.formatName(sb.toString())
                            + context.getString(R.string.recall_msg_body_other);
                } else {
                    MessageChat chatMsg = MessageLogic.getInstance().findMessage(
                            getMsgKeyOne(), getType(), oppositeUid);
                    // A stored message whose secondary type is 43 shows its own content instead of
                    // this.content.
                    if (chatMsg != null && chatMsg.getMsgAType() == 43) {
                        displayStr = sb + ":" + CommonUtil.formatName(sb.toString()) + chatMsg.getContent();
                    } else {
                        if (!TextUtils.isEmpty(content)) {
                            sb.append(":").append(content);
                        } else {
                            sb.append(":").append("[").append(displayStr).append("]");
                        }
                        displayStr = sb.toString();
                    }
                }
            }
        } else if (msgtype == 7 || msgtype == 8 || msgtype == 72 || msgtype == 73) {
            displayStr = ConversationMsgBodySpanUtil.buildCallSummary(msgtype, context, content);
        } else if (isSystemMsg()) {
            // 此处显示红包消息通知的title
            displayStr = buildLuckyMoneyText(context);
        } else if (msgtype == 16) {
            displayStr = context.getString(R.string.system_msg) + ":"
                    + context.getString(R.string.group_assistant_group_add);
        } else if (msgtype == 31 || msgtype == 32) {
            displayStr = context.getString(R.string.conversation_system_msg);
        } else if (msgtype == 17) {
            displayStr = ConversationMsgBodySpanUtil.createMsgBodySpan(this.content);
        } else if (msgtype == 81 || msgtype == 82) {
            Friend friend = FriendLogic.getInstance().getFriendById(getOppositeUid());
            if (friend != null) {
                displayStr = friend.getNameForChat();
            }

            // When no friend is found, displayStr is still "", so the text begins with the space
            // before the pin or unpin wording.
            displayStr += (" " + HiApplication.context.getString(msgtype == 81
                    ? R.string.top_msg_sys_msg_stick_to_top
                    : R.string.top_msg_sys_msg_remove_from_top));
        } else if (msgtype == 13 || msgtype == 62 || msgtype == 46 || msgtype == 63 || msgtype == 56) {
            displayStr = context.getString(R.string.conversation_system_msg) + content;
        } else if (msgtype == 83 || msgtype == 84) {
            // these types show no summary text
        } else if (msgtype == 74) {
            displayStr = context.getString(R.string.todo_aio_sys_msg);
        } else if (msgtype == 75) {
            return SpannableStringBuilder.valueOf(Html.fromHtml(content).toString());
        } else if (msgtype == 77) {
            return SpannableStringBuilder.valueOf(Html.fromHtml(content).toString());
        } else if (msgtype == 78) {
            return SpannableStringBuilder.valueOf(Html.fromHtml(content).toString());
        } else {
            int sendStatus = getSendOrReceiveStatus();
            // The span from createNamedPromptSpan is used as the body at the end; the displayStr
            // set here only counts if no span is returned.
            if (sendStatus == -2) {
                displaySpanned = ConversationMsgBodySpanUtil.createNamedPromptSpan(
                        getType(),
                        getOppositeUid(),
                        getLastMsgTime(),
                        ConversationCache.getInstance().getCacheKey(this), context, content);
                displayStr = content;
            } else if (sendStatus == 9) {
                getType();
                displayStr = context.getString(R.string.display_name_prefix_you)
                        + context.getString(R.string.recall_msg_body);
            } else if (sendStatus != -3 && sendStatus != -1) {
                displayStr = content;
                needFromHtml = true;
            } else {
                switch (getType()) {
                    case 1:
                        // Status -1 shows the content. Status -3 shows a recall notice, phrased as
                        // the user's own when oppositeUid is the user or their proxy.
                        if (-3 != getSendOrReceiveStatus()) {
                            displayStr = content;
                            needFromHtml = true;
                        } else if (FriendLogic.getInstance().isSelfOrProxyId(getOppositeUid())) {
                            displayStr = context.getString(R.string.display_name_prefix_you)
                                    + context.getString(R.string.recall_msg_body);
                        } else {
                            Friend friend = FriendLogic.getInstance()
                                    .getCachedFriendSync(getOppositeUid());
                            String name = "";
                            if (friend != null) {
                                name = friend.getShowName();
                            }
                            StringBuilder sb = new StringBuilder();
                            sb.append(CommonUtil.formatName(name));
                            sb.append(context.getString(R.string.recall_msg_body_other));
                            displayStr = sb.toString();
                        }
                        break;
                    case 2:
                    case 6: {
                        String displayName = null;
                        // A robot's name is looked up only when the "performance_launch_group_app"
                        // gate is on and a group app exists for the robot in this chat; otherwise
                        // the fallback name applies.
                        if (ChatLogic.isRobot(getOppositeUid())) {
                            if (FeatureGatesLogic.getInstance().isFeatureEnabled("performance_launch_group_app")) {
                                GroupApp groupApp = GroupAppLogic.getInstance().findGroupAppByRobot(getLastMsgTime(), getOppositeUid());

                                if (groupApp != null) {
                                    displayName = ChatLogic.getRobotName(groupApp, getOppositeUid());
                                }
                            }

                        } else {
                            Friend friend = FriendLogic.getInstance()
                                    .getFriendOrRobot(getOppositeUid(), getLastMsgTime());
                            if (friend != null) {
                                displayName = friend.getNameForChat();
                                CardItem headInfoItem = friend.getHeadInfo();
                                // The dirty flag makes sure each head card is passed to
                                // GroupCardManager only once, even though the summary is rebuilt
                                // many times.
                                if (null != headInfoItem && !headInfoItem.dirty) {
                                    headInfoItem.dirty = true;
                                    GroupCardManager.getInstance().addCard(headInfoItem);
                                }
                            }
                        }
                        if (TextUtils.isEmpty(displayName)) {
                            displayName = getOppositeDisplayName();
                        }

                        if (!TextUtils.isEmpty(displayName)) {
                            if (displayName.length() > MAX_NAME_LENGTH) {
                                displayName = displayName
                                        .substring(0, MAX_NAME_LENGTH) + "...";
                            }
                            if (-3 != getSendOrReceiveStatus()) {
                                displayStr = CommonUtil.formatName(displayName) + ": " + content;
                                needFromHtml = true;
                            } else {
                                displayStr = CommonUtil.formatName(displayName)
                                        + context.getString(R.string.recall_msg_body_other);
                            }
                        } else {
                            // With no name at all, the text falls back to the system-message
                            // prefix.
                            displayStr = context.getString(R.string.conversation_system_msg) + content;
                        }
                        break;
                    }
                    default:
                        // Only a type 7 recall (status -3) gets a name-based notice, using the
                        // cached public account's name or else oppositeDisplayName; any other type
                        // shows the content.
                        if (getType() != 7 || -3 != getSendOrReceiveStatus()) {
                            displayStr = content;
                            needFromHtml = true;
                        } else {
                            PublicAccount pa = PublicAccountLogic.getInstance()
                                    .getCachedAccountByImid(getOppositeUid());
                            String displayName = pa != null ? pa.getName() : getOppositeDisplayName();
                            if (FriendLogic.getInstance().isSelfOrProxyId(getOppositeUid())) {
                                displayStr = context.getString(R.string.display_name_prefix_you)
                                        + context.getString(R.string.recall_msg_body);
                            } else {
                                displayStr = CommonUtil.formatName(displayName)
                                        + context.getString(R.string.recall_msg_body_other);
                            }
                        }
                        break;
                }
            }
        }

        SpannableStringBuilder sb = new SpannableStringBuilder();
        switch (getSendOrReceiveStatus()) {
            case -5:
            case -4:
            case -3:
            case -2:
            case -1:
            case 1: {
                int convType = getType();
                // The self marker is added only when the current user sent the last message in a
                // group or topic chat and msgtype is not one of the listed system types, which
                // carry no sender.
                if ((convType == 2 || convType == 6)
                        && AccountManager2.getInstance().getUserIdValue() == getOppositeUid()
                        && msgtype != 9
                        && msgtype != 16
                        && msgtype != 13
                        && msgtype != 62
                        && msgtype != 63
                        && msgtype != 46
                        && msgtype != 56
                        && msgtype != 81
                        && msgtype != 82) {
                    sb.append(context.getString(R.string.conversation_myself));
                }
                // A status of 1 stops after the self marker, except for type 16, which goes on to
                // the follow, receipt and @ markers.
                if (getSendOrReceiveStatus() == 1 && msgtype != 16) {
                    break;
                }
                // For the aggregate type 1001, the follow and receipt markers show without unread
                // messages; other types need unreadCount above 0.
                if (isFollowing() && (getUnreadCount() > 0 || msgtype == 1001)) {
                    sb.append(Utils.getRedPromptSpannable(context, R.string.follow_conversation_tip));
                }
                if (getUnreadCount() > 0 && getReceiptUnreadCount() > 0) {
                    sb.append(ReceiptHintSpans.getReceiptPrefix(context));
                } else if (msgtype == 1001 && getReceiptUnreadCount() > 0) {
                    sb.append(ReceiptHintSpans.getReceiptPrefix(context));
                }
                // For type 1001, an @ unread count shows the @ marker and ends the prefix.
                if (msgtype == 1001 && getGroupAtUnreadCount() > 0) {
                    CharSequence at = GroupAtUtil.
                            getAtPrefix(context, isUnreadAtAll(), isGroupAtAllFlag());
                    if (!TextUtils.isEmpty(at)) {
                        sb.append(at);
                    }
                    break;
                }
                if (getUnreadCount() >= 1 && getGroupAtUnreadCount() >= 1) {
                    CharSequence at = GroupAtUtil.
                            getAtPrefix(context, isUnreadAtAll(), isGroupAtAllFlag());
                    if (!TextUtils.isEmpty(at)) {
                        sb.append(at);
                    }
                }
                break;
            }
            case 0:
            case 2:
            case 6: {
                // The send-failed marker and its two spaces are skipped for call summary types.
                if (msgtype != 7 && msgtype != 8 && msgtype != 72 && msgtype != 73) {
                    sb.append(context
                            .getString(R.string.conversation_list_send_fail));
                    sb.append("  ");
                }
                int convType = getType();
                if ((convType == 2 || convType == 6)
                        && AccountManager2.getInstance().getUserIdValue() == getOppositeUid()) {
                    sb.append(context.getString(R.string.conversation_myself));
                }
                break;
            }
            case 4:
            case 5: {
                sb.append(context
                        .getString(R.string.conversation_list_sending));
                sb.append("  ");
                int convType = getType();
                if ((convType == 2 || convType == 6)
                        && AccountManager2.getInstance().getUserIdValue() == getOppositeUid()) {
                    sb.append(context.getString(R.string.conversation_myself));
                }
                break;
            }
            default:
                break;
        }

        if (displaySpanned != null) {
            // With a span body the hint goes directly before the body, after the prefix. With a
            // string body it is inserted at position 0, before the prefix.
            sb.append(displaySpanned.insert(0, getZenmeRaHint(context)));
        } else {
            String displayText = needFromHtml ? Html.fromHtml(displayStr).toString() : displayStr;
            sb.insert(0, getZenmeRaHint(context)).append(displayText);
        }
        return sb;
    }

    /**
     * Loads lazily. Because loadBaseChatter can store null, a failed lookup is repeated on every
     * call until one succeeds.
     */
    public ChatEntity getChatter() {
        if (chatter == null) {
            loadBaseChatter();
        }
        return chatter;
    }

    /**
     * Types 6 and 2 keep their chat id in lastMsgTime; every other type uses oppositeUid.
     */
    public long getPeerId() {
        if (getType() != 6 && getType() != 2) {
            return oppositeUid;
        }
        return lastMsgTime;
    }

    /**
     * For type 10 the id shown is the msgType value, not a peer id.
     */
    public long getDisplayId() {
        if (getType() == 10) {
            return msgType;
        }
        return getPeerId();
    }

    /**
     * Puts the receipt notice in front of any draft snippet; with neither, it returns "".
     */
    public String getReceiptHint() {
        StringBuilder sb = new StringBuilder();
        if (hasReceiptHint) {
            sb.append(HiApplication.context.getString(R.string.receipt_msg_in_edittext));
        }

        if (!TextUtils.isEmpty(draftSnippet)) {
            sb.append(draftSnippet);
        }
        return sb.toString();
    }

    /**
     * Clearing the cache here means the next getSpannedContent rebuilds the text from the new
     * content.
     */
    public void setContent(String content) {
        this.content = content;
        this.msgBodySpan = null;
    }

    /**
     * Stores "" for null, empty or the literal "null", matching what getSubtitle returns.
     * setDraftText does the same for drafts.
     */
    public void setSubtitle(String subtitle) {
        if (TextUtils.isEmpty(subtitle) || "null".equals(subtitle)) {
            subtitle = "";
        }
        this.subtitle = subtitle;
    }

    /**
     * The hint shows only when no @, receipt or follow marker could appear, so these markers never
     * show together with it.
     */
    public final String getZenmeRaHint(Context context) {
        if (getZenmeRaCount() > 0 && getGroupAtUnreadCount() <= 0
                && getReceiptUnreadCount() <= 0 && !isFollowing()) {
            return context.getString(R.string.exp_reply_display);
        }
        return "";
    }

    public String getLastSender() {
        if (!TextUtils.isEmpty(lastSender) && !"null".equals(lastSender)) {
            return lastSender;
        }
        return "";
    }

    public void setDraftText(String draftText) {
        if (TextUtils.isEmpty(draftText) || "null".equals(draftText)) {
            draftText = "";
        }
        this.draftText = draftText;
    }

    /**
     * Sets primaryType from the argument, not type; type stays 0 until setType is called.
     */
    public Conversation(int type) {
        primaryType = type;
        content = "";
        oppositeDisplayName = "--";
    }

    public boolean isGroupAtAllFlag() {
        return isGroupAtAll;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getAtAllCount() {
        return atAllCount;
    }

    public boolean isUnreadAtAll() {
        return unreadAtAll;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getUnreadMentionCount() {
        return unreadMentionCount;
    }

    /**
     * 57 is the display type that buildLuckyMoneyText treats as a finish notice.
     */
    public final boolean isLuckyMoneyMsg() {
        return displayMsgType == 57;
    }

    public void setOppositeDisplayName(String oppositeDisplayName) {
        this.oppositeDisplayName = oppositeDisplayName;
    }

    public int getGroupAssistantStatus() {
        return groupAssistantStatus;
    }

    /**
     * msgType 9 sends buildDisplayText to buildLuckyMoneyText.
     */
    public final boolean isSystemMsg() {
        return msgType == 9;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * True only for positive statuses; 0 and the negative received-side statuses give false.
     */
    public boolean hasSendFlag() {
        return sendOrReceiveStatus > 0;
    }

    public void setOppositeUid(long oppositeUid) {
        this.oppositeUid = oppositeUid;
    }

    public int getGroupAtUnreadCount() {
        return msgGroupAtUnreadCount;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Tests bit 3 (value 8): a flag of 12 gives true, and a flag of 7 gives false.
     */
    public boolean isFlagSet() {
        return (flag & 8L) == 8L;
    }

    public void setPaBoxStatus(int paBoxStatus) {
        this.paBoxStatus = paBoxStatus;
    }

    public String getHeadMd5() {
        return headMd5;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setRemarkText(String remarkText) {
        this.remarkText = remarkText;
    }

    public long getId() {
        return id;
    }

    public boolean isNormalMode() {
        return mode == MODE_NORMAL;
    }

    public void setNeedRefresh(boolean isNeedRefresh) {
        this.needRefresh = isNeedRefresh;
    }

    public int getTop() {
        return isTop;
    }

    /**
     * Type 1, the aggregate row 1001 and the public-account box row 1002 count as normal.
     */
    public boolean isNormalMsgType() {
        int msgType = this.msgType;
        return msgType == 1 || msgType == 1001 || msgType == 1002;
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    public void setSendOrReceiveStatus(int sendOrReceiveStatus) {
        this.sendOrReceiveStatus = sendOrReceiveStatus;
    }

    public String getContent() {
        return content;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Uses the application context, so the summary is built with its resources.
     */
    public Spanned getSpanned() {
        return getSpannedContent(HiApplication.context);
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setMode(int mMode) {
        this.mode = mMode;
    }

    public void setMentionType(int mentionType) {
        this.mentionType = mentionType;
    }

    public void setDraftContent(String draftContent) {
        this.draftContent = draftContent;
    }

    public void setTopTimestamp(long topTimestamp) {
        this.topTimestamp = topTimestamp;
    }

    public long getMsgKeyOne() {
        return msgKeyOne;
    }

    public void setDisplayMsgType(int displayMsgType) {
        this.displayMsgType = displayMsgType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getMsgReadId2() {
        return msgReadId2;
    }

    public void setReceiptHint(boolean hasReceiptHint) {
        this.hasReceiptHint = hasReceiptHint;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getMsgReadSbmi() {
        return msgReadSbmi;
    }

    public void setDraftSnippet(String draftSnippet) {
        this.draftSnippet = draftSnippet;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getReceiptUnreadCount() {
        return msgReceiptUnreadCount;
    }

    public void setReceiptCount(long receiptCount) {
        this.receiptCount = receiptCount;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public void setEffective(boolean bWork) {
        effective = bWork;
    }

    public void setMsgKeyTwo(long msgKeyTwo) {
        this.msgKeyTwo = msgKeyTwo;
    }

    public int getZenmeRaCount() {
        return zenmeRaCount;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setPendingNotice(boolean pendingNotice) {
        this.pendingNotice = pendingNotice;
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    /**
     * Must be called after changing counters, status, type or follow state, because these feed the
     * prefix and hint while getSpannedContent keeps the old span.
     */
    public void clearSpanned() {
        msgBodySpan = null;
    }

    public String getOppositeDisplayName() {
        return oppositeDisplayName;
    }

    public void setLastSender(String lastSender) {
        this.lastSender = lastSender;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public void setAtAllCount(int atAllCount) {
        this.atAllCount = atAllCount;
    }

    public void setUnreadMentionCount(int unreadMentionCount) {
        this.unreadMentionCount = unreadMentionCount;
    }

    public long getOppositeUid() {
        return oppositeUid;
    }

    public int getPaBoxStatus() {
        return paBoxStatus;
    }

    public void setGroupAssistantStatus(int groupAssistantStatus) {
        this.groupAssistantStatus = groupAssistantStatus;
    }

    public void setGroupAtAll(boolean groupAtAll) {
        isGroupAtAll = groupAtAll;
    }

    public int getListIndex() {
        return listIndex;
    }

    public String getRemarkText() {
        return remarkText;
    }

    public void setGroupAtAllIds(String groupAtAllIds) {
        this.groupAtAllIds = groupAtAllIds;
    }

    public int getSendOrReceiveStatus() {
        return this.sendOrReceiveStatus;
    }

    public void setUnreadAtAll(boolean unreadAtAll) {
        this.unreadAtAll = unreadAtAll;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getPrimaryType() {
        return primaryType;
    }

    public void setGroupAtUnreadCount(int msgGroupAtUnreadCount) {
        this.msgGroupAtUnreadCount = msgGroupAtUnreadCount;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getStatus() {
        return status;
    }

    public void setHeadMd5(String headMd5) {
        this.headMd5 = headMd5;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Combines the peer id and the type, so the same id under two types gives two keys. For
     * example, a type 2 chat whose lastMsgTime is 100 gives "100_2".
     */
    public String getConversationKey() {
        return getPeerId() + "_" + type;
    }

    public int getMode() {
        return mode;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public String getDraftContent() {
        return draftContent;
    }

    public int getMentionType() {
        return mentionType;
    }

    public long getTopTimestamp() {
        return topTimestamp;
    }

    public int getDisplayMsgType() {
        return displayMsgType;
    }

    public int getType() {
        return type;
    }

    public String getDraftSnippet() {
        return draftSnippet;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public long getReceiptCount() {
        return receiptCount;
    }

    public int getSendState() {
        return sendState;
    }

    public void setMsgKeyOne(long msgKeyOne) {
        this.msgKeyOne = msgKeyOne;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints msgBodySpan and chatter through their own toString methods.
        return "Conversation{id=" + id +
                ", group_assistant_status=" + groupAssistantStatus +
                ", paBoxStatus=" + paBoxStatus +
                ", mMsgBodySpan=" + msgBodySpan +
                ", unreadCount=" + unreadCount +
                ", oppositeUid=" + oppositeUid +
                ", status=" + status +
                ", sendOrReceiveStatus=" + sendOrReceiveStatus +
                ", effective=" + effective +
                ", msgType=" + msgType +
                ", oppositeDisplayName='" + oppositeDisplayName +
                "', headMd5='" + headMd5 + "" +
                lastMsgTime +
                ", groupName='" + groupName +
                "', type=" + type +
                ", msgKeyOne=" + msgKeyOne + "" +
                msgKeyTwo +
                ", msgReadSbmi=" + msgReadSbmi +
                ", msgReadId2=" + msgReadId2 + "" +
                unreadAtAll +
                ", isGroupAtAll=" + isGroupAtAll +
                ", groupAtAllIds=" + groupAtAllIds +
                ", msgGroupAtUnreadCount=" + msgGroupAtUnreadCount +
                ", msgReceiptUnreadCount=" + msgReceiptUnreadCount +
                ", baseChater=" + chatter +
                ", currentLocale=" + currentLocale +
                ", displayMsgType=" + displayMsgType +
                ", isTop=" + isTop +
                ", topTimestamp=" + topTimestamp +
                ", flag=" + flag +
                "}";
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setMsgReadId2(long msgReadId2) {
        this.msgReadId2 = msgReadId2;
    }

    public String getSourceText() {
        return sourceText;
    }

    public long getMsgKeyTwo() {
        return msgKeyTwo;
    }

    public void setMsgReadSbmi(long msgReadSbmi) {
        this.msgReadSbmi = msgReadSbmi;
    }

    public boolean hasReceiptHintFlag() {
        return hasReceiptHint;
    }

    public long getFlag() {
        return flag;
    }

    public boolean isEffective() {
        return effective;
    }

    public void setReceiptUnreadCount(int receiptUnreadCount) {
        this.msgReceiptUnreadCount = receiptUnreadCount;
    }

    public boolean isPendingNotice() {
        return pendingNotice;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setZenmeRaCount(int zenmeRaCount) {
        this.zenmeRaCount = zenmeRaCount;
    }

    /**
     * Has source retention, so the annotation is absent from compiled classes and cannot be read
     * by reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TopType {
    }
    // Accessors under the names the list, stores and message logic call them by. type is the chat
    // type (2 group, 6 topic); lastMsgTime holds the group/topic id (see getPeerId).

    public void setChatId(long chatId) {
        // Same routing as setOppositeUidIfNeeded, so type must be set beforehand.
        if (getType() != 6 && getType() != 2) {
            oppositeUid = chatId;
        } else {
            lastMsgTime = chatId;
        }
    }

    /**
     * Returns lastMsgTime for every type; it holds a chat id only for types 2 and 6.
     */
    public long getGroupId() {
        return lastMsgTime;
    }

    public int getTopOrder() {
        return topOrder;
    }

    public void setTaskflowShortcutBarSwitch(int taskflowShortcutBarSwitch) {
        this.taskflowShortcutBarSwitch = taskflowShortcutBarSwitch;
    }

    public void setTaskflowShortcutBars(String taskflowShortcutBars) {
        this.taskflowShortcutBars = taskflowShortcutBars;
    }

    public void setCapsuleMenu(String capsuleMenu) {
        this.capsuleMenu = capsuleMenu;
    }

    public void setCapsuleMenuCtag(String capsuleMenuCtag) {
        this.capsuleMenuCtag = capsuleMenuCtag;
    }

    public void setRichTextDraftContent(String richTextDraftContent) {
        this.richTextDraftContent = richTextDraftContent;
    }

    public void setTopOrder(int topOrder) {
        this.topOrder = topOrder;
    }


    /** The last message's server time: its key carries the time above the low 20 bits. */
    public long getSortTime() {
        return msgKeyOne >> 20;
    }

    public boolean isInfoFilled() {
        return infoFilled;
    }

    /** Builds the text the list shows for the last message and marks the conversation filled. */
    public void prepare(Context context) {
        // Rebuilds only when the cache is empty or the locale has changed. When earlier fields
        // changed without clearSpanned, this marks the row filled while keeping the old text.
        getSpannedContent(context);
        infoFilled = true;
    }

    public void setAppUnreadCount(int appUnreadCount) {
        this.appUnreadCount = appUnreadCount;
    }

    public void setContactUnreadCount(int contactUnreadCount) {
        this.contactUnreadCount = contactUnreadCount;
    }
}
