/*
 * Wraps a native request record carrying one key string, read and written through sessionJNI on
 * the held pointer. delete(), called explicitly or from finalize(), frees an owned record once and
 * zeroes the pointer. After that, the accessors are handed pointer 0.
 */
package com.baidu.hi.elveren;

public class GetDynamicConfigStringParam extends ChannelParam {
  private transient long swigCPtr;

  public GetDynamicConfigStringParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetDynamicConfigStringParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clearing the flag before the native delete stops any later path from freeing the same
        // record again.
        swigCMemOwn = false;
        sessionJNI.delete_GetDynamicConfigStringParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public GetDynamicConfigStringParam() {
    this(sessionJNI.new_GetDynamicConfigStringParam(), true);
  }

  public static long getCPtr(GetDynamicConfigStringParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public String getKey() {
    return sessionJNI.GetDynamicConfigStringParam_key_get(swigCPtr, this);
  }

  public void setKey(String key) {
    sessionJNI.GetDynamicConfigStringParam_key_set(swigCPtr, this, key);
  }

}
