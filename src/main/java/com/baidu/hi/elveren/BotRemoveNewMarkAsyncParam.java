/*
 * Carries a remove-new-mark async parameter behind sessionJNI with one int type field, which is
 * set and read through sessionJNI on every call.
 */
package com.baidu.hi.elveren;

public class BotRemoveNewMarkAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public BotRemoveNewMarkAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.BotRemoveNewMarkAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(BotRemoveNewMarkAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Only a nonzero, owned handle is freed. A borrowed wrapper just drops its handle to 0 before
    // the base class delete runs.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_BotRemoveNewMarkAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setType(int value) {
    sessionJNI.BotRemoveNewMarkAsyncParam_type_set(swigCPtr, this, value);
  }

  public int getType() {
    return sessionJNI.BotRemoveNewMarkAsyncParam_type_get(swigCPtr, this);
  }

  public BotRemoveNewMarkAsyncParam() {
    this(sessionJNI.new_BotRemoveNewMarkAsyncParam(), true);
  }

}
