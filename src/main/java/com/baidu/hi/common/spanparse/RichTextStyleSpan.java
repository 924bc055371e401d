/*
 * StyleSpan for a Typeface style that also stores its own start and end offsets through
 * RangedSpan.
 */
package com.baidu.hi.common.spanparse;

import android.text.style.StyleSpan;

import span.RangedSpan;

public class RichTextStyleSpan extends StyleSpan implements RangedSpan {
    public int start;
    public int end;

    @Override
    public void setEnd(int end) {
        this.end = end;
    }

    public RichTextStyleSpan(int style) {
        super(style);
    }

    @Override
    public int getStart() {
        return start;
    }

    @Override
    public void setStart(int start) {
        this.start = start;
    }

    @Override
    public int getEnd() {
        return end;
    }

    /**
     * Computed as end minus start with no bounds check; 2 and 6 give 4, and a reversed range gives
     * a negative length.
     */
    @Override
    public int length() {
        return end - start;
    }
}
