/*
 * Carries the photos picked for the rich-text editor as an Otto event, holding the array reference
 * exactly as passed.
 */
package com.baidu.hi.common.editor;

import com.baidu.hi.OttoEvent;
import com.baidu.hi.imageloader.entity.Photo;

/**
 * 富文本选择图片
 *
 */
public class RichTextPicSelectedEvent extends OttoEvent {
    public final Photo[] photos;

    public RichTextPicSelectedEvent(Photo[] photos) {
        this.photos = photos;
    }

    public Photo[] getPhotos() {
        return photos;
    }
}
