package com.baidu.hi.bean.event;

import android.graphics.Bitmap;

import com.baidu.hi.OttoEvent;

/**
 * Carries the newest photo, decoded for preview, to the chat that pops it up for sending.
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
