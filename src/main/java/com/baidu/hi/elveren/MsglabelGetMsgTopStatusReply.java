/*
 * Wraps a native message-top status reply holding a single int status, read and written through
 * sessionJNI.
 */
package com.baidu.hi.elveren;

public class MsglabelGetMsgTopStatusReply extends ChannelParam {
  private transient long swigCPtr;

  public MsglabelGetMsgTopStatusReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsglabelGetMsgTopStatusReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelGetMsgTopStatusReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsglabelGetMsgTopStatusReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getStatus() {
    return sessionJNI.MsglabelGetMsgTopStatusReply_status_get(swigCPtr, this);
  }

  public void setStatus(int value) {
    sessionJNI.MsglabelGetMsgTopStatusReply_status_set(swigCPtr, this, value);
  }

  public MsglabelGetMsgTopStatusReply() {
    // The native object is created here and owned by this wrapper, so it is freed by delete() or,
    // if that is never called, by finalize().
    this(sessionJNI.new_MsglabelGetMsgTopStatusReply(), true);
  }

}
