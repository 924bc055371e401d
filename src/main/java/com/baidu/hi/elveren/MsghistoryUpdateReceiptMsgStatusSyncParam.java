/*
 * Wraps a native parameter object holding an imid, two message ids and a chat type. Each accessor
 * passes the stored pointer and this wrapper to sessionJNI. The no-argument constructor creates
 * the native object with ownership, and getCPtr hands out the raw pointer, or 0 for a null
 * wrapper.
 */
package com.baidu.hi.elveren;

public class MsghistoryUpdateReceiptMsgStatusSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryUpdateReceiptMsgStatusSyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryUpdateReceiptMsgStatusSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    // Two pointers are in play: the upcast one goes to ChannelParam, and the original stays in
    // swigCPtr for the accessors below.
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryUpdateReceiptMsgStatusSyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    // finalize reuses delete, so an object already deleted by hand is not freed again, because its
    // pointer is already 0.
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryUpdateReceiptMsgStatusSyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.MsghistoryUpdateReceiptMsgStatusSyncParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.MsghistoryUpdateReceiptMsgStatusSyncParam_imid_get(swigCPtr, this);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.MsghistoryUpdateReceiptMsgStatusSyncParam_sBasemsgid_set(swigCPtr, this, value);
  }

  public long getSBasemsgid() {
    return sessionJNI.MsghistoryUpdateReceiptMsgStatusSyncParam_sBasemsgid_get(swigCPtr, this);
  }

  public void setSMsgid2(long value) {
    sessionJNI.MsghistoryUpdateReceiptMsgStatusSyncParam_sMsgid2_set(swigCPtr, this, value);
  }

  public long getSMsgid2() {
    return sessionJNI.MsghistoryUpdateReceiptMsgStatusSyncParam_sMsgid2_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryUpdateReceiptMsgStatusSyncParam_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.MsghistoryUpdateReceiptMsgStatusSyncParam_chatType_get(swigCPtr, this);
  }

  public MsghistoryUpdateReceiptMsgStatusSyncParam() {
    this(sessionJNI.new_MsghistoryUpdateReceiptMsgStatusSyncParam(), true);
  }

}
