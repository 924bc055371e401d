/*
 * Wraps a native reply object with one integer code, accessed through sessionJNI on the stored
 * pointer. The no-argument constructor allocates and owns the native object.
 */
package com.baidu.hi.elveren;

public class MsghistoryUpdateSessionSettingReply extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryUpdateSessionSettingReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryUpdateSessionSettingReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryUpdateSessionSettingReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Synchronized so that two threads, such as the finalizer and a caller, cannot both free the
   * native object.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryUpdateSessionSettingReply(swigCPtr);
      }
      // Setting the pointer to 0 makes later delete calls skip the free.
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.MsghistoryUpdateSessionSettingReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.MsghistoryUpdateSessionSettingReply_code_get(swigCPtr, this);
  }

  public MsghistoryUpdateSessionSettingReply() {
    this(sessionJNI.new_MsghistoryUpdateSessionSettingReply(), true);
  }

}
