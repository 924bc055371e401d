package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;
import com.baidu.hi.imageloader.entity.Photo;
import java.util.List;

/**
 * Carries the photos picked in the native album for a web page.
 */
public class PicImageFromNativeEvent extends BaseEvent {
    private Photo[] photos;

    public PicImageFromNativeEvent(Photo... photos) {
        this.photos = photos;
    }

    public PicImageFromNativeEvent(List<Photo> photos) {
        this.photos = photos.toArray(new Photo[0]);
    }

    public Photo[] getPhotos() {
        return photos;
    }
}
