/*
 * Exposes a native notification that a receipt message ack finished: chat id and type, two message
 * ids and a success flag, each read or written through sessionJNI by address. Delete frees the
 * struct only when this proxy owns it and clears the address either way. It then calls the base
 * class delete, so later calls find a zero address and skip the native free.
 */
package com.baidu.hi.elveren;

public class MsghistoryReceiptMsgAckNotifyNotify extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryReceiptMsgAckNotifyNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryReceiptMsgAckNotifyNotify_SWIGUpcast(cPtr), cMemoryOwn);
    // The address is stored after super returns, keeping the address that was not upcast for this
    // type's own native calls.
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryReceiptMsgAckNotifyNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryReceiptMsgAckNotifyNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getChatId() {
    return sessionJNI.MsghistoryReceiptMsgAckNotifyNotify_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.MsghistoryReceiptMsgAckNotifyNotify_chatType_get(swigCPtr, this);
  }

  public long getSBasemsgid() {
    return sessionJNI.MsghistoryReceiptMsgAckNotifyNotify_sBasemsgid_get(swigCPtr, this);
  }

  public long getSMsgid2() {
    return sessionJNI.MsghistoryReceiptMsgAckNotifyNotify_sMsgid2_get(swigCPtr, this);
  }

  public boolean getSuccess() {
    // The native flag comes back as a Java boolean. Passing this with the address keeps the proxy
    // alive during the call, so finalize cannot free the struct mid-read.
    return sessionJNI.MsghistoryReceiptMsgAckNotifyNotify_success_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.MsghistoryReceiptMsgAckNotifyNotify_chatId_set(swigCPtr, this, value);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryReceiptMsgAckNotifyNotify_chatType_set(swigCPtr, this, value);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.MsghistoryReceiptMsgAckNotifyNotify_sBasemsgid_set(swigCPtr, this, value);
  }

  public void setSMsgid2(long value) {
    sessionJNI.MsghistoryReceiptMsgAckNotifyNotify_sMsgid2_set(swigCPtr, this, value);
  }

  public void setSuccess(boolean value) {
    sessionJNI.MsghistoryReceiptMsgAckNotifyNotify_success_set(swigCPtr, this, value);
  }

  public MsghistoryReceiptMsgAckNotifyNotify() {
    this(sessionJNI.new_MsghistoryReceiptMsgAckNotifyNotify(), true);
  }

}
