/*
 * Wraps a native request record whose only field is a key string, read and written through
 * sessionJNI on the held pointer. delete(), also run from finalize(), frees the record only when
 * this object owns it, and then zeroes the pointer.
 */
package com.baidu.hi.elveren;

public class GetDynamicConfigArrayParam extends ChannelParam {
  private transient long swigCPtr;

  public GetDynamicConfigArrayParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetDynamicConfigArrayParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetDynamicConfigArrayParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Allocates a fresh native record and takes ownership of it by passing true.
   */
  public GetDynamicConfigArrayParam() {
    this(sessionJNI.new_GetDynamicConfigArrayParam(), true);
  }

  public static long getCPtr(GetDynamicConfigArrayParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public String getKey() {
    return sessionJNI.GetDynamicConfigArrayParam_key_get(swigCPtr, this);
  }

  public void setKey(String key) {
    sessionJNI.GetDynamicConfigArrayParam_key_set(swigCPtr, this, key);
  }

}
