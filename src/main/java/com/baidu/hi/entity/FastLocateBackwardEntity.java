/*
 * Immutable holder of a locate type and two message ids; all three fields are final and set once
 * in the constructor.
 */
package com.baidu.hi.entity;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 快速跳转带入到平行历史的所涉及的参数
 */
public class FastLocateBackwardEntity {
    public static final int TYPE_BASE = 1;
    public static final int TYPE_MSG = 2;

    @LocateType
    public final int locateType;
    public final long baseMsgId;
    public final long msgId2;

    public FastLocateBackwardEntity(@LocateType final int locateType, final long baseMsgId, final long msgId2) {
        this.locateType = locateType;
        this.baseMsgId = baseMsgId;
        this.msgId2 = msgId2;
    }

    @Override
    public String toString() {
        return "FastLocateBackwardEntity{"
                + "locateType=" + locateType
                + ", baseMsgId=" + baseMsgId
                + ", msgId2=" + msgId2
                + '}';
    }

    /**
     * Checked only by lint at compile time because of SOURCE retention, so any int can still reach
     * the constructor at run time.
     */
    @IntDef({TYPE_BASE, TYPE_MSG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LocateType {
    }
}
