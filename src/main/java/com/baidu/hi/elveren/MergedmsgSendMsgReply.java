/*
 * Wraps a native send reply that is also a ChannelParam, holding one MergedmsgSendReply. The base
 * class gets the upcast pointer, this class keeps the derived one, and delete frees the derived
 * object first, then calls ChannelParam.delete.
 */
package com.baidu.hi.elveren;

public class MergedmsgSendMsgReply extends ChannelParam {
  private transient long swigCPtr;

  public MergedmsgSendMsgReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MergedmsgSendMsgReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MergedmsgSendMsgReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // Uses the ownership flag inherited from ChannelParam, cleared before the base delete.
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      sessionJNI.delete_MergedmsgSendMsgReply(swigCPtr);
    }
    swigCPtr = 0;
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public void setReplyInfo(MergedmsgSendReply value) {
    sessionJNI.MergedmsgSendMsgReply_replyInfo_set(swigCPtr, this, MergedmsgSendReply.getCPtr(value), value);
  }

  public MergedmsgSendReply getReplyInfo() {
    long cPtr = sessionJNI.MergedmsgSendMsgReply_replyInfo_get(swigCPtr, this);
    // Non-owning wrapper, rebuilt per call; null on 0.
    return (cPtr == 0) ? null : new MergedmsgSendReply(cPtr, false);
  }

  public MergedmsgSendMsgReply() {
    this(sessionJNI.new_MergedmsgSendMsgReply(), true);
  }

}
