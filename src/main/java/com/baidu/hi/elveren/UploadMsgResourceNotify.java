/*
 * Wraps a native notification record, extending ChannelParam, with one nested resource-info
 * record. Field calls use this class's own address, while the base holds the address returned by
 * the SWIGUpcast call. delete() frees the derived record when owned and then chains to
 * super.delete().
 */
package com.baidu.hi.elveren;

/**
 * 上传消息资源的通知
 */
public class UploadMsgResourceNotify extends ChannelParam {
    private transient long nativePtr;

    public UploadMsgResourceNotify(long cPtr, boolean cMemoryOwn) {
        // cPtr is converted before it reaches the base, and this class stores it unchanged.
        super(sessionJNI.UploadMsgResourceNotify_SWIGUpcast(cPtr), cMemoryOwn);
        nativePtr = cPtr;
    }

    public static long getCPtr(UploadMsgResourceNotify obj) {
        return (obj == null) ? 0 : obj.nativePtr;
    }

    /**
     * 内存释放
     */
    public synchronized void delete() {
        if (nativePtr != 0) {
            // Clearing the inherited flag before the native free keeps super.delete() from seeing
            // ownership as true.
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_UploadMsgResourceNotify(nativePtr);
            }
            nativePtr = 0;
        }
        super.delete();
    }

    @Override
    public void finalize() {
        delete();
    }

    public MsgResourceInfo getInfo() {
        long cPtr = sessionJNI.UploadMsgResourceNotify_info_get(nativePtr, this);
        // Returns null for address 0. Otherwise each call builds a new non-owning wrapper, so
        // deleting that wrapper does not free the nested record.
        return (cPtr == 0) ? null : new MsgResourceInfo(cPtr, false);
    }

    public void setInfo(MsgResourceInfo value) {
        // MsgResourceInfo.getCPtr sends a null argument as address 0.
        sessionJNI.UploadMsgResourceNotify_info_set(nativePtr, this, MsgResourceInfo.getCPtr(value), value);
    }

    /**
     * 构造函数
     */
    public UploadMsgResourceNotify() {
        this(sessionJNI.new_UploadMsgResourceNotify(), true);
    }
}
