/*
 * Exposes a sync remove-new-mark parameter behind sessionJNI with one int type field, in the same
 * shape as the async variant.
 */
package com.baidu.hi.elveren;

public class BotRemoveNewMarkSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public BotRemoveNewMarkSyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.BotRemoveNewMarkSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(BotRemoveNewMarkSyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_BotRemoveNewMarkSyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs after this class has dropped its own handle, so the base class is released last. It is
    // reached even when the handle was already zero.
    super.delete();
  }

  public void setType(int value) {
    sessionJNI.BotRemoveNewMarkSyncParam_type_set(swigCPtr, this, value);
  }

  public int getType() {
    return sessionJNI.BotRemoveNewMarkSyncParam_type_get(swigCPtr, this);
  }

  public BotRemoveNewMarkSyncParam() {
    this(sessionJNI.new_BotRemoveNewMarkSyncParam(), true);
  }

}
