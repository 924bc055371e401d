/*
 * Holds a native system-message notification for a receipt message: chat id, chat type and a
 * nested ReceiptMsgInfo, each reached through sessionJNI by the stored address. getInfo returns a
 * borrowed view of the nested struct, and setInfo hands the given info's address to native code.
 * Delete frees the outer struct once, when this proxy owns it.
 */
package com.baidu.hi.elveren;

public class MsghistoryReceiptSysMsgNotifyNotify extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryReceiptSysMsgNotifyNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryReceiptSysMsgNotifyNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryReceiptSysMsgNotifyNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryReceiptSysMsgNotifyNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getChatId() {
    return sessionJNI.MsghistoryReceiptSysMsgNotifyNotify_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.MsghistoryReceiptSysMsgNotifyNotify_chatType_get(swigCPtr, this);
  }

  public ReceiptMsgInfo getInfo() {
    long cPtr = sessionJNI.MsghistoryReceiptSysMsgNotifyNotify_info_get(swigCPtr, this);
    // Ownership is false because the returned info lives inside this notification and its own
    // proxy never frees it, so it must not outlive this one.
    return (cPtr == 0) ? null : new ReceiptMsgInfo(cPtr, false);
  }

  public void setChatId(long value) {
    sessionJNI.MsghistoryReceiptSysMsgNotifyNotify_chatId_set(swigCPtr, this, value);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryReceiptSysMsgNotifyNotify_chatType_set(swigCPtr, this, value);
  }

  public void setInfo(ReceiptMsgInfo value) {
    sessionJNI.MsghistoryReceiptSysMsgNotifyNotify_info_set(swigCPtr, this, ReceiptMsgInfo.getCPtr(value), value);
  }

  public MsghistoryReceiptSysMsgNotifyNotify() {
    this(sessionJNI.new_MsghistoryReceiptSysMsgNotifyNotify(), true);
  }

}
