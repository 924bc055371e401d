/*
 * Wraps a native parameter record, extending ChannelParam, whose single field is a nested
 * user-information record. This class keeps the derived address, and the base holds the converted
 * one. delete() frees the derived record when owned and then calls super.delete().
 */
package com.baidu.hi.elveren;

/**
 * 更新登录用户的参数
 */
public class UpdateCurLoginUserParam extends ChannelParam {
    private transient long nativePtr;

    public UpdateCurLoginUserParam(long cPtr, boolean cMemoryOwn) {
        // The converted address goes to the base while cPtr stays here, so field access uses the
        // derived type's address.
        super(sessionJNI.UpdateCurLoginUserParam_SWIGUpcast(cPtr), cMemoryOwn);
        nativePtr = cPtr;
    }

    public static long getCPtr(UpdateCurLoginUserParam obj) {
        return (obj == null) ? 0 : obj.nativePtr;
    }

    /**
     * 内存释放
     */
    public synchronized void delete() {
        if (nativePtr != 0) {
            // Ownership is cleared before the native free, so the base's delete() runs with the
            // flag already false.
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_UpdateCurLoginUserParam(nativePtr);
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
     * 用户信息
     */
    public CurLoginUserInfo getInfo() {
        long cPtr = sessionJNI.UpdateCurLoginUserParam_info_get(nativePtr, this);
        // Returns null for address 0. Otherwise the wrapper is non-owning, so deleting it leaves
        // the nested record to this parent.
        return (cPtr == 0) ? null : new CurLoginUserInfo(cPtr, false);
    }

    /**
     * 用户信息
     */
    public void setInfo(CurLoginUserInfo value) {
        // A null argument is sent as address 0 through CurLoginUserInfo.getCPtr.
        sessionJNI.UpdateCurLoginUserParam_info_set(nativePtr, this, CurLoginUserInfo.getCPtr(value), value);
    }

    /**
     * 构造函数
     */
    public UpdateCurLoginUserParam() {
        this(sessionJNI.new_UpdateCurLoginUserParam(), true);
    }
}
