/*
 * Wraps a native relay reply that is also a ChannelParam, holding one MergedmsgSendReply as its
 * reply info. The base class gets the upcast pointer, this class keeps the derived one, and delete
 * frees the derived object before calling ChannelParam.delete.
 */
package com.baidu.hi.elveren;

public class MergedmsgRelayMsgReply extends ChannelParam {
  private transient long swigCPtr;

  public MergedmsgRelayMsgReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MergedmsgRelayMsgReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MergedmsgRelayMsgReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // swigCMemOwn is inherited from ChannelParam, so clearing it here is seen by super.delete.
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      sessionJNI.delete_MergedmsgRelayMsgReply(swigCPtr);
    }
    swigCPtr = 0;
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public void setReplyInfo(MergedmsgSendReply value) {
    sessionJNI.MergedmsgRelayMsgReply_replyInfo_set(swigCPtr, this, MergedmsgSendReply.getCPtr(value), value);
  }

  public MergedmsgSendReply getReplyInfo() {
    long cPtr = sessionJNI.MergedmsgRelayMsgReply_replyInfo_get(swigCPtr, this);
    // A fresh non-owning wrapper is made on each call; deleting it frees nothing, and 0 becomes
    // null.
    return (cPtr == 0) ? null : new MergedmsgSendReply(cPtr, false);
  }

  public MergedmsgRelayMsgReply() {
    this(sessionJNI.new_MergedmsgRelayMsgReply(), true);
  }

}
