/*
 * Represents a reply that is a ChannelParam subtype carrying a single int code in a native record.
 * Its construction and release follow the same pattern as the other ChannelParam subtypes: the
 * base gets the upcast address and shares the ownership flag, and delete frees this level before
 * the base.
 */
package com.baidu.hi.elveren;

public class MsgfilterBatchGetMsgBySbasemsgidAsyncReply extends ChannelParam {
  private transient long swigCPtr;
  
  public MsgfilterBatchGetMsgBySbasemsgidAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsgfilterBatchGetMsgBySbasemsgidAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(MsgfilterBatchGetMsgBySbasemsgidAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  /**
   * Frees and zeroes this level first, then always calls super.delete(), even when the address is
   * already 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsgfilterBatchGetMsgBySbasemsgidAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setCode(int value) {
    sessionJNI.MsgfilterBatchGetMsgBySbasemsgidAsyncReply_code_set(swigCPtr, this, value);
  }
  
  public int getCode() {
    return sessionJNI.MsgfilterBatchGetMsgBySbasemsgidAsyncReply_code_get(swigCPtr, this);
  }
  
  public MsgfilterBatchGetMsgBySbasemsgidAsyncReply() {
    this(sessionJNI.new_MsgfilterBatchGetMsgBySbasemsgidAsyncReply(), true);
  }
  
}
