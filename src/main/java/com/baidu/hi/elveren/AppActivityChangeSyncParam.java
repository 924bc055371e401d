/*
 * Same shape as the async parameter: a JNI handle to a native object with one int status, whose
 * upcast pointer goes to ChannelParam while this class keeps its own.
 */
package com.baidu.hi.elveren;

public class AppActivityChangeSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public AppActivityChangeSyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.AppActivityChangeSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(AppActivityChangeSyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_AppActivityChangeSyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setStatus(int value) {
    sessionJNI.AppActivityChangeSyncParam_status_set(swigCPtr, this, value);
  }

  public int getStatus() {
    return sessionJNI.AppActivityChangeSyncParam_status_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native object and owns it, so delete or finalize frees it; the
   * pointer-taking constructor given false only borrows.
   */
  public AppActivityChangeSyncParam() {
    this(sessionJNI.new_AppActivityChangeSyncParam(), true);
  }

}
