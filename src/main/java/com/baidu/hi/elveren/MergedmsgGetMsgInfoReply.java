/*
 * Wraps a native reply with an integer code and a nested MergedmsgGetMsgInfoResp. Accessors go
 * through sessionJNI using the stored address, and the nested result comes back as a wrapper that
 * does not own its memory. delete frees this object's native part if owned, then lets ChannelParam
 * release its own.
 */
package com.baidu.hi.elveren;

public class MergedmsgGetMsgInfoReply extends ChannelParam {
  private transient long swigCPtr;

  public MergedmsgGetMsgInfoReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MergedmsgGetMsgInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MergedmsgGetMsgInfoReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MergedmsgGetMsgInfoReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.MergedmsgGetMsgInfoReply_code_get(swigCPtr, this);
  }

  public MergedmsgGetMsgInfoResp getReplyInfo() {
    long cPtr = sessionJNI.MergedmsgGetMsgInfoReply_replyInfo_get(swigCPtr, this);
    // A zero address maps to null, so callers should check the result before reading reply fields.
    return (cPtr == 0) ? null : new MergedmsgGetMsgInfoResp(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.MergedmsgGetMsgInfoReply_code_set(swigCPtr, this, value);
  }

  public void setReplyInfo(MergedmsgGetMsgInfoResp value) {
    sessionJNI.MergedmsgGetMsgInfoReply_replyInfo_set(swigCPtr, this, MergedmsgGetMsgInfoResp.getCPtr(value), value);
  }

  public MergedmsgGetMsgInfoReply() {
    this(sessionJNI.new_MergedmsgGetMsgInfoReply(), true);
  }

}
