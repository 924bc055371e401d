/*
 * Wraps a native record with an integer type, a long imid, an integer lastVid and a long
 * lastSBasemsgid, each read and written through sessionJNI using the pointer swigCPtr. delete
 * frees the record once if owned, and finalize runs delete when the wrapper is collected.
 */
package com.baidu.hi.elveren;

public class VerifyMsgReadInfo {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    /**
     * Stores the pointer and the ownership as given, so pass true only for a record this wrapper
     * is to free.
     */
    public VerifyMsgReadInfo(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public static long getCPtr(VerifyMsgReadInfo obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void finalize() {
        delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_VerifyMsgReadInfo(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public void setType(int value) {
        sessionJNI.VerifyMsgReadInfo_type_set(swigCPtr, this, value);
    }

    public int getType() {
        return sessionJNI.VerifyMsgReadInfo_type_get(swigCPtr, this);
    }

    public void setImid(long value) {
        sessionJNI.VerifyMsgReadInfo_imid_set(swigCPtr, this, value);
    }

    public long getImid() {
        return sessionJNI.VerifyMsgReadInfo_imid_get(swigCPtr, this);
    }

    /**
     * lastVid is an int, so it holds values up to 2147483647, unlike the long vid fields in
     * VerifyList.
     */
    public void setLastVid(int value) {
        sessionJNI.VerifyMsgReadInfo_lastVid_set(swigCPtr, this, value);
    }

    public int getLastVid() {
        return sessionJNI.VerifyMsgReadInfo_lastVid_get(swigCPtr, this);
    }

    public void setLastSBasemsgid(long value) {
        sessionJNI.VerifyMsgReadInfo_lastSBasemsgid_set(swigCPtr, this, value);
    }

    public long getLastSBasemsgid() {
        return sessionJNI.VerifyMsgReadInfo_lastSBasemsgid_get(swigCPtr, this);
    }

    public VerifyMsgReadInfo() {
        this(sessionJNI.new_VerifyMsgReadInfo(), true);
    }

}
