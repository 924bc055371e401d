/*
 * Carries one label record of a chat message as a Parcelable: the chat id and type, the base and
 * second message ids, the pin creator, time and shown name, the label and operation types, a block
 * flag, extra info and the message body. All fields are public. The accessors at the end map other
 * names onto the same fields, so getPinTimestamp and getLabelTimestamp, for example, both read
 * pinTime. The Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.baidu.hi.labelmsgs.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class LabelMsgEntity implements Parcelable {
    /**
     * Rebuilds entities through the Parcel constructor, so any change to the write order in
     * writeToParcel must be made there as well.
     */
    public static final Creator<LabelMsgEntity> CREATOR = new Creator<LabelMsgEntity>() {
        @Override
        public LabelMsgEntity createFromParcel(Parcel in) {
            return new LabelMsgEntity(in);
        }

        @Override
        public LabelMsgEntity[] newArray(int size) {
            return new LabelMsgEntity[size];
        }
    };
    /**
     * Starts at -1 and changes only through setEntityId, setId or a parcel.
     */
    public int entityId = -1;
    public long chatId;
    public int chatType;
    public long sBaseMsgId;
    public long sMsgId2;
    public long pinCreator;
    /**
     * compareByPinTime in PinFunctionBarViewModule orders the pin bar by this value, newest first.
     */
    public long pinTime;
    public String showName;
    /**
     * PinFunctionBarViewModule loads only records of label type 1 into its bar.
     */
    public int labelType;
    /**
     * processNewLabelMsgEntity ignores 0 and removes the matching row for 2. For any other value
     * it looks up and inserts the message.
     */
    public int opType;
    public long userId;
    public int targetType;
    public String extraInfo;
    public int isBlock;

    public LabelMsgEntity() {

    }

    /**
     * Reads the same sequence that writeToParcel writes, so skipping or reordering one read would
     * shift every later field into the wrong member.
     */
    public LabelMsgEntity(Parcel in) {
        entityId = in.readInt();
        chatId = in.readLong();
        chatType = in.readInt();
        sBaseMsgId = in.readLong();
        sMsgId2 = in.readLong();
        pinCreator = in.readLong();
        pinTime = in.readLong();
        showName = in.readString();
        labelType = in.readInt();
        opType = in.readInt();
        targetType = in.readInt();
        isBlock = in.readInt();
        extraInfo = in.readString();
        msgBody = in.readString();
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public int getEntityId() {
        return entityId;
    }

    /**
     * Reads the same field as getIsBlocked; setBlock and setIsBlocked both write it.
     */
    public int getBlock() {
        return isBlock;
    }

    public int getLabelType() {
        return labelType;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getOpType() {
        return opType;
    }

    public long getPinCreator() {
        return pinCreator;
    }

    public long getPinTime() {
        return pinTime;
    }

    public String getShowName() {
        return showName;
    }

    public int getTargetType() {
        return targetType;
    }

    public long getUserId() {
        return userId;
    }

    public long getSBaseMsgId() {
        return sBaseMsgId;
    }

    public long getSMsgId2() {
        return sMsgId2;
    }

    /**
     * True only for label type 1 with both pinCreator and pinTime above zero. For example,
     * labelType 1 with pinCreator 7 and pinTime 0 returns false.
     */
    public boolean isTypeOnePinned() {
        return labelType == 1 && pinCreator > 0 && pinTime > 0;
    }

    /**
     * The same test as isTypeOnePinned, applied to label type 2.
     */
    public boolean isTypeTwoPinned() {
        return labelType == 2 && pinCreator > 0 && pinTime > 0;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public void setBlock(int block) {
        isBlock = block;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setPinCreator(long pinCreator) {
        this.pinCreator = pinCreator;
    }

    public void setPinTime(long pinTime) {
        this.pinTime = pinTime;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setSBaseMsgId(long sBaseMsgId) {
        this.sBaseMsgId = sBaseMsgId;
    }

    public void setSMsgId2(long sMsgId2) {
        this.sMsgId2 = sMsgId2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The strings may be null, since Parcel.writeString accepts null and readString gives it back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(entityId);
        dest.writeLong(chatId);
        dest.writeInt(chatType);
        dest.writeLong(sBaseMsgId);
        dest.writeLong(sMsgId2);
        dest.writeLong(pinCreator);
        dest.writeLong(pinTime);
        dest.writeString(showName);
        dest.writeInt(labelType);
        dest.writeInt(opType);
        dest.writeInt(targetType);
        dest.writeInt(isBlock);
        dest.writeString(extraInfo);
        dest.writeString(msgBody);
    }

    /**
     * Leaves out extraInfo and msgBody, so this text never includes the message body.
     */
    @Override
    @NonNull
    public String toString() {
        return "LabelMsgEntity{" + "id=" + entityId + ", chatId=" + chatId + ", chatType=" + chatType + ", sBaseMsgId="
                + sBaseMsgId + ", sMsgId2=" + sMsgId2 + ", pinCreator=" + pinCreator + ", pinTime=" + pinTime
                + ", showName='" + showName + '\'' + ", labelType=" + labelType + ", opType=" + opType
                + ", userId=" + userId + ", targetType=" + targetType + ", isBlock=" + isBlock + '}';
    }
    // The pin store keeps the labelled message's body next to its ids.
    public String msgBody;

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    // The ids, time and creator under the names the pin store and the chat list call them by.
    public int getId() {
        return entityId;
    }

    public void setId(int id) {
        this.entityId = id;
    }

    public long getBaseMsgId() {
        return sBaseMsgId;
    }

    public void setBaseMsgId(long baseMsgId) {
        this.sBaseMsgId = baseMsgId;
    }

    /**
     * Another name for sBaseMsgId. PinFunctionBarViewModule matches ChatInformation rows against
     * this key through getMsgKeyOne.
     */
    public long getMsgKeyOne() {
        return sBaseMsgId;
    }

    public long getMsgId2() {
        return sMsgId2;
    }

    public void setMsgId2(long msgId2) {
        this.sMsgId2 = msgId2;
    }

    public int getIsBlocked() {
        return isBlock;
    }

    public void setIsBlocked(int isBlocked) {
        this.isBlock = isBlocked;
    }

    public long getPinTimestamp() {
        return pinTime;
    }

    public void setPinTimestamp(long pinTimestamp) {
        this.pinTime = pinTimestamp;
    }

    /**
     * Reads pinTime, the same field as getPinTime and getPinTimestamp.
     */
    public long getLabelTimestamp() {
        return pinTime;
    }

    /**
     * Writes showName, because the class has no separate field for a creator name.
     */
    public void setPinCreatorName(String pinCreatorName) {
        this.showName = pinCreatorName;
    }

    /**
     * Returns pinCreator, not userId; userId is read only through getUserId.
     */
    public long getUid() {
        return pinCreator;
    }

    // label type 1 comes from the pin set, 2 from the top set
    public boolean isPin() {
        return labelType == 1;
    }

    public boolean isTop() {
        return labelType == 2;
    }
}
