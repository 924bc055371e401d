/*
 * Holds a native parameter object with an imid, two message ids and a chat type, and reads and
 * writes each field through sessionJNI calls on the stored pointer. The no-argument constructor
 * allocates the native object and owns it. delete frees it at most once and then runs the base
 * class's delete.
 */
package com.baidu.hi.elveren;

public class MsghistoryUpdateReceiptMsgStatusAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryUpdateReceiptMsgStatusAsyncParam(long cPtr, boolean cMemoryOwn) {
    // The base class receives the upcast pointer, while swigCPtr keeps the pointer as passed, for
    // this class's own field calls.
    super(sessionJNI.MsghistoryUpdateReceiptMsgStatusAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryUpdateReceiptMsgStatusAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Ownership is cleared before the free, so the object is released only once. Wrappers built
      // with cMemoryOwn false never free the native object here.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryUpdateReceiptMsgStatusAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.MsghistoryUpdateReceiptMsgStatusAsyncParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.MsghistoryUpdateReceiptMsgStatusAsyncParam_imid_get(swigCPtr, this);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.MsghistoryUpdateReceiptMsgStatusAsyncParam_sBasemsgid_set(swigCPtr, this, value);
  }

  public long getSBasemsgid() {
    return sessionJNI.MsghistoryUpdateReceiptMsgStatusAsyncParam_sBasemsgid_get(swigCPtr, this);
  }

  public void setSMsgid2(long value) {
    sessionJNI.MsghistoryUpdateReceiptMsgStatusAsyncParam_sMsgid2_set(swigCPtr, this, value);
  }

  public long getSMsgid2() {
    return sessionJNI.MsghistoryUpdateReceiptMsgStatusAsyncParam_sMsgid2_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryUpdateReceiptMsgStatusAsyncParam_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.MsghistoryUpdateReceiptMsgStatusAsyncParam_chatType_get(swigCPtr, this);
  }

  public MsghistoryUpdateReceiptMsgStatusAsyncParam() {
    this(sessionJNI.new_MsghistoryUpdateReceiptMsgStatusAsyncParam(), true);
  }

}
