/*
 * Carries the result of loading a receipt message's detail as an event: a success flag, the
 * members who have and have not read it, their counts, the receipt record and chat information,
 * plus a deleted flag and one Friend. All state is plain fields filled through setters and read
 * through getters. Nothing links the counts to the member lists, so whoever builds the event must
 * keep them consistent. Read and unread members are held as lists of arrays of
 * ReceiptDetailPersonData rather than as flat lists.
 */
package com.baidu.hi.receipt;

import com.baidu.hi.BaseEvent;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;

import java.util.List;

import app.receipt.ReceiptRecord;

public class ReceiptMsgDetailGettedEvent extends BaseEvent {
    private boolean isSuccess;
    /**
     * Each element is an array of entries, so the number of people is the sum of the array
     * lengths, not the list size; it stays null until setUnReads is called.
     */
    private List<ReceiptDetailPersonData[]> unReads;
    private List<ReceiptDetailPersonData[]> reads;
    private ChatInformation chatInformation;
    private ChatInformation oldChatInformation;
    /**
     * Holds the message content. chatInformation and oldChatInformation are separate ChatInformation
     * values that the caller sets independently.
     */
    private ReceiptRecord detail;
    /**
     * Describes whether the receipt message itself has been read, separate from the per-member
     * lists.
     */
    private boolean isReaded;
    /**
     * Set independently of reads and unReads; no setter checks a count against the list contents.
     */
    private int readCount;
    private int unreadCount;
    private boolean isDeleted;
    /**
     * Holds a single Friend despite the plural name, and is exposed through getFriend and
     * setFriend.
     */
    private Friend friends;

    /**
     * @return isDeleted
     * */
    public boolean isDeleted() {
        return isDeleted;
    }

    /**
     * @param isDeleted 是否已删除
     * */
    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * @return oldChatInformation
     * */
    public ChatInformation getOldChatInformation() {
        return oldChatInformation;
    }

    /**
     * @param oldChatInformation 旧的回执信息
     * */
    public void setOldChatInformation(ChatInformation oldChatInformation) {
        this.oldChatInformation = oldChatInformation;
    }

    /**
     * @return readCount
     * */
    public int getReadCount() {
        return readCount;
    }

    /**
     * @param readCount 已读数量
     * */
    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    /**
     * @return unreadCount
     * */
    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * @param unreadCount 未读数量
     * */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * @return friends
     * */
    public Friend getFriend() {
        return friends;
    }

    /**
     * @param friends 群成员
     * */
    public void setFriend(Friend friends) {
        this.friends = friends;
    }

    /**
     * @return isReaded
     * */
    public boolean isReaded() {
        return isReaded;
    }

    /**
     * @param isReaded 回执消息是否已读
     * */
    public void setReaded(boolean isReaded) {
        this.isReaded = isReaded;
    }

    /**
     * @return reads
     * */
    public List<ReceiptDetailPersonData[]> getReads() {
        // Returns the stored list reference itself, so a caller's changes are seen by every holder
        // of this event.
        return reads;
    }

    /**
     * @param reads 已答复成员列表
     * */
    public void setReads(List<ReceiptDetailPersonData[]> reads) {
        this.reads = reads;
    }

    /**
     * @return unReads
     * */
    public List<ReceiptDetailPersonData[]> getUnReads() {
        return unReads;
    }

    /**
     * @param unReads 未答复成员列表
     * */
    public void setUnReads(List<ReceiptDetailPersonData[]> unReads) {
        this.unReads = unReads;
    }

    /**
     * @return chatInformation
     * */
    public ChatInformation getChatInformation() {
        return chatInformation;
    }

    /**
     * @param chatInformation 回执信息
     * */
    public void setChatInformation(ChatInformation chatInformation) {
        this.chatInformation = chatInformation;
    }

    /**
     * @return detail
     * */
    public ReceiptRecord getDetail() {
        return detail;
    }

    /**
     * @param detail 消息内容
     * */
    public void setDetail(ReceiptRecord detail) {
        this.detail = detail;
    }

    /**
     * @return isSuccess
     * */
    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * @param isSuccess 是否获取成员信息成功
     * */
    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    @Override
    public String toString() {
        // Includes every field except oldChatInformation and isDeleted. The lists of arrays print
        // through List.toString, which shows each array's type-and-hash string rather than its
        // entries.
        return "ReceiptMsgDetailGettedEvent{" +
                "isSuccess=" + isSuccess +
                ", unReads=" + unReads +
                ", reads=" + reads +
                ", chatInformation=" + chatInformation +
                ", detail=" + detail +
                ", isReaded=" + isReaded +
                ", readCount=" + readCount +
                ", unreadCount=" + unreadCount +
                ", friends=" + friends +
                '}';
    }
}
