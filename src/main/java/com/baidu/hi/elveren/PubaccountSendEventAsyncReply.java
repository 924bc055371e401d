/*
 * Wraps a native object, exposed as a ChannelParam subclass, that holds one int code, read and
 * written through sessionJNI at the derived address.
 */
package com.baidu.hi.elveren;

public class PubaccountSendEventAsyncReply extends ChannelParam {
  private transient long swigCPtr;
  
  public PubaccountSendEventAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountSendEventAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  /**
   * Returns the derived address, or 0 for null, for passing this object to native calls.
   */
  public static long getCPtr(PubaccountSendEventAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0)
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountSendEventAsyncReply(swigCPtr);
      }
    swigCPtr = 0;
    super.delete();
  }
  
  public void setCode(int value) {
    sessionJNI.PubaccountSendEventAsyncReply_code_set(swigCPtr, this, value);
  }
  
  public int getCode() {
    return sessionJNI.PubaccountSendEventAsyncReply_code_get(swigCPtr, this);
  }
  
  /**
   * Allocates a new native object and passes true, so this wrapper owns it and delete() or
   * finalize() frees it.
   */
  public PubaccountSendEventAsyncReply() {
    this(sessionJNI.new_PubaccountSendEventAsyncReply(), true);
  }
  
}
