/*
 * Wraps a native reply object with a single int code, accessed through sessionJNI with the stored
 * pointer.
 */
package com.baidu.hi.elveren;

public class GroupDisbandReply extends ChannelParam {
    private transient long swigCPtr;

    public GroupDisbandReply(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.GroupDisbandReply_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(GroupDisbandReply obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * After delete the pointer is 0, so any later getCode or setCode call hands 0 to sessionJNI;
     * super.delete() runs on every call, even when this part was already released.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_GroupDisbandReply(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    @Override
    public void finalize() {
        delete();
    }

    public int getCode() {
        return sessionJNI.GroupDisbandReply_code_get(swigCPtr, this);
    }

    public void setCode(int value) {
        sessionJNI.GroupDisbandReply_code_set(swigCPtr, this, value);
    }

    public GroupDisbandReply() {
        this(sessionJNI.new_GroupDisbandReply(), true);
    }

}
