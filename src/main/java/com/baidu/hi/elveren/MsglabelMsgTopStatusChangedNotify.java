/*
 * Wraps a native notification that pairs a chat id and type with an array of status entries.
 * Scalar fields are read and written directly by address, and the array is exposed through a
 * separate wrapper that borrows the native memory rather than owning it. Lifetime follows the
 * ownership flag shared with the ChannelParam base.
 */
package com.baidu.hi.elveren;

public class MsglabelMsgTopStatusChangedNotify extends ChannelParam {
  private transient long swigCPtr;

  public MsglabelMsgTopStatusChangedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsglabelMsgTopStatusChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelMsgTopStatusChangedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsglabelMsgTopStatusChangedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getChatId() {
    return sessionJNI.MsglabelMsgTopStatusChangedNotify_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.MsglabelMsgTopStatusChangedNotify_chatType_get(swigCPtr, this);
  }

  public ArrayOfMsglabelMsgTopStatusData getStatus() {
    // Fetches the address of the status array embedded in this native object.
    long cPtr = sessionJNI.MsglabelMsgTopStatusChangedNotify_status_get(swigCPtr, this);
    // A zero address yields null; otherwise the new wrapper is created with ownership false, so it
    // is not marked to free the array that belongs to this notification.
    return (cPtr == 0) ? null : new ArrayOfMsglabelMsgTopStatusData(cPtr, false);
  }

  public void setChatId(long value) {
    sessionJNI.MsglabelMsgTopStatusChangedNotify_chatId_set(swigCPtr, this, value);
  }

  public void setChatType(int value) {
    sessionJNI.MsglabelMsgTopStatusChangedNotify_chatType_set(swigCPtr, this, value);
  }

  public void setStatus(ArrayOfMsglabelMsgTopStatusData value) {
    // getCPtr turns a null argument into address 0, and the wrapper is passed along with its
    // address.
    sessionJNI.MsglabelMsgTopStatusChangedNotify_status_set(swigCPtr, this, ArrayOfMsglabelMsgTopStatusData.getCPtr(value), value);
  }

  public MsglabelMsgTopStatusChangedNotify() {
    // Allocates an owned native notification, so delete or finalization frees it.
    this(sessionJNI.new_MsglabelMsgTopStatusChangedNotify(), true);
  }

}
