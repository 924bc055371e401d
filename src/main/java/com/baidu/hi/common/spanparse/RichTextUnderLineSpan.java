/*
 * UnderlineSpan that also stores its start and end offsets through RangedSpan; it declares no
 * constructor, so the default one is used.
 */
package com.baidu.hi.common.spanparse;

import android.text.style.UnderlineSpan;

import span.RangedSpan;

public class RichTextUnderLineSpan extends UnderlineSpan implements RangedSpan {
    public int start;
    public int end;

    @Override
    public void setEnd(int end) {
        this.end = end;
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
     * End minus start; 0 until either offset is set, because both default to 0.
     */
    @Override
    public int length() {
        return end - start;
    }
}
