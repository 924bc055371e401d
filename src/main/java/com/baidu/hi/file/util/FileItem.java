/*
 * A plain bean describing a local file or folder: its name, path, directory flag, size, a checked
 * flag, an int mode, a FileType and a modification time. The fields are public but are also
 * wrapped by getters and setters, except mode and modifiedTime, which have neither.
 */
package com.baidu.hi.file.util;

import com.baidu.hi.file.bos.FileType;

/**
 * 本地文件夹或文件
 */
public class FileItem {

    public String fileName;

    public String filePath;

    public boolean directory;

    public long fileSize;

    public boolean checked;
    public int mode;

    // 文件类型
    public FileType fileType = FileType.UNKNOWN;

    // 修改时间
    public long modifiedTime;

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    // 获取文件类型
    public FileType getFileType() {
        // fileType defaults to FileType.UNKNOWN, so this getter returns null only after
        // setFileType(null) has been called.
        return fileType;
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public FileItem() {
    }

    /**
     * Leaves directory and checked false, size and modifiedTime 0, and fileType at UNKNOWN.
     */
    public FileItem(String filePath, String fileName, int mode) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.mode = mode;
    }

    /**
     * Leaves mode and modifiedTime out of the text.
     */
    @Override
    public String toString() {
        return "FileItem [fileName=" + fileName + ", filePath=" + filePath + ", isDirectory=" + directory + ", fileSize=" + fileSize
                + ", isChecked=" + checked + ", fileType=" + fileType + "]";
    }
}
