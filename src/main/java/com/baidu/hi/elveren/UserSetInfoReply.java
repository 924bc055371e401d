/*
 * Holds an integer code in a native object reached through a pointer, and reads and writes it
 * through sessionJNI. delete frees that object at most once, and only when this wrapper owns it,
 * before ChannelParam releases its own share.
 */
package com.baidu.hi.elveren;

public class UserSetInfoReply extends ChannelParam {
    private transient long swigCPtr;

    public UserSetInfoReply(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.UserSetInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(UserSetInfoReply obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void finalize() {
        delete();
    }

    /**
     * Clearing the ownership flag and zeroing the pointer mean a second call, such as one from
     * finalize, frees nothing twice.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_UserSetInfoReply(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    public void setCode(int value) {
        sessionJNI.UserSetInfoReply_code_set(swigCPtr, this, value);
    }

    public int getCode() {
        return sessionJNI.UserSetInfoReply_code_get(swigCPtr, this);
    }

    public UserSetInfoReply() {
        this(sessionJNI.new_UserSetInfoReply(), true);
    }

}
