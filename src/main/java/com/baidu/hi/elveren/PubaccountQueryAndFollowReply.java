/*
 * Wraps a native object, exposed as a ChannelParam subclass, that carries one int result code,
 * read and written through sessionJNI at the stored derived address.
 */
package com.baidu.hi.elveren;

public class PubaccountQueryAndFollowReply extends ChannelParam {
  private transient long swigCPtr;
  
  public PubaccountQueryAndFollowReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountQueryAndFollowReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(PubaccountQueryAndFollowReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }
  
  /**
   * Frees the derived native object only when the address is nonzero and this wrapper owns it. It
   * then zeroes the address and calls the base delete(), so calling it again frees nothing here.
   */
  public synchronized void delete() {
    if (swigCPtr != 0)
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountQueryAndFollowReply(swigCPtr);
      }
    swigCPtr = 0;
    super.delete();
  }
  
  public void setCode(int value) {
    sessionJNI.PubaccountQueryAndFollowReply_code_set(swigCPtr, this, value);
  }
  
  public int getCode() {
    return sessionJNI.PubaccountQueryAndFollowReply_code_get(swigCPtr, this);
  }
  
  public PubaccountQueryAndFollowReply() {
    this(sessionJNI.new_PubaccountQueryAndFollowReply(), true);
  }
  
}
