/*
 * Wraps a native parameter object holding one int status, reached through JNI; the ChannelParam
 * base gets the upcast pointer while this class keeps its own for field access, and delete
 * releases this level before delegating upward.
 */
package com.baidu.hi.elveren;

public class AppActivityChangeAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public AppActivityChangeAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.AppActivityChangeAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(AppActivityChangeAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Ownership is dropped before freeing, so a later finalize after an explicit delete skips
      // the free.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_AppActivityChangeAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setStatus(int value) {
    sessionJNI.AppActivityChangeAsyncParam_status_set(swigCPtr, this, value);
  }

  public int getStatus() {
    return sessionJNI.AppActivityChangeAsyncParam_status_get(swigCPtr, this);
  }

  public AppActivityChangeAsyncParam() {
    this(sessionJNI.new_AppActivityChangeAsyncParam(), true);
  }

}
