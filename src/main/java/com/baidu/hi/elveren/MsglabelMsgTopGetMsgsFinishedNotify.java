/*
 * Wraps a native notification that names a chat by id and type. Field access goes through native
 * calls at the stored address, and lifetime follows the ownership flag shared with the
 * ChannelParam base.
 */
package com.baidu.hi.elveren;

public class MsglabelMsgTopGetMsgsFinishedNotify extends ChannelParam {
  private transient long swigCPtr;

  public MsglabelMsgTopGetMsgsFinishedNotify(long cPtr, boolean cMemoryOwn) {
    // The upcast address goes to the base and the raw address stays here, so each layer frees and
    // reads its own view of the object.
    super(sessionJNI.MsglabelMsgTopGetMsgsFinishedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelMsgTopGetMsgsFinishedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Skips the native free when the address is zero or the object is borrowed, but still zeroes
    // the address and calls the base delete.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsglabelMsgTopGetMsgsFinishedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getChatId() {
    // Reads the chat id from the native object; the address must still be non-zero, that is,
    // before delete.
    return sessionJNI.MsglabelMsgTopGetMsgsFinishedNotify_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.MsglabelMsgTopGetMsgsFinishedNotify_chatType_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.MsglabelMsgTopGetMsgsFinishedNotify_chatId_set(swigCPtr, this, value);
  }

  public void setChatType(int value) {
    sessionJNI.MsglabelMsgTopGetMsgsFinishedNotify_chatType_set(swigCPtr, this, value);
  }

  public MsglabelMsgTopGetMsgsFinishedNotify() {
    this(sessionJNI.new_MsglabelMsgTopGetMsgsFinishedNotify(), true);
  }

}
