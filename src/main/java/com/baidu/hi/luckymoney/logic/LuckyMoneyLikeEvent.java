/*
 * Holds the data for a like action on a lucky-money packet: sender details, the conversation, the
 * caller's own amount, like counters, packet totals and detail items, plus the inherited
 * transaction id, success flag and response code. It is a plain data holder filled through setters
 * and passed between Android components as a Parcelable. writeToParcel and readFromParcel walk one
 * fixed field order, and CREATOR rebuilds an instance through the Parcel constructor, so a new
 * field must be added at the same position in both lists. The no-argument constructor sets
 * defaults; the Parcel constructor skips them and takes every value from the stream.
 */
package com.baidu.hi.luckymoney.logic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 点赞事件
 */
public class LuckyMoneyLikeEvent extends LuckyMoneyEvent implements Parcelable {
    // 发红包用户的头像md5
    private String headerMd5;
    // 发红包用户的昵称
    private String displayName;
    // 红包状态
    private int status;

    // 会话类型
    private int chatType;
    // 会话ID
    private long chatId;

    /**
     * Paired with fromChatId and kept apart from chatType; defaults to 0 and is parcelled straight
     * after chatId.
     */
    private int fromChatType;

    /**
     * Parcelled right after fromChatType and before senderUid; defaults to 0.
     */
    private long fromChatId;
    // 发红包用户的uid
    private long senderUid;
    // 是否是自己发的红包
    private boolean isSender;
    // 红包祝福语
    private String message;
    // 红包ID
    private String moneyId;
    // 所领到红包金额
    private String getMoney;
    // 服务端返回提示信息
    private String errorMsg;
    // 是否已经点过赞
    private boolean isLikeActive;
    // 是否可以继续点赞，也就是是否显示点赞按钮
    private boolean canLikeMore;
    // 已经点过赞的人数
    private int likeCount;
    // 是否有更多详情item
    private boolean existMoreItems;
    // 红包的发送时间
    private long createTime;
    // 过期时间
    private long expireTime;
    // 总共发送红包个数
    private int sendTotalMoneyNum;
    // 红包总金额
    private String sendTotalMoney;
    // 已领取红包个数
    private int openedTotalMoneyNum;
    // 已经领取红包金额
    private String openedTotalMoney;
    // 剩余红包个数
    private int remainNum;
    /**
     * Carried as a long alongside the counters; defaults to 0 and is parcelled between remainNum
     * and status.
     */
    private long overDuration;

    // 点赞开关状态
    private int likeStatus;
    // 详情item数组
    private LuckyMoneyDetailsItem[] detailItems;
    /**
     * Passed through unchanged; with spNo it closes the parcel layout, after the detail items.
     */
    private String serviceType;
    private String spNo;

    /**
     * Every String starts as an empty string rather than null, so getters on a fresh event return
     * no null strings; detailItems is the one reference left null. A parcelled copy can still hold
     * null strings or a null array if nulls were written.
     */
    public LuckyMoneyLikeEvent() {
        // 头像md5默认为空
        this.headerMd5 = "";
        // 昵称默认为空
        this.displayName = "";
        // 会话类型默认为0
        this.chatType = 0;
        // 会话ID默认为0
        this.chatId = 0;

        this.fromChatType = 0;
        this.fromChatId = 0;
        // 发红包用户uid默认为0
        this.senderUid = 0;
        // 初始为非自己发的红包
        this.isSender = false;
        // 红包祝福语初始为空
        this.message = "";
        // 红包ID默认为空
        this.moneyId = "";
        // 所领红包默认金额为空
        this.getMoney = "";
        // 错误信息默认为空
        this.errorMsg = "";
        // 默认还没有点过赞
        this.isLikeActive = false;
        // 默认不可以继续点赞
        this.canLikeMore = false;
        // 已经点赞用户数量默认为0
        this.likeCount = 0;
        // 默认没有更多详情item
        this.existMoreItems = false;
        // 红包创建时间默认为0
        this.createTime = 0;
        // 过期时间默认为0
        this.expireTime = 0;
        // 默认发送的红包总个数为0
        this.sendTotalMoneyNum = 0;
        // 默认发送的红包总金额为空
        this.sendTotalMoney = "";
        // 默认已经领取的红包个数为0
        this.openedTotalMoneyNum = 0;
        // 已领取红包金额默认为空
        this.openedTotalMoney = "";
        // 剩余红包个数默认为0
        this.remainNum = 0;
        this.overDuration = 0;
        // Initial status is 4, the same value LuckyMoneyOpenEvent starts with, while
        // LuckyMoneyRelayEvent starts at 0.
        this.status = 4;
        // Like-switch state starts at 1 here but at 0 in LuckyMoneyRelayEvent.
        this.likeStatus = 1;
        // 详细信息默认为空
        this.detailItems = null;
        this.serviceType = "";
        this.spNo = "";
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; a Parcel stores no field names,
     * so one position out of step shifts every later read and corrupts the event.
     */
    private void readFromParcel(Parcel in) {
        // These three fields are inherited from LuckyMoneyEvent and lead the layout in the open
        // and relay events too.
        transactionID = in.readInt();
        // Booleans travel as a single byte; any nonzero byte reads back as true, matching the 1 or
        // 0 written.
        isSuccess = in.readByte() != 0;
        responseCode = in.readInt();
        headerMd5 = in.readString();
        displayName = in.readString();
        chatType = in.readInt();
        chatId = in.readLong();
        fromChatType = in.readInt();
        fromChatId = in.readLong();
        senderUid = in.readLong();
        isSender = in.readByte() != 0;
        message = in.readString();
        moneyId = in.readString();
        getMoney = in.readString();
        errorMsg = in.readString();
        isLikeActive = in.readByte() != 0;
        canLikeMore = in.readByte() != 0;
        likeCount = in.readInt();
        existMoreItems = in.readByte() != 0;
        createTime = in.readLong();
        expireTime = in.readLong();
        sendTotalMoneyNum = in.readInt();
        sendTotalMoney = in.readString();
        openedTotalMoneyNum = in.readInt();
        openedTotalMoney = in.readString();
        remainNum = in.readInt();
        overDuration = in.readLong();
        status = in.readInt();
        likeStatus = in.readInt();
        // Returns null when a null array was written, so detailItems can be null after
        // unparcelling, as it is by default.
        detailItems = in.createTypedArray(LuckyMoneyDetailsItem.CREATOR);
        serviceType = in.readString();
        spNo = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire layout; readFromParcel must mirror it field for field,
        // including the inherited header.
        dest.writeInt(transactionID);
        dest.writeByte((byte) (isSuccess ? 1 : 0));
        dest.writeInt(responseCode);
        dest.writeString(headerMd5);
        dest.writeString(displayName);
        dest.writeInt(chatType);
        dest.writeLong(chatId);
        dest.writeInt(fromChatType);
        dest.writeLong(fromChatId);
        dest.writeLong(senderUid);
        dest.writeByte((byte) (isSender ? 1 : 0));
        dest.writeString(message);
        dest.writeString(moneyId);
        dest.writeString(getMoney);
        dest.writeString(errorMsg);
        dest.writeByte((byte) (isLikeActive ? 1 : 0));
        dest.writeByte((byte) (canLikeMore ? 1 : 0));
        dest.writeInt(likeCount);
        dest.writeByte((byte) (existMoreItems ? 1 : 0));
        dest.writeLong(createTime);
        dest.writeLong(expireTime);
        dest.writeInt(sendTotalMoneyNum);
        dest.writeString(sendTotalMoney);
        dest.writeInt(openedTotalMoneyNum);
        dest.writeString(openedTotalMoney);
        dest.writeInt(remainNum);
        dest.writeLong(overDuration);
        dest.writeInt(status);
        dest.writeInt(likeStatus);
        // Writes a null marker for a null array, otherwise the length and each item, passing flags
        // on to each item's writeToParcel.
        dest.writeTypedArray(detailItems, flags);
        dest.writeString(serviceType);
        dest.writeString(spNo);
    }

    /**
     * Android looks up this static field by the exact name CREATOR to rebuild events from a parcel
     * on the receiving side.
     */
    public static final Parcelable.Creator<LuckyMoneyLikeEvent>
            CREATOR = new Creator<LuckyMoneyLikeEvent>() {

        @Override
        public LuckyMoneyLikeEvent createFromParcel(Parcel source) {
            return new LuckyMoneyLikeEvent(source);
        }

        @Override
        public LuckyMoneyLikeEvent[] newArray(int size) {
            // Slots start as null; the caller fills them.
            return new LuckyMoneyLikeEvent[size];
        }
    };

    /**
     * Fills every field from the parcel through readFromParcel, so the defaults of the no-argument
     * constructor never apply here.
     */
    public LuckyMoneyLikeEvent(Parcel in) {
        readFromParcel(in);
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

    /**
     * Returns the stored array itself, possibly null; changing its elements changes this event.
     */
    public LuckyMoneyDetailsItem[] getDetailItems() {
        return detailItems;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getErrorMsg() {
        return errorMsg;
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

    public String getGetMoney() {
        return getMoney;
    }

    public String getHeaderMd5() {
        return headerMd5;
    }

    public int getLikeCount() {
        return likeCount;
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

    public String getSendTotalMoney() {
        return sendTotalMoney;
    }

    public int getSendTotalMoneyNum() {
        return sendTotalMoneyNum;
    }

    public long getSenderUid() {
        return senderUid;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getSpNo() {
        return spNo;
    }

    public int getStatus() {
        return status;
    }

    public boolean isCanLikeMore() {
        return canLikeMore;
    }

    public boolean isExistMoreItems() {
        return existMoreItems;
    }

    public boolean isLikeActive() {
        return isLikeActive;
    }

    public boolean isSender() {
        return isSender;
    }

    /**
     * Stored independently of isLikeActive; nothing in this class keeps the two flags consistent
     * with each other.
     */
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

    /**
     * Stores the caller's array reference, not a copy.
     */
    public void setDetailItems(LuckyMoneyDetailsItem[] detailItems) {
        this.detailItems = detailItems;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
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

    public void setGetMoney(String getMoney) {
        this.getMoney = getMoney;
    }

    public void setHeaderMd5(String headerMd5) {
        this.headerMd5 = headerMd5;
    }

    public void setLikeActive(boolean isLikeActive) {
        this.isLikeActive = isLikeActive;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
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

    public void setSender(boolean isSender) {
        this.isSender = isSender;
    }

    public void setSenderUid(long senderUid) {
        this.senderUid = senderUid;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setSpNo(String spNo) {
        this.spNo = spNo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
