/*
 * Wraps a native reply record with one integer result field, extending ChannelParam. This class
 * keeps the derived address, while the base holds the address returned by the SWIGUpcast call.
 * delete() frees the derived record when owned and then chains to the base.
 */
package com.baidu.hi.elveren;

public class TriggerUpdatgeAiAssistantTipsAsyncReply extends ChannelParam {
    private transient long nativePtr;

    public TriggerUpdatgeAiAssistantTipsAsyncReply(long cPtr, boolean cMemoryOwn) {
        // The base gets the converted address and the ownership choice; this class stores cPtr
        // unchanged for its own field calls.
        super(sessionJNI.TriggerUpdatgeAiAssistantTipsAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
        nativePtr = cPtr;
    }

    public static long getCPtr(TriggerUpdatgeAiAssistantTipsAsyncReply obj) {
        return (obj == null) ? 0 : obj.nativePtr;
    }

    /**
     * 内存释放
     */
    public synchronized void delete() {
        if (nativePtr != 0) {
            // The inherited flag is cleared first, so by the time super.delete() runs below,
            // ownership already reads false.
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_TriggerUpdatgeAiAssistantTipsAsyncReply(nativePtr);
            }
            nativePtr = 0;
        }
        super.delete();
    }

    @Override
    public void finalize() {
        delete();
    }

    public int getRes() {
        // The value is read from native memory on every call rather than cached.
        return sessionJNI.TriggerUpdatgeAiAssistantTipsAsyncReply_res_get(nativePtr, this);
    }

    public void setRes(int value) {
        sessionJNI.TriggerUpdatgeAiAssistantTipsAsyncReply_res_set(nativePtr, this, value);
    }

    /**
     * 构造函数
     */
    public TriggerUpdatgeAiAssistantTipsAsyncReply() {
        // Allocates the native reply and owns it.
        this(sessionJNI.new_TriggerUpdatgeAiAssistantTipsAsyncReply(), true);
    }
}
