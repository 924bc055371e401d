/*
 * Wraps a reply that holds one int code behind the handle swigCPtr, read and written through
 * sessionJNI and freed once by delete or finalize.
 */
package com.baidu.hi.elveren;

public class CorpAppSendReadAckReply extends ChannelParam {
  private transient long swigCPtr;

  /**
   * Pass false for cMemoryOwn when the handle belongs elsewhere, so delete only zeroes it.
   */
  public CorpAppSendReadAckReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpAppSendReadAckReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpAppSendReadAckReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpAppSendReadAckReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    // Finalization frees an owned handle that the caller never deleted.
    delete();
  }

  public int getCode() {
    return sessionJNI.CorpAppSendReadAckReply_code_get(swigCPtr, this);
  }

  public void setCode(int code) {
    sessionJNI.CorpAppSendReadAckReply_code_set(swigCPtr, this, code);
  }

  public CorpAppSendReadAckReply() {
    this(sessionJNI.new_CorpAppSendReadAckReply(), true);
  }

}
