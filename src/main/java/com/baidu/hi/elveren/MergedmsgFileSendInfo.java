/*
 * Wraps a native record describing a file to send, exposing each field as a getter and setter that
 * call sessionJNI with swigCPtr. Values live only in the native record, so reads always reflect
 * the latest write. Ownership works as in the other wrappers: delete frees the record once when
 * owned, and finalize calls delete.
 */
package com.baidu.hi.elveren;

public class MergedmsgFileSendInfo {

    /**
     * Native address of the record, zeroed by delete.
     */
    private transient long swigCPtr;

    /**
     * Whether delete frees the record; cleared before freeing.
     */
    protected transient boolean swigCMemOwn;

    public MergedmsgFileSendInfo(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public static long getCPtr(MergedmsgFileSendInfo obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * The first call frees the record when owned; every call leaves swigCPtr at 0, so repeated
     * calls are harmless.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_MergedmsgFileSendInfo(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    @Override
    public void finalize() {
        delete();
    }

    public String getFid() {
        return sessionJNI.MergedmsgFileSendInfo_fid_get(swigCPtr, this);
    }

    public int getFileType() {
        return sessionJNI.MergedmsgFileSendInfo_fileType_get(swigCPtr, this);
    }

    public String getFileVer() {
        return sessionJNI.MergedmsgFileSendInfo_fileVer_get(swigCPtr, this);
    }

    public String getMsgFid() {
        return sessionJNI.MergedmsgFileSendInfo_msgFid_get(swigCPtr, this);
    }

    public String getThumbnailId() {
        return sessionJNI.MergedmsgFileSendInfo_thumbnailId_get(swigCPtr, this);
    }

    public long getTimespan() {
        return sessionJNI.MergedmsgFileSendInfo_timespan_get(swigCPtr, this);
    }

    public void setFid(String value) {
        sessionJNI.MergedmsgFileSendInfo_fid_set(swigCPtr, this, value);
    }

    public void setFileType(int value) {
        sessionJNI.MergedmsgFileSendInfo_fileType_set(swigCPtr, this, value);
    }

    public void setFileVer(String value) {
        sessionJNI.MergedmsgFileSendInfo_fileVer_set(swigCPtr, this, value);
    }

    public void setMsgFid(String value) {
        sessionJNI.MergedmsgFileSendInfo_msgFid_set(swigCPtr, this, value);
    }

    public void setThumbnailId(String value) {
        sessionJNI.MergedmsgFileSendInfo_thumbnailId_set(swigCPtr, this, value);
    }

    public void setTimespan(long value) {
        sessionJNI.MergedmsgFileSendInfo_timespan_set(swigCPtr, this, value);
    }

    /**
     * Creates a new native record owned by this wrapper.
     */
    public MergedmsgFileSendInfo() {
        this(sessionJNI.new_MergedmsgFileSendInfo(), true);
    }

}
