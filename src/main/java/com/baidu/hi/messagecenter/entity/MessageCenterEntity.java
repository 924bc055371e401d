package com.baidu.hi.messagecenter.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ReceiptHintSpans;
import com.baidu.hi.utils.GroupAtUtil;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Message center conversation row. Only ids, chat type, times, extras and flags survive parceling.
 */
public class MessageCenterEntity implements Parcelable, Cloneable {

    /**
     * Unset counts as having a state in hasNotifyState and hasAtState, but never as on.
     */
    public static final int STATE_UNSET = -1;       //默认

    /**
     * 关闭
     */
    public static final int STATE_OFF = 0;

    /**
     * 开启
     */
    public static final int STATE_ON = 1;

    public long gid;

    public long oppositeUid;

    public int chatType; //会话类型

    public int unreadCount; //会话未读数

    public String content;

    public String preview; //显示用的会话记录

    public int unreadFlag;

    public long sendTime; //会话时间

    @BelongTo
    public long updateTime;

    public long sBaseMsgId;
    public long sMsgId2;

    public int extraType;

    public long extraValue;

    public String nickname;

    public String groupName;

    public long flags;
    public int followConversation;
    public int notifyState;
    public int atState;

    public boolean pinned;
    public Spanned richContent;

    public int extraFlag;

    /**
     * Stays -1 until setLocalId is called, including on entities rebuilt from a Parcel.
     */
    public long localId = -1; //本地ID

    public boolean deleted = false;


    public MessageCenterEntity() {
    }

    /**
     * With chatIdOnly, only chat type and target id are compared. Otherwise both message ids must
     * match too. A null e throws NullPointerException.
     */
    public boolean isSameEntity(MessageCenterEntity e, boolean chatIdOnly) {
        if (chatIdOnly) {
            return e.getChatType() == getChatType() && getTargetId() == e.getTargetId();
        }
        return (e.getsBaseMsgId() == getsBaseMsgId() && e.getsMsgId2() == getsMsgId2()
                && e.getChatType() == getChatType() && e.getTargetId() == getTargetId());
    }

    /**
     * Shallow copy: richContent and the strings are shared with the original. The fallback returns
     * a blank entity and drops every field.
     */
    @Override
    @NonNull
    public MessageCenterEntity clone() {
        try {
            return (MessageCenterEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtil.e("MessageCenterEntity", "", e);
        }
        return new MessageCenterEntity();
    }

    /**
     * 会话内容，按类型在前面加上提示前缀
     */
    public Spanned buildMessageText(Context mContext, int currentType) {


        String msgContent = content;
        SpannableStringBuilder mBuilder = new SpannableStringBuilder();

        // Only types 1 and 4 get a prefix. In type 1, the follow tip and the receipt prefix can
        // both appear, follow tip first. In type 4, the pinned receipt prefix wins over the
        // @/notify prefix.
        switch (currentType) {
            case 1:
                if (isFollowConversation() && getUnreadCount() > 0) {
                    mBuilder.append(Utils.getRedPromptSpannable(mContext, R.string.follow_conversation_tip));
                }
                if (getUnreadCount() > 0 && isPinned()) {
                    mBuilder.append(ReceiptHintSpans.getReceiptPrefix(mContext));
                }
                break;

            case 4:
                if (getUnreadCount() > 0 && isPinned()) {
                    mBuilder.append(ReceiptHintSpans.getReceiptPrefix(mContext));
                } else if (getUnreadCount() > 0 && (isAtMe() || isNotifyOn())) {
                    mBuilder.append(GroupAtUtil.getAtPrefix(mContext, isAtMe(), isNotifyOn()));
                }
                break;

            default:
                break;
        }

        // Null content is treated as empty, so the result is only the prefix.
        if (null == msgContent) {
            msgContent = "";
        }
        // toString drops the spans fromHtml produced, so only the prefix keeps its styling.
        mBuilder.append(Html.fromHtml(msgContent).toString());
        return mBuilder;
    }

    /**
     * 格式化时间
     */
    public String formatTime(Context context, String today, String yestoday, String byestoday) {
        // The send time in millis sits above the low 20 bits of sBaseMsgId. For example,
        // 1048576000 >> 20 = 1000. Any id below 1048576 gives 0 and an empty result.
        final long millis = sBaseMsgId >> 20;
        if (millis == 0) {
            return "";
        }
        String dateCurDay = DateUtil2.formatMillisDefault(millis);
        String time = "";
        // today, yestoday and byestoday must be in the same format as formatMillisDefault output,
        // or no branch matches. Without a context, both relative-day branches fall back to the
        // full date and time.
        if (dateCurDay.equals(today)) {
            time = DateUtil2.formatMillis(millis, "HH:mm");
        } else if (dateCurDay.equals(yestoday)) {
            if (null != context) {
                time = context.getResources().getString(R.string.yestoday);
            } else {
                time = DateUtil2.formatMillis(millis, "yyyy-MM-dd HH:mm");
            }
        } else if (dateCurDay.equals(byestoday)) {
            if (null != context) {
                time = context.getResources().getString(R.string.day_before_yestoday);
            } else {
                time = DateUtil2.formatMillis(millis, "yyyy-MM-dd HH:mm");
            }
        } else {
            // Drops the first two characters of the default date. A formatted date shorter than
            // two characters would throw.
            time = dateCurDay.substring(2);
        }
        return time;

    }


    /**
     * 目标id
     */

    public long getTargetId() {
        // Types 6 and 2 are keyed by gid, all others by oppositeUid. buildKey and isGroupChat
        // repeat this rule, so change them together.
        if (chatType == 6 || chatType == 2) {
            return gid;
        }
        return oppositeUid;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor read for read. Fields not written come back as
     * defaults: null text, zero counts, states 0 and not pinned.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(gid);
        out.writeLong(oppositeUid);
        out.writeInt(chatType);
        out.writeLong(sBaseMsgId);
        out.writeLong(sMsgId2);
        out.writeLong(sendTime);
        out.writeLong(updateTime);
        out.writeInt(extraType);
        out.writeLong(extraValue);
        out.writeLong(this.flags);
    }

    public MessageCenterEntity(Parcel in) {
        gid = in.readLong();
        oppositeUid = in.readLong();
        chatType = in.readInt();
        sBaseMsgId = in.readLong();
        sMsgId2 = in.readLong();
        sendTime = in.readLong();
        updateTime = in.readLong();
        extraType = in.readInt();
        extraValue = in.readLong();
        flags = in.readLong();
    }

    /**
     * The Parcel constructor runs field initializers first, so localId is -1 and deleted is false
     * after unparceling.
     */
    public static final Parcelable.Creator<MessageCenterEntity> CREATOR = new Parcelable.Creator<MessageCenterEntity>() {
        @Override
        public MessageCenterEntity createFromParcel(Parcel in) {
            return new MessageCenterEntity(in);
        }

        @Override
        public MessageCenterEntity[] newArray(int size) {
            return new MessageCenterEntity[size];
        }
    };

    /**
     * 构建Key。key = targetId_chatType_sBaseMsgId_sMsgId2
     */
    public String buildKey() {
        // For example, gid 5, chatType 2 and ids 7 and 8 give "5_2_7_8". Two entities differing
        // only in fields outside the key collide.
        String key = "";

        if (chatType == 6 || chatType == 2) {
            key = gid + "_" + chatType + "_" + sBaseMsgId + "_" + sMsgId2;
        } else {
            key = oppositeUid + "_" + chatType + "_" + sBaseMsgId + "_" + sMsgId2;
        }

        return key;
    }


    public int getUnreadCount() {
        return unreadCount;
    }

    public Spanned getRichContent() {
        return richContent;
    }

    public long getsBaseMsgId() {
        return sBaseMsgId;
    }

    public long getsMsgId2() {
        return sMsgId2;
    }

    public boolean isFollowConversation() {
        return followConversation == STATE_ON;
    }

    public boolean isNotifyOn() {
        return notifyState == STATE_ON;
    }

    /**
     * False only when notifyState is off or holds a value other than on or unset.
     */
    public boolean hasNotifyState() {
        return notifyState == STATE_ON || notifyState == STATE_UNSET;
    }

    public boolean isAtMe() {
        return atState == STATE_ON;
    }

    public boolean hasAtState() {
        return atState == STATE_ON || atState == STATE_UNSET;
    }

    public boolean isGroupChat() {
        return chatType == 6 || chatType == 2;
    }

    /**
     * Tests the argument, not this entity's chatType field, which the parameter shadows.
     */
    public boolean isGroupChatType(int chatType) {
        return chatType == 6 || chatType == 2;
    }

    public boolean isPinned() {
        return pinned;
    }

    /**
     * Tests bit 3 of flags; other bits are ignored.
     */
    public boolean isFlagEightSet() {
        return (flags & 0x08) == 0x08;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }

    public void setFollowConversation(int followConversation) {
        this.followConversation = followConversation;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public void setNotifyState(int notifyState) {
        this.notifyState = notifyState;
    }

    public void setAtState(int atState) {
        this.atState = atState;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setUnreadFlag(int unreadFlag) {
        this.unreadFlag = unreadFlag;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setExtraType(int extraType) {
        this.extraType = extraType;
    }

    public long getFlags() {
        return flags;
    }

    public long getGid() {
        return gid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPreview() {
        return preview;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getUnreadFlag() {
        return unreadFlag;
    }

    public long getLocalId() {
        return localId;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public int getFollowConversation() {
        return followConversation;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getNotifyState() {
        return notifyState;
    }

    public void setOppositeUid(long oppositeUid) {
        this.oppositeUid = oppositeUid;
    }

    public int getAtState() {
        return atState;
    }

    public void setExtraValue(long extraValue) {
        this.extraValue = extraValue;
    }

    public int getExtraType() {
        return extraType;
    }

    public String getContent() {
        return content;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setRichContent(Spanned richContent) {
        this.richContent = richContent;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setsBaseMsgId(long sBaseMsgId) {
        this.sBaseMsgId = sBaseMsgId;
    }

    public void setsMsgId2(long sMsgId2) {
        this.sMsgId2 = sMsgId2;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getNickname() {
        return nickname;
    }

    public long getOppositeUid() {
        return oppositeUid;
    }

    public long getExtraValue() {
        return extraValue;
    }

    /**
     * Source-only marker: it is discarded after compiling and has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BelongTo {

    }

    @Override
    public String toString() {
        return
                "MessageCenterEntity{"
                        + "chatType="
                        + chatType
                        + ", oppositeUid="
                        + oppositeUid
                        + ", gid="
                        + gid
                        + ", sBaseMsgId="
                        + sBaseMsgId
                        + ", sMsgId2="
                        + sMsgId2
                        + "flag="
                        + flags
                        + '}';
    }

}
