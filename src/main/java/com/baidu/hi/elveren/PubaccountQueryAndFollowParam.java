/*
 * Wraps a native object, exposed as a ChannelParam subclass, that holds a single string, strImid,
 * which the accessors pass in and out through sessionJNI.
 */
package com.baidu.hi.elveren;

public class PubaccountQueryAndFollowParam extends ChannelParam {
  private transient long swigCPtr;
  
  /**
   * SWIGUpcast turns the derived native address into the ChannelParam one, which the base stores;
   * this class keeps the original address for its own field calls.
   */
  public PubaccountQueryAndFollowParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountQueryAndFollowParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(PubaccountQueryAndFollowParam obj) {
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
        sessionJNI.delete_PubaccountQueryAndFollowParam(swigCPtr);
      }
    swigCPtr = 0;
    super.delete();
  }
  
  public void setStrImid(String value) {
    // The native call receives this along with the address, which keeps the wrapper reachable
    // while the call runs.
    sessionJNI.PubaccountQueryAndFollowParam_strImid_set(swigCPtr, this, value);
  }
  
  public String getStrImid() {
    return sessionJNI.PubaccountQueryAndFollowParam_strImid_get(swigCPtr, this);
  }
  
  public PubaccountQueryAndFollowParam() {
    this(sessionJNI.new_PubaccountQueryAndFollowParam(), true);
  }
  
}
