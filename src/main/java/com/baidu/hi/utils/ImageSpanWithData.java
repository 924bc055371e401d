package com.baidu.hi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

/**
 * 带 data 标识和 id 的 ImageSpan
 */
public class ImageSpanWithData extends ImageSpan {

    public String data;

    public long id;

    /**
     * 构造函数
     * @param context Context
     * @param b Bitmap
     * @param d data
     * @param id id
     */
    public ImageSpanWithData(Context context, Bitmap b, String d, long id) {
        super(context, b);
        setData(d);
        this.id = id;
    }

    public final void setData(String d) {
        data = d;
    }

    public long getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public void setId(long id) {
        this.id = id;
    }
}
