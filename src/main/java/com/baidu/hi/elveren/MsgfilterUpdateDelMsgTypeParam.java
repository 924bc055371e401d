/*
 * Wraps a handle to an object with four fields: chat id, chat type, message type and base message
 * id. Each getter or setter reads or writes one field through a sessionJNI call keyed by swigCPtr.
 * The handle comes either from the no-argument constructor, which asks sessionJNI for a new object
 * and owns it, or from a caller who supplies a handle and an ownership flag. delete frees an owned
 * object once and zeroes the handle, and finalize runs that same path.
 */
package com.baidu.hi.elveren;

public class MsgfilterUpdateDelMsgTypeParam extends ChannelParam {
  private transient long swigCPtr;

  public MsgfilterUpdateDelMsgTypeParam(long cPtr, boolean cMemoryOwn) {
    // The superclass receives the upcast handle, while this class keeps the raw one for its own
    // field calls.
    super(sessionJNI.MsgfilterUpdateDelMsgTypeParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsgfilterUpdateDelMsgTypeParam obj) {
    // A null wrapper maps to handle zero.
    if (obj == null) return 0;
    return obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Clearing swigCMemOwn before the free and then zeroing swigCPtr means a second delete, such
    // as the one finalize makes, skips straight to super.delete and frees nothing again.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsgfilterUpdateDelMsgTypeParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getChatId() {
    return sessionJNI.MsgfilterUpdateDelMsgTypeParam_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.MsgfilterUpdateDelMsgTypeParam_chatType_get(swigCPtr, this);
  }

  public int getMsgType() {
    return sessionJNI.MsgfilterUpdateDelMsgTypeParam_msgType_get(swigCPtr, this);
  }

  public long getSBasemsgid() {
    return sessionJNI.MsgfilterUpdateDelMsgTypeParam_sBasemsgid_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.MsgfilterUpdateDelMsgTypeParam_chatId_set(swigCPtr, this, value);
  }

  public void setChatType(int value) {
    sessionJNI.MsgfilterUpdateDelMsgTypeParam_chatType_set(swigCPtr, this, value);
  }

  public void setMsgType(int value) {
    sessionJNI.MsgfilterUpdateDelMsgTypeParam_msgType_set(swigCPtr, this, value);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.MsgfilterUpdateDelMsgTypeParam_sBasemsgid_set(swigCPtr, this, value);
  }

  public MsgfilterUpdateDelMsgTypeParam() {
    // Passing true makes this wrapper the owner, so delete frees the new object.
    this(sessionJNI.new_MsgfilterUpdateDelMsgTypeParam(), true);
  }

}
