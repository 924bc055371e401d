/*
 * Wraps a native message-top reply whose only field is an ArrayOfMsglabelMsgTopData, read and
 * written through sessionJNI.
 */
package com.baidu.hi.elveren;

public class MsglabelGetMsgTopReply extends ChannelParam {
  private transient long swigCPtr;

  public MsglabelGetMsgTopReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsglabelGetMsgTopReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelGetMsgTopReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsglabelGetMsgTopReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public ArrayOfMsglabelMsgTopData getMsgTopVec() {
    long cPtr = sessionJNI.MsglabelGetMsgTopReply_msgTopVec_get(swigCPtr, this);
    // Each call builds a new wrapper, so two results compare unequal with == even when they refer
    // to the same native array.
    return (cPtr == 0) ? null : new ArrayOfMsglabelMsgTopData(cPtr, false);
  }

  public void setMsgTopVec(ArrayOfMsglabelMsgTopData value) {
    // getCPtr turns a null value into pointer 0, and the value object is passed as well so it
    // stays reachable during the native call.
    sessionJNI.MsglabelGetMsgTopReply_msgTopVec_set(swigCPtr, this, ArrayOfMsglabelMsgTopData.getCPtr(value), value);
  }

  public MsglabelGetMsgTopReply() {
    this(sessionJNI.new_MsglabelGetMsgTopReply(), true);
  }

}
