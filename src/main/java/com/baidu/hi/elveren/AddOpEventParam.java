/*
 * Wraps a native AddOpEventParam whose pointer is kept here, while the superclass gets the upcast
 * pointer and the same ownership flag. delete frees this native object only when the wrapper owns
 * it, and getInfo and setInfo read and write its info field through sessionJNI.
 */
package com.baidu.hi.elveren;

public class AddOpEventParam extends ChannelParam {
  private transient long swigCPtr;

  public AddOpEventParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.AddOpEventParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(AddOpEventParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native free and the pointer is zeroed, so a second call, such
   * as the one from finalize, does nothing more than reach super.delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_AddOpEventParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public AddOpEventParam() {
    this(sessionJNI.new_AddOpEventParam(), true);
  }

  public OpEventInfo getInfo() {
    long cPtr = sessionJNI.AddOpEventParam_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new OpEventInfo(cPtr, false);
  }

  public void setInfo(OpEventInfo value) {
    sessionJNI.AddOpEventParam_info_set(swigCPtr, this, OpEventInfo.getCPtr(value), value);
  }

}
