/*
 * Wraps a native object, exposed as a ChannelParam subclass, that holds one int code. It is
 * accessed through sessionJNI at the derived address, while ChannelParam keeps the upcast one.
 */
package com.baidu.hi.elveren;

public class PubaccountQueryInfoReply extends ChannelParam {
  private transient long swigCPtr;
  
  public PubaccountQueryInfoReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountQueryInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(PubaccountQueryInfoReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * The garbage collector's finalizer runs the same delete(), so an owned native object is
   * released even if delete() is never called directly.
   */
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0)
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountQueryInfoReply(swigCPtr);
      }
    swigCPtr = 0;
    super.delete();
  }
  
  public void setCode(int value) {
    sessionJNI.PubaccountQueryInfoReply_code_set(swigCPtr, this, value);
  }
  
  public int getCode() {
    return sessionJNI.PubaccountQueryInfoReply_code_get(swigCPtr, this);
  }
  
  public PubaccountQueryInfoReply() {
    this(sessionJNI.new_PubaccountQueryInfoReply(), true);
  }
  
}
