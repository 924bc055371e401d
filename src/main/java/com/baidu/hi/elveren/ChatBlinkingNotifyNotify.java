/*
 * Wraps a native record with one long field, from, read and written by sessionJNI calls on the
 * stored address, with the ChannelParam base holding the upcast address and delete freeing the
 * record only when this object owns it.
 */
package com.baidu.hi.elveren;

public class ChatBlinkingNotifyNotify extends ChannelParam {
    private transient long swigCPtr;
    
    public ChatBlinkingNotifyNotify(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.ChatBlinkingNotifyNotify_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }
    
    public static long getCPtr(ChatBlinkingNotifyNotify obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
    
    public void finalize() {
        delete();
    }
    
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_ChatBlinkingNotifyNotify(swigCPtr);
            }
            
            swigCPtr = 0;
        }
        super.delete();
    }
    
    public long getFrom() {
        // Read by value from native memory on each call.
        return sessionJNI.ChatBlinkingNotifyNotify_from_get(swigCPtr, this);
    }
    
    public void setFrom(long cFrom) {
        sessionJNI.ChatBlinkingNotifyNotify_from_set(swigCPtr, this, cFrom);
    }
    
    public ChatBlinkingNotifyNotify() {
        // Creates a new native record owned by this object.
        this(sessionJNI.new_ChatBlinkingNotifyNotify(), true);
    }
    
}
