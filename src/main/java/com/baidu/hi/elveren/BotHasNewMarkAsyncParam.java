/*
 * Wraps a parameter record that lives behind sessionJNI and exposes its one int type field. The
 * no-argument constructor creates the record, and delete releases it, then hands off to the
 * ChannelParam base.
 */
package com.baidu.hi.elveren;

public class BotHasNewMarkAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public BotHasNewMarkAsyncParam(long cPtr, boolean cMemoryOwn) {
    // The base class gets the upcast handle, while this class keeps the original handle for its
    // own field calls and its free.
    super(sessionJNI.BotHasNewMarkAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(BotHasNewMarkAsyncParam obj) {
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
        sessionJNI.delete_BotHasNewMarkAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setType(int value) {
    sessionJNI.BotHasNewMarkAsyncParam_type_set(swigCPtr, this, value);
  }

  public int getType() {
    return sessionJNI.BotHasNewMarkAsyncParam_type_get(swigCPtr, this);
  }

  public BotHasNewMarkAsyncParam() {
    this(sessionJNI.new_BotHasNewMarkAsyncParam(), true);
  }

}
