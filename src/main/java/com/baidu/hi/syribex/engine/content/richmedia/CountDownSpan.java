/*
 * A foreground colour span that also carries a text string, which can be read through the public
 * field or through getText.
 */
package com.baidu.hi.syribex.engine.content.richmedia;

import android.text.style.ForegroundColorSpan;

public class CountDownSpan extends ForegroundColorSpan {

    public String text;

    public CountDownSpan(int color, String text) {
        super(color);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
