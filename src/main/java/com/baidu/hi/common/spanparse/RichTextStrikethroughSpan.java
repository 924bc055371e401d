/*
 * Strikethrough span that also stores its own public start and end offsets through RangedSpan;
 * length() returns end minus start as set, so start 3 and end 7 give 4.
 */
package com.baidu.hi.common.spanparse;

import android.text.style.StrikethroughSpan;

import span.RangedSpan;

public class RichTextStrikethroughSpan extends StrikethroughSpan implements RangedSpan {
    public int start, end;

    @Override
    public void setEnd(int end) {
        this.end = end;
    }

    @Override
    public int getStart() {
        return start;
    }

    @Override
    public int getEnd() {
        return end;
    }

    @Override
    public void setStart(int start) {
        this.start = start;
    }

    @Override
    public int length() {
        return end - start;
    }
}
