/*
 * Wraps a handle to an object with a single int result code, read and written through sessionJNI
 * with swigCPtr. The no-argument constructor creates and owns a new object. delete frees it only
 * while owned, zeroes the handle, and then hands over to the superclass delete.
 */
package com.baidu.hi.elveren;

public class MsgfilterUpdateDelMsgTypeReply extends ChannelParam {
  private transient long swigCPtr;

  /**
   * The upcast handle goes to the superclass and the raw handle stays here.
   */
  public MsgfilterUpdateDelMsgTypeReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsgfilterUpdateDelMsgTypeReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsgfilterUpdateDelMsgTypeReply obj) {
    if (obj == null) return 0;
    return obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // The ownership flag is cleared before the free call, so a repeated delete or a later
      // finalize does not free twice.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsgfilterUpdateDelMsgTypeReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int getCode() {
    return sessionJNI.MsgfilterUpdateDelMsgTypeReply_code_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.MsgfilterUpdateDelMsgTypeReply_code_set(swigCPtr, this, value);
  }

  public MsgfilterUpdateDelMsgTypeReply() {
    this(sessionJNI.new_MsgfilterUpdateDelMsgTypeReply(), true);
  }

}
