/*
 * Wraps a native reply to the asynchronous message-top status query, holding an integer reply code
 * and an integer status. Both are plain int fields forwarded to sessionJNI, with no range checks
 * on the Java side.
 */
package com.baidu.hi.elveren;

public class MsglabelGetMsgTopStatusAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public MsglabelGetMsgTopStatusAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsglabelGetMsgTopStatusAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelGetMsgTopStatusAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so that two threads, such as the finalizer and an explicit caller, cannot both
   * see a nonzero pointer and free it twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsglabelGetMsgTopStatusAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getReplyCode() {
    return sessionJNI.MsglabelGetMsgTopStatusAsyncReply_replyCode_get(swigCPtr, this);
  }

  public int getStatus() {
    return sessionJNI.MsglabelGetMsgTopStatusAsyncReply_status_get(swigCPtr, this);
  }

  public void setReplyCode(int value) {
    sessionJNI.MsglabelGetMsgTopStatusAsyncReply_replyCode_set(swigCPtr, this, value);
  }

  public void setStatus(int value) {
    sessionJNI.MsglabelGetMsgTopStatusAsyncReply_status_set(swigCPtr, this, value);
  }

  public MsglabelGetMsgTopStatusAsyncReply() {
    this(sessionJNI.new_MsglabelGetMsgTopStatusAsyncReply(), true);
  }

}
