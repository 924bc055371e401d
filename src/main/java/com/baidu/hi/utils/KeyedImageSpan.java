/*
 * An ImageSpan showing a bitmap that also carries a string key and a numeric id, so code handling
 * the text can tell which item each inline image belongs to.
 */
package com.baidu.hi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

/**
 * 给imagespan增加key，进行业务表示
 */

public class KeyedImageSpan extends ImageSpan {
    /**
     * 区分不同业务
     */
    public String key;
    /**
     * 图片对应的id
     */
    public long id;
    public KeyedImageSpan(Context context, Bitmap b, String key, long id) {
        super(context, b);
        setKey(key);
        setId(id);
    }

    public String getKey() {
        return key;
    }

    public long getId() {
        return id;
    }

    /**
     * Final so a subclass cannot override the setters the constructor calls before the subclass is
     * initialized.
     */
    public final void setKey(String key) {
        this.key = key;
    }

    public final void setId(long id) {
        this.id = id;
    }
}
