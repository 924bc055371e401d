package com.baidu.hi.bean.event;

import android.graphics.Bitmap;

import com.baidu.hi.OttoEvent;

/**
 * The latest photo was copied: the chat offers it in a popup (its bitmap and the original file).
 */
public class PopupImageEvent extends OttoEvent {

    private Bitmap bitmap;
    private String filePath;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
