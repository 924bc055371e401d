/*
 * Wraps a native request record with one key string, accessed through sessionJNI on the held
 * pointer. Ownership decides whether delete(), which finalize() also runs, calls the native
 * delete. Either way the pointer is then zeroed, so later calls do nothing at this level.
 */
package com.baidu.hi.elveren;

public class GetDynamicConfigInt64Param extends ChannelParam {
  private transient long swigCPtr;

  public GetDynamicConfigInt64Param(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetDynamicConfigInt64Param_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetDynamicConfigInt64Param(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public GetDynamicConfigInt64Param() {
    this(sessionJNI.new_GetDynamicConfigInt64Param(), true);
  }

  /**
   * Returns 0 for a null object, so callers can pass null without checking first.
   */
  public static long getCPtr(GetDynamicConfigInt64Param obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public String getKey() {
    return sessionJNI.GetDynamicConfigInt64Param_key_get(swigCPtr, this);
  }

  public void setKey(String key) {
    sessionJNI.GetDynamicConfigInt64Param_key_set(swigCPtr, this, key);
  }

}
