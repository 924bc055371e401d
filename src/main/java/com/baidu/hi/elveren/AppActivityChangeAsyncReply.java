/*
 * Wraps a native reply object holding one int code through JNI; the ChannelParam base receives the
 * upcast pointer, this class keeps the original for code access, and delete frees this level
 * before calling the base delete.
 */
package com.baidu.hi.elveren;

public class AppActivityChangeAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public AppActivityChangeAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.AppActivityChangeAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(AppActivityChangeAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    // Zeroing the pointer and clearing ownership make delete repeatable: finalize after an
    // explicit delete frees nothing again.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_AppActivityChangeAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.AppActivityChangeAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.AppActivityChangeAsyncReply_code_get(swigCPtr, this);
  }

  public AppActivityChangeAsyncReply() {
    this(sessionJNI.new_AppActivityChangeAsyncReply(), true);
  }

}
