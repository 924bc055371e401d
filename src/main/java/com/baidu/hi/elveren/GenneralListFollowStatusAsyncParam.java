/*
 * Wraps a native follow-status parameter with a long chatId and an int chatType; every accessor
 * hands swigCPtr and this wrapper to sessionJNI.
 */
package com.baidu.hi.elveren;

public class GenneralListFollowStatusAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public GenneralListFollowStatusAsyncParam(long cPtr, boolean cMemoryOwn) {
    // The upcast address is computed before swigCPtr is set, because the super call must come
    // first.
    super(sessionJNI.GenneralListFollowStatusAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GenneralListFollowStatusAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // The object is freed only if this wrapper owns it; wrappers built with cMemoryOwn false
        // just drop their address.
        sessionJNI.delete_GenneralListFollowStatusAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * chatId is a 64-bit Java long, passed unchanged to sessionJNI.
   */
  public void setChatId(long value) {
    sessionJNI.GenneralListFollowStatusAsyncParam_chatId_set(swigCPtr, this, value);
  }

  public long getChatId() {
    return sessionJNI.GenneralListFollowStatusAsyncParam_chatId_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.GenneralListFollowStatusAsyncParam_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.GenneralListFollowStatusAsyncParam_chatType_get(swigCPtr, this);
  }

  public GenneralListFollowStatusAsyncParam() {
    this(sessionJNI.new_GenneralListFollowStatusAsyncParam(), true);
  }

}
