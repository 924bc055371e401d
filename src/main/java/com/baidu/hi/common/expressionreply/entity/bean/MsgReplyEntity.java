/*
 * Turns the XML reply block attached to a chat message into a MsgReplyEntity that holds message
 * keys, chat identity and a list of MsgReplyExpEntity, and toXml writes that list back out.
 * parseMsgReply reads key attributes from the root node and falls back to caller defaults, then
 * buildExpEntities turns each child reply node into an entry and works out whether the current
 * account chose it. Parcelable copies only the scalar fields and msgReply.
 */
package com.baidu.hi.common.expressionreply.entity.bean;

import xml.XmlNode;
import xml.XmlParser;

import account2.AccountManager2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息上挂载的表情回复信息，除了消息对应的表情还有其关联的关系链
 */

public class MsgReplyEntity implements Parcelable {

    /**
     * Taken from the s_basemsgid root attribute, or the caller's default when that attribute is
     * absent.
     */
    public long msgKeyOne;
    /**
     * Taken from the s_msgid2 root attribute, or the caller's default.
     */
    public long msgId2;
    public long chatId;
    public int chatType;
    public int version;
    /**
     * Holds the isReply flag passed to the parser.
     */
    public boolean needRemind;
    /**
     * Never filled by parsing; only setMsgReply and unparcelling set it.
     */
    public String msgReply;

    @Nullable
    public List<MsgReplyExpEntity> expEntities;
    /**
     * parseMsgReplyNoTime stores -1 here, and an instance rebuilt from a Parcel leaves it at 0.
     */
    public long timeStamp;

    @Nullable
    public static MsgReplyEntity parseMsgReplyNoTime(@Nullable final String rawXml, final long chatId, final int chatType, final long defaultMsgKeyOne,
                                                     final long defaultMsgId2, final int defaultVer, final boolean isReply) {
        // Same parse with the timestamp fixed at -1.
        return parseMsgReply(rawXml, chatId, chatType, defaultMsgKeyOne, defaultMsgId2, defaultVer,isReply, -1L);
    }

    @Nullable
    public static MsgReplyEntity parseMsgReply(@Nullable final String rawXml, final long chatId, final int chatType, final long defaultMsgKeyOne,
                                               final long defaultMsgId2, final int defaultVer, final boolean isReply, final long timestamp) {
        // Null, empty or unparsable input yields null, so callers must handle a missing entity.
        if (TextUtils.isEmpty(rawXml)) return null;
        XmlNode node = new XmlParser().parse(rawXml);
        if (node == null) return null;

        // The root element's name is not checked; only its attributes and children are used.
        long msgKeyOne = node.optLongAttribute( "s_basemsgid", defaultMsgKeyOne);
        long msgId2 = node.optLongAttribute( "s_msgid2", defaultMsgId2);
        int version = node.optIntAttribute( "version", defaultVer);

        MsgReplyEntity r = new MsgReplyEntity();
        r.setChatId(chatId);
        r.setChatType(chatType);
        r.setMsgKeyOne(msgKeyOne);
        r.setMsgId2(msgId2);
        r.setVersion( version);
        r.setNeedRemind(isReply);
        r.setTimeStamp(timestamp);
        r.setExpEntities(buildExpEntities(node.getChildren()));
        return r;
    }

    @NonNull
    public static List<MsgReplyExpEntity> buildExpEntities(@NonNull final List<XmlNode> replyNodes) {
        List<MsgReplyExpEntity> replyEntities = new ArrayList<>();
        for (XmlNode e : replyNodes) {
            // Children not named reply are skipped, so unknown elements never become entries.
            if (!"reply".equals(e.getName())) continue;
            MsgReplyExpEntity replyEntity = new MsgReplyExpEntity();
            replyEntity.setExpId(e.getAttribute("c"));
            replyEntity.setExpType(e.getInt("t"));
            replyEntity.setDescription(e.getAttribute("d"));
            replyEntity.setSum(e.getInt("s"));
            replyEntity.setUIds(e.getAttribute("uids"));
            //在没有chosen字段情况下做本地处理
            if (e.getAttribute("chosen") != null) {
                replyEntity.setChosen("1".equals(e.getAttribute("chosen")));
            } else {
                // With no chosen attribute, an entry is chosen when the current account id appears
                // in the uids list, for example uids "101,205" and account 205. A failure in that
                // check is logged and leaves chosen false.
                String uid = String.valueOf(AccountManager2.getInstance().getUserIdValue());
                try {
                    String[] uids = replyEntity.getUIdArray();
                    for (String str : uids) {
                        if (uid.equals(str)) {
                            replyEntity.setChosen(true);
                            break;
                        }
                    }
                } catch (Exception ex) {
                    LogUtil.e("MsgReplyEntity", "[EXP_UPDATE]calculate chosen failed");
                }
            }
            replyEntities.add(replyEntity);
        }
        return replyEntities;
    }

    @NonNull
    public String toXml() {
        if (expEntities == null || expEntities.isEmpty()) {
            return "";
        }
        XmlNode xml = new XmlNode("msg_reply");
        for (MsgReplyExpEntity ree : expEntities) {
            if (ree.getSum() == 0) continue;
            XmlNode node = new XmlNode("reply");
            node.setAttribute("c", ree.getExpId());
            node.setAttribute("t", String.valueOf(ree.getExpType()));
            node.setAttribute("d", ree.getDescription());
            node.setAttribute("s", String.valueOf(ree.getSum()));
            // chosen is always written, so parsing this output back takes the attribute branch
            // instead of the uid check.
            node.setAttribute("chosen", ree.isChosen() ? "1" : "0");
            node.setAttribute("uids", ree.getUIds());
            xml.addChild(node);
        }
        return xml.toXmlString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.msgKeyOne);
        dest.writeLong(this.msgId2);
        dest.writeLong(this.chatId);
        dest.writeInt(this.chatType);
        dest.writeInt(this.version);
        dest.writeByte(this.needRemind ? (byte) 1 : (byte) 0);
        dest.writeString(this.msgReply);
    }

    /**
     * Fields are read in the order writeToParcel writes them, so expEntities comes back null and
     * timeStamp comes back 0.
     */
    public MsgReplyEntity(Parcel in) {
        this.msgKeyOne = in.readLong();
        this.msgId2 = in.readLong();
        this.chatId = in.readLong();
        this.chatType = in.readInt();
        this.version = in.readInt();
        this.needRemind = in.readByte() != 0;
        this.msgReply = in.readString();
    }

    public static final Parcelable.Creator<MsgReplyEntity> CREATOR = new Creator<MsgReplyEntity>() {
        @Override
        public MsgReplyEntity createFromParcel(Parcel source) {
            return new MsgReplyEntity(source);
        }

        @Override
        public MsgReplyEntity[] newArray(int size) {
            return new MsgReplyEntity[size];
        }
    };

    public MsgReplyEntity() {
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getMsgReply() {
        return msgReply;
    }

    public boolean isNeedRemind() {
        return needRemind;
    }

    public int getVersion() {
        return version;
    }

    public long getMsgId2() {
        return msgId2;
    }

    public long getMsgKeyOne() {
        return msgKeyOne;
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    @Nullable
    public List<MsgReplyExpEntity> getExpEntities() {
        return expEntities;
    }

    @Override
    @NonNull
    public String toString() {
        return "MsgReplyEntity{"
                + "msgKeyOne=" + msgKeyOne
                + ", msgId2=" + msgId2
                + ", chatId=" + chatId
                + ", chatType=" + chatType
                + ", version=" + version
                + ", needRemind=" + needRemind
                + ", msgReply='" + msgReply + '\''
                + ", zenmeRaEntities=" + expEntities
                + '}';
    }

    public void setMsgKeyOne(final long msgKeyOne) {
        this.msgKeyOne = msgKeyOne;
    }

    public void setMsgId2(final long msgId2) {
        this.msgId2 = msgId2;
    }

    public void setChatId(final long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(final int chatType) {
        this.chatType = chatType;
    }

    public void setVersion(final int version) {
        this.version = version;
    }

    public void setNeedRemind(final boolean needRemind) {
        this.needRemind = needRemind;
    }

    public void setMsgReply(final String msgReply) {
        this.msgReply = msgReply;
    }

    public void setExpEntities(@Nullable final List<MsgReplyExpEntity> expEntities) {
        this.expEntities = expEntities;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
