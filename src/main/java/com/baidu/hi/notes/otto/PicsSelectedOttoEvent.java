/*
 * Event object for the event bus that wraps a single Picture with a path and an md5; picture stays
 * null until setPicture is called.
 */
package com.baidu.hi.notes.otto;

import com.baidu.hi.OttoEvent;

/**
 * 选中一张图片后发出，携带压缩后的本地路径与其 md5
 */
public class PicsSelectedOttoEvent extends OttoEvent {

    private Picture picture;

    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    /**
     * Static nested class, so a Picture can be created and filled without an outer event instance.
     */
    public static class Picture {
        private String path;
        private String md5;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }
    }
}
