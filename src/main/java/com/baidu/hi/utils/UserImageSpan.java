/*
 * An ImageSpan that draws a bitmap and also carries the text it stands for and an id. Both are set
 * in the constructor and exposed through getters and setters.
 */
package com.baidu.hi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

public class UserImageSpan extends ImageSpan {

    public String text;

    public long imId;

    public UserImageSpan(Context context, Bitmap bitmap, String text, long imId) {
        super(context, bitmap);
        setText(text);
        setImId(imId);
    }

    /**
     * Marked final so the constructor's call cannot reach an override in a subclass.
     */
    public final void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public final void setImId(long imId) {
        this.imId = imId;
    }

    public long getImId() {
        return imId;
    }
}
