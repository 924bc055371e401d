/*
 * Holds a single boolean sync flag for a log flush request in a native struct, accessed through
 * sessionJNI with the stored pointer.
 */
package com.baidu.hi.elveren;

public class FlushLogParam extends ChannelParam {
  private transient long swigCPtr;

  public FlushLogParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FlushLogParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FlushLogParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // After delete the pointer is 0, so a later setSync or getSync passes 0 to native code instead
    // of a freed address.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FlushLogParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setSync(boolean value) {
    sessionJNI.FlushLogParam_sync_set(swigCPtr, this, value);
  }

  public boolean getSync() {
    return sessionJNI.FlushLogParam_sync_get(swigCPtr, this);
  }

  public FlushLogParam() {
    this(sessionJNI.new_FlushLogParam(), true);
  }

}
