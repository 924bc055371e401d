/*
 * Mirrors a native notification about a change in a receipt message's unread count: chat type,
 * dispatch time, imid, two message ids and the count itself. All of these are held in a native
 * struct that sessionJNI reads and writes by address. The count and the time are Java longs, and
 * the chat type is an int. Ownership decides who frees the struct: the no-arg constructor takes
 * it, the address constructor takes it only when asked, and delete releases it once.
 */
package com.baidu.hi.elveren;

public class MsghistoryReceiptMsgUnreadCountChangedNotify extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryReceiptMsgUnreadCountChangedNotify(long cPtr, boolean cMemoryOwn) {
    // The base class receives the address upcast to its own type, while this class keeps the
    // original for its field accessors.
    super(sessionJNI.MsghistoryReceiptMsgUnreadCountChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryReceiptMsgUnreadCountChangedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Checking the address first makes delete a no-op after the first call, since the address is
    // zeroed below.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryReceiptMsgUnreadCountChangedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int getChatType() {
    return sessionJNI.MsghistoryReceiptMsgUnreadCountChangedNotify_chatType_get(swigCPtr, this);
  }

  public long getDispatchTime() {
    return sessionJNI.MsghistoryReceiptMsgUnreadCountChangedNotify_dispatchTime_get(swigCPtr, this);
  }

  public long getImid() {
    return sessionJNI.MsghistoryReceiptMsgUnreadCountChangedNotify_imid_get(swigCPtr, this);
  }

  public long getSBasemsgid() {
    return sessionJNI.MsghistoryReceiptMsgUnreadCountChangedNotify_sBasemsgid_get(swigCPtr, this);
  }

  public long getSMsdid2() {
    return sessionJNI.MsghistoryReceiptMsgUnreadCountChangedNotify_sMsdid2_get(swigCPtr, this);
  }

  public long getUnreadCount() {
    return sessionJNI.MsghistoryReceiptMsgUnreadCountChangedNotify_unreadCount_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryReceiptMsgUnreadCountChangedNotify_chatType_set(swigCPtr, this, value);
  }

  public void setDispatchTime(long value) {
    sessionJNI.MsghistoryReceiptMsgUnreadCountChangedNotify_dispatchTime_set(swigCPtr, this, value);
  }

  public void setImid(long value) {
    sessionJNI.MsghistoryReceiptMsgUnreadCountChangedNotify_imid_set(swigCPtr, this, value);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.MsghistoryReceiptMsgUnreadCountChangedNotify_sBasemsgid_set(swigCPtr, this, value);
  }

  public void setSMsdid2(long value) {
    sessionJNI.MsghistoryReceiptMsgUnreadCountChangedNotify_sMsdid2_set(swigCPtr, this, value);
  }

  public void setUnreadCount(long value) {
    sessionJNI.MsghistoryReceiptMsgUnreadCountChangedNotify_unreadCount_set(swigCPtr, this, value);
  }

  public MsghistoryReceiptMsgUnreadCountChangedNotify() {
    this(sessionJNI.new_MsghistoryReceiptMsgUnreadCountChangedNotify(), true);
  }

}
