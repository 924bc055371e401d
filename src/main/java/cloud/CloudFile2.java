/*
 * Mutable description of a file. It holds an identity (fid, checksum), a location (local path and
 * remote URL), a name, a size, a category, a load type, a TransferListener and an arbitrary
 * attached object. Getters and setters store and return these values without checks. toString
 * summarizes only a few of them.
 */
package cloud;

import cloud2.TransferListener;

/**
 * 云端文件实体
 */
public class CloudFile2 {

    /**
     * A new instance has loadType 0, which equals LOAD_TYPE_LOCAL. setLoadType accepts any int,
     * not only these two.
     */
    public static final int LOAD_TYPE_LOCAL = 0;
    public static final int LOAD_TYPE_REMOTE = 1;

    /**
     * The listener is only stored and returned here; this class never invokes it.
     */
    public TransferListener loader;
    public int category;
    public String checksum;
    public String fid;
    public int loadType;

    /**
     * Untyped attachment whose own toString appears inside this class's toString.
     */
    public Object obj;
    public long size;
    public String fileName;
    public String filePath;
    public String remoteUrl;

    public TransferListener getLoader() {
        return loader;
    }

    public int getCategory() {
        return category;
    }

    public String getFid() {
        return fid;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getSize() {
        return size;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public int getLoadType() {
        return loadType;
    }

    public Object getObj() {
        return obj;
    }

    public void setLoader(TransferListener loader) {
        this.loader = loader;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    /**
     * Leaves out name, path, size, remote URL, checksum and loader.
     */
    @Override
    public String toString() {
        return "[CloudFile obj: " + obj + " fid: " + fid + " loadType: " + loadType + " category: " + category + "]";
    }
}
