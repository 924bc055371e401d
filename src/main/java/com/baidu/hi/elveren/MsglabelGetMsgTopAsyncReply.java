/*
 * Wraps a native reply to the asynchronous message-top query, holding an integer reply code and an
 * ArrayOfMsglabelMsgTopData collection. The collection getter builds a new Java wrapper around the
 * native array on each call rather than caching one.
 */
package com.baidu.hi.elveren;

public class MsglabelGetMsgTopAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public MsglabelGetMsgTopAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsglabelGetMsgTopAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelGetMsgTopAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsglabelGetMsgTopAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public ArrayOfMsglabelMsgTopData getMsgTopVec() {
    long cPtr = sessionJNI.MsglabelGetMsgTopAsyncReply_msgTopVec_get(swigCPtr, this);
    // A 0 pointer yields null; otherwise the wrapper is created with ownership false, so it is not
    // marked as owner of the array, which is reached through this reply's native object.
    return (cPtr == 0) ? null : new ArrayOfMsglabelMsgTopData(cPtr, false);
  }

  public int getReplyCode() {
    return sessionJNI.MsglabelGetMsgTopAsyncReply_replyCode_get(swigCPtr, this);
  }

  public void setMsgTopVec(ArrayOfMsglabelMsgTopData value) {
    sessionJNI.MsglabelGetMsgTopAsyncReply_msgTopVec_set(swigCPtr, this, ArrayOfMsglabelMsgTopData.getCPtr(value), value);
  }

  public void setReplyCode(int value) {
    sessionJNI.MsglabelGetMsgTopAsyncReply_replyCode_set(swigCPtr, this, value);
  }

  public MsglabelGetMsgTopAsyncReply() {
    this(sessionJNI.new_MsglabelGetMsgTopAsyncReply(), true);
  }

}
