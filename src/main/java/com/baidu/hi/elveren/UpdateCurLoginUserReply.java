/*
 * Wraps a native reply record, extending ChannelParam, with one integer code field. This class
 * keeps its own address, the base keeps the converted one, and delete() frees the derived record
 * when owned before delegating to the base.
 */
package com.baidu.hi.elveren;

/**
 * 登录用户更新的回复
 */
public class UpdateCurLoginUserReply extends ChannelParam {
    private transient long nativePtr;

    public UpdateCurLoginUserReply(long cPtr, boolean cMemoryOwn) {
        // The base receives the address from the SWIGUpcast call together with the ownership
        // choice.
        super(sessionJNI.UpdateCurLoginUserReply_SWIGUpcast(cPtr), cMemoryOwn);
        nativePtr = cPtr;
    }

    public static long getCPtr(UpdateCurLoginUserReply obj) {
        return (obj == null) ? 0 : obj.nativePtr;
    }

    /**
     * 内存释放
     */
    public synchronized void delete() {
        if (nativePtr != 0) {
            // The shared flag is cleared first, so super.delete() below sees ownership already
            // false.
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_UpdateCurLoginUserReply(nativePtr);
            }
            nativePtr = 0;
        }
        super.delete();
    }

    @Override
    public void finalize() {
        delete();
    }

    /**
     * 错误码
     */
    public int getCode() {
        // Read straight from the native record on each call.
        return sessionJNI.UpdateCurLoginUserReply_code_get(nativePtr, this);
    }

    /**
     * 错误码
     */
    public void setCode(int value) {
        sessionJNI.UpdateCurLoginUserReply_code_set(nativePtr, this, value);
    }

    /**
     * 构造函数
     */
    public UpdateCurLoginUserReply() {
        // Allocates the native reply and takes ownership.
        this(sessionJNI.new_UpdateCurLoginUserReply(), true);
    }
}
