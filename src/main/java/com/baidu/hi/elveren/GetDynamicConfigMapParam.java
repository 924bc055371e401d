/*
 * Wraps a native request record with a single key string, accessed through sessionJNI on the held
 * pointer. When the constructor is given true, this object owns the record and delete(), which
 * finalize() also calls, frees it once. When given false, delete() only drops the pointer.
 */
package com.baidu.hi.elveren;

public class GetDynamicConfigMapParam extends ChannelParam {
  private transient long swigCPtr;

  public GetDynamicConfigMapParam(long cPtr, boolean cMemoryOwn) {
    // The base class receives the pointer as converted by the upcast call, and swigCPtr keeps the
    // original for this class's own accessors.
    super(sessionJNI.GetDynamicConfigMapParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetDynamicConfigMapParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public GetDynamicConfigMapParam() {
    this(sessionJNI.new_GetDynamicConfigMapParam(), true);
  }

  public static long getCPtr(GetDynamicConfigMapParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public String getKey() {
    return sessionJNI.GetDynamicConfigMapParam_key_get(swigCPtr, this);
  }

  public void setKey(String key) {
    sessionJNI.GetDynamicConfigMapParam_key_set(swigCPtr, this, key);
  }

}
