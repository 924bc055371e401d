/*
 * Wraps a native reply record whose one field, an int code, is read and written through
 * sessionJNI. The wrapper releases its own native part in delete() and then defers to
 * ChannelParam.delete().
 */
package com.baidu.hi.elveren;

public class VerifyUpdateMsgReadStatusReply extends ChannelParam {
  private transient long swigCPtr;

  public VerifyUpdateMsgReadStatusReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.VerifyUpdateMsgReadStatusReply_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(VerifyUpdateMsgReadStatusReply obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clearing the inherited flag before freeing means the later super.delete() call finds
        // swigCMemOwn already false.
        swigCMemOwn = false;
        sessionJNI.delete_VerifyUpdateMsgReadStatusReply(swigCPtr);
      }

      swigCPtr = 0;
    }

    super.delete();
  }

  public int getCode() {
    return sessionJNI.VerifyUpdateMsgReadStatusReply_code_get(swigCPtr, this);
  }

  public void setCode(int code) {
    sessionJNI.VerifyUpdateMsgReadStatusReply_code_set(swigCPtr, this, code);
  }

  public VerifyUpdateMsgReadStatusReply() {
    this(sessionJNI.new_VerifyUpdateMsgReadStatusReply(), true);
  }

}
