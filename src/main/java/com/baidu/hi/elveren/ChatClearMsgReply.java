/*
 * Wraps a native record with one int code, accessed by sessionJNI calls on the stored address,
 * with the ChannelParam base holding the upcast address and delete freeing the record only when
 * this object owns it.
 */
package com.baidu.hi.elveren;

public class ChatClearMsgReply extends ChannelParam {
    private transient long swigCPtr;
    
    public ChatClearMsgReply(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.ChatClearMsgReply_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }
    
    public static long getCPtr(ChatClearMsgReply obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
    
    public void finalize() {
        delete();
    }
    
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_ChatClearMsgReply(swigCPtr);
            }
            
            swigCPtr = 0;
        }
        super.delete();
    }
    
    public int getCode() {
        // Fetched by value from the native field on each call.
        return sessionJNI.ChatClearMsgReply_code_get(swigCPtr, this);
    }
    
    public void setCode(int cCode) {
        sessionJNI.ChatClearMsgReply_code_set(swigCPtr, this, cCode);
    }
    
    public ChatClearMsgReply() {
        // Creates a new native record owned by this object.
        this(sessionJNI.new_ChatClearMsgReply(), true);
    }
    
}
