/*
 * Wraps a native follow-status parameter holding a long chatId and an int chatType, with each
 * field stored on the native side through sessionJNI.
 */
package com.baidu.hi.elveren;

public class GenneralListFollowStatusParam extends ChannelParam {
  private transient long swigCPtr;

  public GenneralListFollowStatusParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GenneralListFollowStatusParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GenneralListFollowStatusParam obj) {
    // A null wrapper maps to address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Skipped when the wrapper does not own the object, but swigCPtr is still zeroed below.
        sessionJNI.delete_GenneralListFollowStatusParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setChatId(long value) {
    sessionJNI.GenneralListFollowStatusParam_chatId_set(swigCPtr, this, value);
  }

  public long getChatId() {
    return sessionJNI.GenneralListFollowStatusParam_chatId_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.GenneralListFollowStatusParam_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.GenneralListFollowStatusParam_chatType_get(swigCPtr, this);
  }

  public GenneralListFollowStatusParam() {
    // Owned allocation: delete, or finalize through it, frees this native parameter once.
    this(sessionJNI.new_GenneralListFollowStatusParam(), true);
  }

}
