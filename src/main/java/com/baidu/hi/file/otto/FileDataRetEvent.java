/*
 * A mutable result holder with public fields: local file items, photos, photo folders, a file
 * type, a path and two int type codes. All of them stay null or 0 until assigned.
 */
package com.baidu.hi.file.otto;

import com.baidu.hi.entity.PhotoFolder;
import com.baidu.hi.file.bos.FileType;
import com.baidu.hi.file.util.FileItem;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.OttoEvent;

import java.util.List;

public class FileDataRetEvent extends OttoEvent {


    public int dataType;

    public int loadType;

    public List<FileItem> fileList;

    public List<Photo> photoList;

    public List<PhotoFolder> folderList;

    public FileType fileType;

    public String path;
}
