/*
 * Plain holder for one album folder, with public fields read and written directly. mediaType
 * starts at TYPE_ALL (0), and TYPE_IMAGE and TYPE_VIDEO are 1 and 2. AllMediaType is kept only in
 * source, so it leaves nothing at runtime.
 */
package com.baidu.hi.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PhotoFolder {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface AllMediaType {
    }

    // 相册目录id
    public long folderId;
    // 相册目录的封面图片id
    public long coverImageId;
    // 相册目录的封面图片路径
    public String coverPath;
    // 相册目录名
    public String folderName;

    public int mediaCount;
    public int sortOrder;
    public int mediaType = TYPE_ALL;
    public boolean selected;
    public long createTime;
    public long dateAdded;
}
