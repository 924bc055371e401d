/*
 * Event holding the details of one lucky money: chat context, sender and receiver flags, totals
 * kept as strings, like state, times and a page of LuckyMoneyDetailsItem rows. It travels between
 * components as a Parcel. writeToParcel writes the fields in a fixed order, including isSuccess
 * and responseCode inherited from LuckyMoneyEvent, and the private readFromParcel, reached through
 * CREATOR and the Parcel constructor, reads them back in that order. The nested rows go out
 * through writeTypedArray and come back through LuckyMoneyDetailsItem.CREATOR, so that class's own
 * read and write order must also agree. Accessors only return or assign fields.
 */
package com.baidu.hi.luckymoney.logic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 红包详情
 */
public class LuckyMoneyDetailsEvent extends LuckyMoneyEvent implements Parcelable {
    private int chatType = 0;
    private long chatId = 0;
    private int fromChatType = 0;
    private long fromChatId = 0;
    private boolean isSender = false;
    private boolean isGetterContainerMe = false;
    private long uid = 0;
    private String headerMd5 = "";  //红包抬头md5
    private String displayName = "";    //抬头显示名字
    private String moneyId = ""; //红包id
    private String message = ""; //留言
    private int moneyType = 0;
    private int sendTotalMoneyNum = 0;  //发送红包总个数
    private String sendTotalMoney = ""; //发送红包总金额
    private int openedTotalMoneyNum = 0;    //打开红包总个数
    private String openedTotalMoney = "";   //打开红包总金额
    private String openedMoney = "";   //自己抢的到的红包金额
    private int remainNum = 0;  //剩余个数
    private long overDuration = 0;
    /**
     * Starts at 4, and likeStatus at 1, rather than zero, so a default-constructed event is not
     * the same as one whose ints were all set to 0.
     */
    private int status = 4;
    private int likeStatus = 1; //赞状态
    /**
     * Defaults to a zero-filled array of two. setLikeMoneys and readFromParcel replace the
     * reference, so the length after either comes from the caller or the Parcel.
     */
    private int likeMoneys[] = new int[2];
    private boolean isLikeActive = false;
    private boolean canLikeMore = false; //是否可连续点赞
    private int likeCount = 0; //被赞数
    private long createTime = 0; //红包创建时间
    private long expireTime = 0; //红包过期时间
    private boolean existMoreItems = false; //是否还有更多明细
    /**
     * Null until set or read from a Parcel. getDetailItems hands back this same array, so edits
     * through it change this event.
     */
    private LuckyMoneyDetailsItem detailItems[] = null; //红包详情
    private int openFrom = 0;

    public static final Creator<LuckyMoneyDetailsEvent> CREATOR = new Creator<LuckyMoneyDetailsEvent>() {
        @Override
        public LuckyMoneyDetailsEvent createFromParcel(Parcel source) {
            return new LuckyMoneyDetailsEvent(source);
        }

        @Override
        public LuckyMoneyDetailsEvent[] newArray(int size) {
            return new LuckyMoneyDetailsEvent[size];
        }
    };

    public LuckyMoneyDetailsEvent() {
    }

    public LuckyMoneyDetailsEvent(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Private, so only the Parcel constructor runs it. The sequence mirrors writeToParcel item for
     * item, and any added field must sit at the same position in both.
     */
    private void readFromParcel(Parcel in) {
        chatType = in.readInt();
        chatId = in.readLong();
        fromChatType = in.readInt();
        fromChatId = in.readLong();
        isSender = in.readByte() != 0;
        // isSuccess and responseCode are fields of the parent class. They are placed between this
        // class's own fields, so the parent's state travels inside this layout rather than in a
        // separate block.
        isSuccess = in.readByte() != 0;
        isGetterContainerMe = in.readByte() != 0;
        responseCode = in.readInt();
        uid = in.readLong();
        headerMd5 = in.readString();
        displayName = in.readString();
        moneyId = in.readString();
        message = in.readString();
        moneyType = in.readInt();
        sendTotalMoneyNum = in.readInt();
        sendTotalMoney = in.readString();
        openedTotalMoneyNum = in.readInt();
        openedTotalMoney = in.readString();
        openedMoney = in.readString();
        remainNum = in.readInt();
        overDuration = in.readLong();
        status = in.readInt();
        likeStatus = in.readInt();
        // createIntArray allocates a new array of the written length, or returns null when a null
        // array was written. The two-slot default is therefore not kept after unparcelling.
        likeMoneys = in.createIntArray();
        isLikeActive = in.readByte() != 0;
        canLikeMore = in.readByte() != 0;
        likeCount = in.readInt();
        createTime = in.readLong();
        expireTime = in.readLong();
        existMoreItems = in.readByte() != 0;
        // Reads the row count, then each row through LuckyMoneyDetailsItem.CREATOR. A null array
        // reads back as null, and an empty array reads back as a zero-length array.
        detailItems = in.createTypedArray(LuckyMoneyDetailsItem.CREATOR);
        // openFrom is read last because writeToParcel writes it last.
        openFrom = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chatType);
        dest.writeLong(chatId);
        dest.writeInt(fromChatType);
        dest.writeLong(fromChatId);
        dest.writeByte((byte) (isSender ? 1 : 0));
        dest.writeByte((byte) (isSuccess ? 1 : 0));
        dest.writeByte((byte) (isGetterContainerMe ? 1 : 0));
        dest.writeInt(responseCode);
        dest.writeLong(uid);
        dest.writeString(headerMd5);
        dest.writeString(displayName);
        dest.writeString(moneyId);
        dest.writeString(message);
        dest.writeInt(moneyType);
        dest.writeInt(sendTotalMoneyNum);
        dest.writeString(sendTotalMoney);
        dest.writeInt(openedTotalMoneyNum);
        dest.writeString(openedTotalMoney);
        dest.writeString(openedMoney);
        dest.writeInt(remainNum);
        dest.writeLong(overDuration);
        dest.writeInt(status);
        dest.writeInt(likeStatus);
        dest.writeIntArray(likeMoneys);
        dest.writeByte((byte) (isLikeActive ? 1: 0));
        dest.writeByte((byte) (canLikeMore ? 1: 0));
        dest.writeInt(likeCount);
        dest.writeLong(createTime);
        dest.writeLong(expireTime);
        dest.writeByte((byte) (existMoreItems ? 1 : 0));
        // flags is passed on to each row's writeToParcel. A null slot in the array is written as a
        // null marker and reads back as null.
        dest.writeTypedArray(detailItems, flags);
        dest.writeInt(openFrom);
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public LuckyMoneyDetailsItem[] getDetailItems() {
        return detailItems;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public long getFromChatId() {
        return fromChatId;
    }

    public int getFromChatType() {
        return fromChatType;
    }

    public String getHeaderMd5() {
        return headerMd5;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * Returns the stored array itself, not a copy, so writes into it change this event.
     */
    public int[] getLikeMoneys() {
        return likeMoneys;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public String getMessage() {
        return message;
    }

    public String getMoneyId() {
        return moneyId;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public int getOpenFrom() {
        return openFrom;
    }

    public String getOpenedMoney() {
        return openedMoney;
    }

    public String getOpenedTotalMoney() {
        return openedTotalMoney;
    }

    public int getOpenedTotalMoneyNum() {
        return openedTotalMoneyNum;
    }

    public long getOverDuration() {
        return overDuration;
    }

    public int getRemainNum() {
        return remainNum;
    }

    /**
     * Returned as the stored string with no numeric parsing; its format is whatever the setter or
     * the Parcel supplied, as with the other money strings.
     */
    public String getSendTotalMoney() {
        return sendTotalMoney;
    }

    public int getSendTotalMoneyNum() {
        return sendTotalMoneyNum;
    }

    public int getStatus() {
        return status;
    }

    public long getUid() {
        return uid;
    }

    public boolean isCanLikeMore() {
        return canLikeMore;
    }

    public boolean isExistMoreItems() {
        return existMoreItems;
    }

    public boolean isGetterContainerMe() {
        return isGetterContainerMe;
    }

    public boolean isLikeActive() {
        return isLikeActive;
    }

    public boolean isSender() {
        return isSender;
    }

    public void setCanLikeMore(boolean canLikeMore) {
        this.canLikeMore = canLikeMore;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDetailItems(LuckyMoneyDetailsItem[] detailItems) {
        this.detailItems = detailItems;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setExistMoreItems(boolean existMoreItems) {
        this.existMoreItems = existMoreItems;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setFromChatId(long fromChatId) {
        this.fromChatId = fromChatId;
    }

    public void setFromChatType(int fromChatType) {
        this.fromChatType = fromChatType;
    }

    public void setGetterContainerMe(boolean getterContainerMe) {
        isGetterContainerMe = getterContainerMe;
    }

    public void setHeaderMd5(String headerMd5) {
        this.headerMd5 = headerMd5;
    }

    public void setLikeActive(boolean likeActive) {
        isLikeActive = likeActive;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLikeMoneys(int[] likeMoneys) {
        this.likeMoneys = likeMoneys;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMoneyId(String moneyId) {
        this.moneyId = moneyId;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }

    public void setOpenFrom(int openFrom) {
        this.openFrom = openFrom;
    }

    public void setOpenedMoney(String openedMoney) {
        this.openedMoney = openedMoney;
    }

    public void setOpenedTotalMoney(String openedTotalMoney) {
        this.openedTotalMoney = openedTotalMoney;
    }

    public void setOpenedTotalMoneyNum(int openedTotalMoneyNum) {
        this.openedTotalMoneyNum = openedTotalMoneyNum;
    }

    public void setOverDuration(long overDuration) {
        this.overDuration = overDuration;
    }

    public void setRemainNum(int remainNum) {
        this.remainNum = remainNum;
    }

    public void setSendTotalMoney(String sendTotalMoney) {
        this.sendTotalMoney = sendTotalMoney;
    }

    public void setSendTotalMoneyNum(int sendTotalMoneyNum) {
        this.sendTotalMoneyNum = sendTotalMoneyNum;
    }

    public void setSender(boolean sender) {
        isSender = sender;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
