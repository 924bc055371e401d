/*
 * Holds the outcome of a relay action: the server message, like flags, whether to start the relay,
 * status values and a source and target type/id pair, after the inherited transaction id, success
 * flag and response code. It is filled through setters and passed between Android components as a
 * Parcelable, with writeToParcel and readFromParcel sharing one field order and CREATOR rebuilding
 * an instance through the Parcel constructor.
 */
package com.baidu.hi.luckymoney.logic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 接力事件
 */
public class LuckyMoneyRelayEvent extends LuckyMoneyEvent implements Parcelable {

    // 服务端返回提示信息
    private String errorMsg;
    // 是否已经点过赞
    private boolean isLikeActive;
    // 是否可以继续点赞，也就是是否显示点赞按钮
    private boolean canLikeMore;
    // 是否执行接力操作
    private boolean startRelay;
    // 红包状态
    private int status;
    // 点赞开关状态
    private int likeStatus;

    /**
     * fromType/fromId and targetType/targetId form two type-and-id pairs, parcelled in that order
     * after likeStatus.
     */
    private int fromType;
    private long fromId;
    private int targetType;
    private long targetId;

    /**
     * Every field starts empty, false or zero, so status and likeStatus begin at 0, not at the 4
     * and 1 used by LuckyMoneyLikeEvent.
     */
    public LuckyMoneyRelayEvent() {
        // 错误信息默认为空
        this.errorMsg = "";
        // 默认还没有点过赞
        this.isLikeActive = false;
        // 默认不可以继续点赞
        this.canLikeMore = false;
        // 默认不执行接力操作
        this.startRelay = false;
        this.status = 0;
        this.likeStatus = 0;

        this.fromType = 0;
        this.fromId = 0;
        this.targetType = 0;
        this.targetId = 0;
    }

    /**
     * Mirrors writeToParcel position for position; a Parcel stores no names, so reordering one
     * side breaks every later field.
     */
    private void readFromParcel(Parcel in) {
        transactionID = in.readInt();
        isSuccess = in.readByte() != 0;
        responseCode = in.readInt();
        errorMsg = in.readString();
        isLikeActive = in.readByte() != 0;
        canLikeMore = in.readByte() != 0;
        // Nonzero byte reads as true, matching the 1 or 0 written.
        startRelay = in.readByte() != 0;
        status = in.readInt();
        likeStatus = in.readInt();
        fromType = in.readInt();
        fromId = in.readLong();
        targetType = in.readInt();
        targetId = in.readLong();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Inherited header first, then this class's fields; readFromParcel follows the same
        // sequence.
        dest.writeInt(transactionID);
        dest.writeByte((byte) (isSuccess ? 1 : 0));
        dest.writeInt(responseCode);
        dest.writeString(errorMsg);
        dest.writeByte((byte) (isLikeActive ? 1 : 0));
        dest.writeByte((byte) (canLikeMore ? 1 : 0));
        dest.writeByte((byte) (startRelay ? 1 : 0));
        dest.writeInt(status);
        dest.writeInt(likeStatus);
        dest.writeInt(fromType);
        dest.writeLong(fromId);
        dest.writeInt(targetType);
        dest.writeLong(targetId);
    }

    /**
     * Looked up by Android under the exact name CREATOR to rebuild the event from a parcel.
     */
    public static final Parcelable.Creator<LuckyMoneyRelayEvent>
            CREATOR = new Creator<LuckyMoneyRelayEvent>() {

        @Override
        public LuckyMoneyRelayEvent createFromParcel(Parcel source) {
            return new LuckyMoneyRelayEvent(source);
        }

        @Override
        public LuckyMoneyRelayEvent[] newArray(int size) {
            return new LuckyMoneyRelayEvent[size];
        }
    };

    /**
     * Fills every field from the parcel, skipping the no-argument defaults.
     */
    public LuckyMoneyRelayEvent(Parcel in) {
        readFromParcel(in);
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public long getFromId() {
        return fromId;
    }

    public int getFromType() {
        return fromType;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public int getStatus() {
        return status;
    }

    public long getTargetId() {
        return targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    public boolean isCanLikeMore() {
        return canLikeMore;
    }

    public boolean isLikeActive() {
        return isLikeActive;
    }

    public boolean isStartRelay() {
        return startRelay;
    }

    public void setCanLikeMore(boolean canLikeMore) {
        this.canLikeMore = canLikeMore;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setLikeActive(boolean isLikeActive) {
        this.isLikeActive = isLikeActive;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    /**
     * Only stores the flag; this class does not start any relay itself.
     */
    public void setStartRelay(boolean startRelay) {
        this.startRelay = startRelay;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

}
