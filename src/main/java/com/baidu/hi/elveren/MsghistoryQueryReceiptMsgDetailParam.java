/*
 * Carries a native query request for a receipt message's read details: a chat type, an imid and
 * two message ids, kept in a native struct and reached only through sessionJNI with the stored
 * address. Instances built with the no-arg constructor own that struct. Those built from an
 * address own it only if cMemoryOwn is true, and only owners free it in delete.
 */
package com.baidu.hi.elveren;

public class MsghistoryQueryReceiptMsgDetailParam extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryQueryReceiptMsgDetailParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryQueryReceiptMsgDetailParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryQueryReceiptMsgDetailParam obj) {
    // A null proxy maps to address 0, so native calls receive a null pointer instead of this
    // method throwing.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryQueryReceiptMsgDetailParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int getChatType() {
    return sessionJNI.MsghistoryQueryReceiptMsgDetailParam_chatType_get(swigCPtr, this);
  }

  public long getImid() {
    return sessionJNI.MsghistoryQueryReceiptMsgDetailParam_imid_get(swigCPtr, this);
  }

  public long getSBasemsgid() {
    return sessionJNI.MsghistoryQueryReceiptMsgDetailParam_sBasemsgid_get(swigCPtr, this);
  }

  public long getSMsgid2() {
    return sessionJNI.MsghistoryQueryReceiptMsgDetailParam_sMsgid2_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryQueryReceiptMsgDetailParam_chatType_set(swigCPtr, this, value);
  }

  public void setImid(long value) {
    sessionJNI.MsghistoryQueryReceiptMsgDetailParam_imid_set(swigCPtr, this, value);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.MsghistoryQueryReceiptMsgDetailParam_sBasemsgid_set(swigCPtr, this, value);
  }

  public void setSMsgid2(long value) {
    sessionJNI.MsghistoryQueryReceiptMsgDetailParam_sMsgid2_set(swigCPtr, this, value);
  }

  public MsghistoryQueryReceiptMsgDetailParam() {
    // Passing true makes this proxy the owner, so delete or finalize frees the new struct.
    this(sessionJNI.new_MsghistoryQueryReceiptMsgDetailParam(), true);
  }

}
