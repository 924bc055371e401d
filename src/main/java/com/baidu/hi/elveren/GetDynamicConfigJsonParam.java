/*
 * Wraps a native request record whose only field is a key string, accessed through sessionJNI on
 * the held pointer. delete(), which finalize() also calls, frees an owned record. After that the
 * zeroed pointer makes any further call go straight to super.delete().
 */
package com.baidu.hi.elveren;

public class GetDynamicConfigJsonParam extends ChannelParam {
  private transient long swigCPtr;

  public GetDynamicConfigJsonParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetDynamicConfigJsonParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetDynamicConfigJsonParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public GetDynamicConfigJsonParam() {
    this(sessionJNI.new_GetDynamicConfigJsonParam(), true);
  }

  public static long getCPtr(GetDynamicConfigJsonParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * The finalizer only calls delete(), so a record already deleted by hand is not freed again at
   * this level.
   */
  public void finalize() {
    delete();
  }

  public String getKey() {
    return sessionJNI.GetDynamicConfigJsonParam_key_get(swigCPtr, this);
  }

  public void setKey(String key) {
    sessionJNI.GetDynamicConfigJsonParam_key_set(swigCPtr, this, key);
  }

}
