/*
 * Bundles sender details, the blessing text, the amount taken, packet totals, status and detail
 * items, plus the inherited transaction id, success flag and response code. It is filled through
 * setters and passed between Android components as a Parcelable; writeToParcel and readFromParcel
 * share one field order and CREATOR rebuilds an instance through the Parcel constructor. Its
 * layout is its own: there are no from-chat or like fields, and the detail items come last rather
 * than before serviceType as in LuckyMoneyLikeEvent, so a parcel written by one class does not fit
 * the other.
 */
package com.baidu.hi.luckymoney.logic;

import android.os.Parcel;
import android.os.Parcelable;

// 打开红包返回的事件，包含领到的红包金额

public class LuckyMoneyOpenEvent extends LuckyMoneyEvent implements Parcelable {
    // 发红包人的头像md5
    private String headerMd5;
    // 发红包人的昵称
    private String displayName;

    // 发红包人的uid
    private long senderUid;
    // 是否是自己发的红包
    private boolean isSender;
    // 红包祝福语
    private String word;
    // 红包ID
    private String moneyId;
    // 所领到红包金额
    private String getMoney;
    // 服务端返回提示信息
    private String errorMsg;

    /**
     * Conversation type and id; unlike LuckyMoneyLikeEvent this class has no separate from-chat
     * pair, and both default to 0.
     */
    private int chatType;
    private long chatId;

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
     * Long value defaulting to 0, parcelled between remainNum and status.
     */
    private long overDuration;

    // 红包状态
    private int status;
    /**
     * Null by default and possibly null after unparcelling; callers must check before iterating.
     */
    private LuckyMoneyDetailsItem[] detailItems;

    /**
     * Passed through unchanged and parcelled, with spNo, just before the detail items.
     */
    private String serviceType;
    private String spNo;

    /**
     * Every String except serviceType and spNo starts empty; those two get no assignment and stay
     * null, as does detailItems, until a setter or the parcel fills them.
     */
    public LuckyMoneyOpenEvent() {
        // 头像md5默认为空
        this.headerMd5 = "";
        // 昵称默认位空
        this.displayName = "";
        // 发送者ID默认为0
        this.senderUid = 0;
        // 初始为非自己发的红包
        this.isSender = false;
        // 红包祝福语初始为空
        this.word = "";
        // 红包ID默认为空
        this.moneyId = "";
        // 所领红包默认金额为空
        this.getMoney = "";
        // 错误信息默认为空
        this.errorMsg = "";
        this.chatType = 0;
        this.chatId = 0;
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
        // Starts at status 4, matching LuckyMoneyLikeEvent.
        this.status = 4;
        // 详细信息默认为空
        this.detailItems = null;
    }

    /**
     * Reads in the same order writeToParcel writes, position for position; Parcel values carry no
     * names, so a mismatch shifts every later field.
     */
    private void readFromParcel(Parcel in) {
        // Inherited header fields, written first by every event class here.
        transactionID = in.readInt();
        isSuccess = in.readByte() != 0;
        responseCode = in.readInt();
        headerMd5 = in.readString();
        displayName = in.readString();
        chatType = in.readInt();
        chatId = in.readLong();
        senderUid = in.readLong();
        isSender = in.readByte() != 0;
        word = in.readString();
        moneyId = in.readString();
        getMoney = in.readString();
        errorMsg = in.readString();
        sendTotalMoneyNum = in.readInt();
        sendTotalMoney = in.readString();
        openedTotalMoneyNum = in.readInt();
        openedTotalMoney = in.readString();
        remainNum = in.readInt();
        overDuration = in.readLong();
        status = in.readInt();
        serviceType = in.readString();
        spNo = in.readString();
        // Read last because it is written last; a null array written there reads back as null.
        detailItems = in.createTypedArray(LuckyMoneyDetailsItem.CREATOR);
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Defines the wire layout mirrored by readFromParcel.
        dest.writeInt(transactionID);
        dest.writeByte((byte) (isSuccess ? 1 : 0));
        dest.writeInt(responseCode);
        dest.writeString(headerMd5);
        dest.writeString(displayName);
        dest.writeInt(chatType);
        dest.writeLong(chatId);
        dest.writeLong(senderUid);
        dest.writeByte((byte) (isSender ? 1 : 0));
        dest.writeString(word);
        dest.writeString(moneyId);
        dest.writeString(getMoney);
        dest.writeString(errorMsg);
        dest.writeInt(sendTotalMoneyNum);
        dest.writeString(sendTotalMoney);
        dest.writeInt(openedTotalMoneyNum);
        dest.writeString(openedTotalMoney);
        dest.writeInt(remainNum);
        dest.writeLong(overDuration);
        dest.writeInt(status);
        dest.writeString(serviceType);
        dest.writeString(spNo);
        // The typed array goes last here; a null array writes only a null marker, and flags pass
        // to each item's writeToParcel.
        dest.writeTypedArray(detailItems, flags);
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild the event from a parcel.
     */
    public static final Parcelable.Creator<LuckyMoneyOpenEvent>
        CREATOR = new Creator<LuckyMoneyOpenEvent>()
    {

        @Override
        public LuckyMoneyOpenEvent createFromParcel(Parcel source)
        {
            return new LuckyMoneyOpenEvent(source);
        }

        @Override
        public LuckyMoneyOpenEvent[] newArray(int size)
        {
            return new LuckyMoneyOpenEvent[size];
        }
    };

    /**
     * Takes every field from the parcel, bypassing the no-argument defaults.
     */
    public LuckyMoneyOpenEvent(Parcel in)
    {
        readFromParcel(in);
    }

    public long getChatId()
    {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    /**
     * Returns the stored array itself, possibly null.
     */
    public LuckyMoneyDetailsItem[] getDetailItems()
    {
        return detailItems;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getErrorMsg()
    {
        return errorMsg;
    }

    public String getGetMoney()
    {
        return getMoney;
    }

    public String getHeaderMd5()
    {
        return headerMd5;
    }

    public String getMoneyId()
    {
        return moneyId;
    }

    public String getOpenedTotalMoney()
    {
        return openedTotalMoney;
    }

    public int getOpenedTotalMoneyNum()
    {
        return openedTotalMoneyNum;
    }

    public long getOverDuration()
    {
        return overDuration;
    }

    public int getRemainNum()
    {
        return remainNum;
    }

    public String getSendTotalMoney()
    {
        return sendTotalMoney;
    }

    public int getSendTotalMoneyNum()
    {
        return sendTotalMoneyNum;
    }

    public long getSenderUid()
    {
        return senderUid;
    }

    /**
     * Null on a default-constructed event until set.
     */
    public String getServiceType()
    {
        return serviceType;
    }

    /**
     * Like serviceType, null until set or unparcelled.
     */
    public String getSpNo()
    {
        return spNo;
    }

    public int getStatus()
    {
        return status;
    }

    /**
     * The blessing text, named word here where LuckyMoneyLikeEvent uses message.
     */
    public String getWord()
    {
        return word;
    }

    public boolean isSender()
    {
        return isSender;
    }

    public void setChatId(long chatId)
    {
        this.chatId = chatId;
    }

    public void setChatType(int chatType)
    {
        this.chatType = chatType;
    }

    /**
     * Keeps the caller's array reference, not a copy.
     */
    public void setDetailItems(LuckyMoneyDetailsItem[] detailItems)
    {
        this.detailItems = detailItems;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public void setErrorMsg(String errorMsg)
    {
        this.errorMsg = errorMsg;
    }

    public void setGetMoney(String getMoney)
    {
        this.getMoney = getMoney;
    }

    public void setHeaderMd5(String headerMd5)
    {
        this.headerMd5 = headerMd5;
    }

    public void setMoneyId(String moneyId)
    {
        this.moneyId = moneyId;
    }

    public void setOpenedTotalMoney(String openedTotalMoney)
    {
        this.openedTotalMoney = openedTotalMoney;
    }

    public void setOpenedTotalMoneyNum(int openedTotalMoneyNum)
    {
        this.openedTotalMoneyNum = openedTotalMoneyNum;
    }

    public void setOverDuration(long overDuration)
    {
        this.overDuration = overDuration;
    }

    public void setRemainNum(int remainNum)
    {
        this.remainNum = remainNum;
    }

    public void setSendTotalMoney(String sendTotalMoney)
    {
        this.sendTotalMoney = sendTotalMoney;
    }

    public void setSendTotalMoneyNum(int sendTotalMoneyNum)
    {
        this.sendTotalMoneyNum = sendTotalMoneyNum;
    }

    public void setSender(boolean isSender)
    {
        this.isSender = isSender;
    }

    public void setSenderUid(long senderUid)
    {
        this.senderUid = senderUid;
    }

    public void setServiceType(String serviceType)
    {
        this.serviceType = serviceType;
    }

    public void setSpNo(String spNo)
    {
        this.spNo = spNo;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setWord(String word)
    {
        this.word = word;
    }
}
