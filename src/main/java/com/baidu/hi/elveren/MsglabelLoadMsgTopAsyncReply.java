/*
 * Wraps a native reply that carries one integer reply code, read and written by native calls at
 * the stored address, and shares the ChannelParam base and its ownership flag.
 */
package com.baidu.hi.elveren;

public class MsglabelLoadMsgTopAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public MsglabelLoadMsgTopAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsglabelLoadMsgTopAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelLoadMsgTopAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // The ownership flag is cleared before the native delete, so a second delete call, from a
    // finalizer or the caller, finds the address zeroed and frees nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsglabelLoadMsgTopAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int getReplyCode() {
    return sessionJNI.MsglabelLoadMsgTopAsyncReply_replyCode_get(swigCPtr, this);
  }

  public void setReplyCode(int value) {
    // Writes straight into the native field, and nothing is kept on the Java side.
    sessionJNI.MsglabelLoadMsgTopAsyncReply_replyCode_set(swigCPtr, this, value);
  }

  public MsglabelLoadMsgTopAsyncReply() {
    this(sessionJNI.new_MsglabelLoadMsgTopAsyncReply(), true);
  }

}
