/*
 * Wraps a native record of file details whose fields are read and written one at a time through
 * sessionJNI getter and setter pairs keyed by swigCPtr. No field is cached in Java, so each getter
 * reads the native value at that moment and each setter writes it at once. The no-argument
 * constructor creates a record this wrapper owns and frees in delete. The two-argument constructor
 * wraps an existing address with the ownership it is given.
 */
package com.baidu.hi.elveren;

public class MergedmsgFileDetailInfo {

    /**
     * Native address of the record; 0 after delete.
     */
    private transient long swigCPtr;

    /**
     * True when delete must free the record; reset before the free so it happens once.
     */
    protected transient boolean swigCMemOwn;

    /**
     * Wraps an existing native record without copying; ownership follows cMemoryOwn.
     */
    public MergedmsgFileDetailInfo(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * A null obj gives address 0.
     */
    public static long getCPtr(MergedmsgFileDetailInfo obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Frees the record only when owned and zeroes swigCPtr, so later calls and the finalize call
     * do nothing.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_MergedmsgFileDetailInfo(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    /**
     * Fallback release when the wrapper is collected.
     */
    @Override
    public void finalize() {
        delete();
    }

    public boolean getAllowMemberEdit() {
        return sessionJNI.MergedmsgFileDetailInfo_allowMemberEdit_get(swigCPtr, this);
    }

    public int getAuthority() {
        return sessionJNI.MergedmsgFileDetailInfo_authority_get(swigCPtr, this);
    }

    public String getFid() {
        return sessionJNI.MergedmsgFileDetailInfo_fid_get(swigCPtr, this);
    }

    public String getFileName() {
        return sessionJNI.MergedmsgFileDetailInfo_fileName_get(swigCPtr, this);
    }

    /**
     * The size comes back as a Java long, so values up to Long.MAX_VALUE fit without truncation.
     */
    public long getFileSize() {
        return sessionJNI.MergedmsgFileDetailInfo_fileSize_get(swigCPtr, this);
    }

    public int getFileType() {
        return sessionJNI.MergedmsgFileDetailInfo_fileType_get(swigCPtr, this);
    }

    public String getFileVer() {
        return sessionJNI.MergedmsgFileDetailInfo_fileVer_get(swigCPtr, this);
    }

    public String getMd5() {
        return sessionJNI.MergedmsgFileDetailInfo_md5_get(swigCPtr, this);
    }

    public String getMsgFid() {
        return sessionJNI.MergedmsgFileDetailInfo_msgFid_get(swigCPtr, this);
    }

    public int getPageId() {
        return sessionJNI.MergedmsgFileDetailInfo_pageId_get(swigCPtr, this);
    }

    public String getShareFid() {
        return sessionJNI.MergedmsgFileDetailInfo_shareFid_get(swigCPtr, this);
    }

    public String getThumbnailId() {
        return sessionJNI.MergedmsgFileDetailInfo_thumbnailId_get(swigCPtr, this);
    }

    public long getTimespan() {
        return sessionJNI.MergedmsgFileDetailInfo_timespan_get(swigCPtr, this);
    }

    /**
     * Like every setter here, writes straight to the native field; nothing is kept on the Java
     * side.
     */
    public void setAllowMemberEdit(boolean value) {
        sessionJNI.MergedmsgFileDetailInfo_allowMemberEdit_set(swigCPtr, this, value);
    }

    public void setAuthority(int value) {
        sessionJNI.MergedmsgFileDetailInfo_authority_set(swigCPtr, this, value);
    }

    public void setFid(String value) {
        sessionJNI.MergedmsgFileDetailInfo_fid_set(swigCPtr, this, value);
    }

    public void setFileName(String value) {
        sessionJNI.MergedmsgFileDetailInfo_fileName_set(swigCPtr, this, value);
    }

    public void setFileSize(long value) {
        sessionJNI.MergedmsgFileDetailInfo_fileSize_set(swigCPtr, this, value);
    }

    public void setFileType(int value) {
        sessionJNI.MergedmsgFileDetailInfo_fileType_set(swigCPtr, this, value);
    }

    public void setFileVer(String value) {
        sessionJNI.MergedmsgFileDetailInfo_fileVer_set(swigCPtr, this, value);
    }

    public void setMd5(String value) {
        sessionJNI.MergedmsgFileDetailInfo_md5_set(swigCPtr, this, value);
    }

    public void setMsgFid(String value) {
        sessionJNI.MergedmsgFileDetailInfo_msgFid_set(swigCPtr, this, value);
    }

    public void setPageId(int value) {
        sessionJNI.MergedmsgFileDetailInfo_pageId_set(swigCPtr, this, value);
    }

    public void setShareFid(String value) {
        sessionJNI.MergedmsgFileDetailInfo_shareFid_set(swigCPtr, this, value);
    }

    public void setThumbnailId(String value) {
        sessionJNI.MergedmsgFileDetailInfo_thumbnailId_set(swigCPtr, this, value);
    }

    public void setTimespan(long value) {
        sessionJNI.MergedmsgFileDetailInfo_timespan_set(swigCPtr, this, value);
    }

    /**
     * Allocates a new native record owned by this wrapper.
     */
    public MergedmsgFileDetailInfo() {
        this(sessionJNI.new_MergedmsgFileDetailInfo(), true);
    }

}
