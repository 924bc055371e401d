/*
 * Wraps a native record with one int code, read and written through sessionJNI on the stored
 * address, with the ChannelParam base holding the upcast address and delete freeing the record
 * only when this object owns it.
 */
package com.baidu.hi.elveren;

public class ChatCancelMsgReply extends ChannelParam {
    private transient long swigCPtr;
    
    public ChatCancelMsgReply(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.ChatCancelMsgReply_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }
    
    public static long getCPtr(ChatCancelMsgReply obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
    
    public void finalize() {
        delete();
    }
    
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_ChatCancelMsgReply(swigCPtr);
            }
            
            swigCPtr = 0;
        }
        super.delete();
    }
    
    public int getCode() {
        // Read by value from the native field on each call.
        return sessionJNI.ChatCancelMsgReply_code_get(swigCPtr, this);
    }
    
    public void setCode(int cCode) {
        sessionJNI.ChatCancelMsgReply_code_set(swigCPtr, this, cCode);
    }
    
    public ChatCancelMsgReply() {
        // Creates a new native record that this object owns.
        this(sessionJNI.new_ChatCancelMsgReply(), true);
    }
    
}
