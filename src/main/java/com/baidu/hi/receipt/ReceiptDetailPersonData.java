/*
 * Represents one contact entry in a receipt's member list, adding the time that person read the
 * message and ordering entries by that time.
 */
package com.baidu.hi.receipt;

import androidx.annotation.NonNull;

import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.utils.Utils;

public class ReceiptDetailPersonData extends ContactsSelectSort implements Comparable {
    /**
     * Read and written only through getSequenceId and setSequenceId, and it is the only value
     * compareTo uses.
     */
    private long readTime;

    /**
     * @return readTime
     * */
    public long getSequenceId() {
        return readTime;
    }

    /**
     * @param readTime 已读时间
     * */
    public void setSequenceId(long readTime) {
        this.readTime = readTime;
    }

    /** The person's IM id (the list entry's friend id). */
    public long getImId() {
        return friendId;
    }

    @Override
    public String toString() {
        return super.toString() + "ReceiptDetailPersonData{" +
                "readTime=" + readTime +
                '}';
    }

    @Override
    public int compareTo(@NonNull Object another) {
        // Casts the argument, so comparing with any other type throws ClassCastException; ordering
        // is left to Utils.compare on the two read times alone.
        return Utils.compare(readTime, ((ReceiptDetailPersonData)another).readTime);
    }
}
