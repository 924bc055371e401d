/*
 * Wraps a native record holding two base addresses and three collections: raw frame values,
 * resolved frame entries and strings. Each accessor forwards to sessionJNI with this wrapper's
 * address. The collection getters return non-owning wrappers, and the collection setters pass the
 * collection's address with its Java object. delete() frees the record only when this wrapper owns
 * it.
 */
package com.baidu.hi.elveren;

public class ThreadStackFrame {
    private transient long nativePtr;
    protected transient boolean swigCMemOwn;

    public ThreadStackFrame(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        nativePtr = cPtr;
    }

    public static long getCPtr(ThreadStackFrame obj) {
        return (obj == null) ? 0 : obj.nativePtr;
    }

    /**
     * 内存释放
     */
    public synchronized void delete() {
        // After the first call nativePtr is 0, so repeated calls and the later finalize() skip the
        // free.
        if (nativePtr != 0) {
            if (swigCMemOwn) {
                // Clearing ownership before the native free rules out a second
                // delete_ThreadStackFrame on the same address.
                swigCMemOwn = false;
                sessionJNI.delete_ThreadStackFrame(nativePtr);
            }
            nativePtr = 0;
        }
    }

    @Override
    public void finalize() {
        delete();
    }

    public long getAppBaseAddr() {
        return sessionJNI.ThreadStackFrame_appBaseAddr_get(nativePtr, this);
    }

    public long getFlutterBaseAddr() {
        return sessionJNI.ThreadStackFrame_flutterBaseAddr_get(nativePtr, this);
    }

    public ArrayOfLong getFrames() {
        long cPtr = sessionJNI.ThreadStackFrame_frames_get(nativePtr, this);
        // Address 0 yields null. Otherwise a new wrapper with ownership false is created, and
        // deleting it does not free the frame array.
        return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
    }

    public ArrayOfStackFrameInfo getResolvedFrames() {
        long cPtr = sessionJNI.ThreadStackFrame_resolvedFrames_get(nativePtr, this);
        // Same rule as getFrames: null for address 0, and any wrapper returned does not own the
        // native collection.
        return (cPtr == 0) ? null : new ArrayOfStackFrameInfo(cPtr, false);
    }

    public ArrayOfString getSymbols() {
        long cPtr = sessionJNI.ThreadStackFrame_symbols_get(nativePtr, this);
        // Each call builds a new non-owning ArrayOfString, so results should not be compared by
        // identity.
        return (cPtr == 0) ? null : new ArrayOfString(cPtr, false);
    }

    public void setAppBaseAddr(long value) {
        sessionJNI.ThreadStackFrame_appBaseAddr_set(nativePtr, this, value);
    }

    public void setFlutterBaseAddr(long value) {
        sessionJNI.ThreadStackFrame_flutterBaseAddr_set(nativePtr, this, value);
    }

    public void setFrames(ArrayOfLong value) {
        // A null array becomes address 0 through getCPtr before the call.
        sessionJNI.ThreadStackFrame_frames_set(nativePtr, this, ArrayOfLong.getCPtr(value), value);
    }

    public void setResolvedFrames(ArrayOfStackFrameInfo value) {
        sessionJNI.ThreadStackFrame_resolvedFrames_set(nativePtr, this, ArrayOfStackFrameInfo.getCPtr(value), value);
    }

    public void setSymbols(ArrayOfString value) {
        sessionJNI.ThreadStackFrame_symbols_set(nativePtr, this, ArrayOfString.getCPtr(value), value);
    }

    /**
     * 构造函数
     */
    public ThreadStackFrame() {
        // Allocates a fresh native record and takes ownership of it.
        this(sessionJNI.new_ThreadStackFrame(), true);
    }
}
