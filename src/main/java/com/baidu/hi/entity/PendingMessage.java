/*
 * Plain mutable holder of four sequence values, two times, two nullable strings and two int codes,
 * with no behavior of its own.
 */
package com.baidu.hi.entity;

import androidx.annotation.Nullable;

public final class PendingMessage {

    public long seqA;

    public long seqB;

    public long seqC;

    public long seqD;

    public long timeA;

    public long timeB;

    @Nullable
    public String textA;

    @Nullable
    public String textB;

    public int type;

    public int code;

}
