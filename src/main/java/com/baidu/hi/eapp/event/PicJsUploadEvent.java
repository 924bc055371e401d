package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;
import com.baidu.hi.imageloader.entity.Photo;
import java.util.List;

/**
 * Carries the photos picked for upload on behalf of a web page.
 */
public class PicJsUploadEvent extends BaseEvent {
    private Photo[] photos;

    public PicJsUploadEvent(Photo[] photos) {
        this.photos = photos;
    }

    public PicJsUploadEvent(List<Photo> photos) {
        this.photos = photos.toArray(new Photo[0]);
    }

    public Photo[] getPhotos() {
        return photos;
    }
}
