/*
 * Wraps a handle to an object with a chat id, a chat type, an event type and a nested
 * LastContactRecord. The scalar fields are read and written directly through sessionJNI with
 * swigCPtr. The record getter and setter exchange handles to the nested object instead of values.
 * Construction, ownership and delete follow the shared pattern: an owned object is freed once, and
 * then the handle is zeroed.
 */
package com.baidu.hi.elveren;

public class MsghistoryContactChangedNotify extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryContactChangedNotify(long cPtr, boolean cMemoryOwn) {
    // The superclass receives the upcast handle, and swigCPtr keeps the raw handle for field
    // calls.
    super(sessionJNI.MsghistoryContactChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryContactChangedNotify obj) {
    if (obj == null) return 0;
    return obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Clearing ownership before the free keeps a second delete, or finalize, from freeing the
      // object again.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryContactChangedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getChatId() {
    return sessionJNI.MsghistoryContactChangedNotify_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.MsghistoryContactChangedNotify_chatType_get(swigCPtr, this);
  }

  public int getEventType() {
    return sessionJNI.MsghistoryContactChangedNotify_eventType_get(swigCPtr, this);
  }

  public LastContactRecord getRecord() {
    // If the handle is zero, the result is null. Otherwise each call builds a fresh
    // LastContactRecord wrapper with ownership false.
    long cPtr = sessionJNI.MsghistoryContactChangedNotify_record_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LastContactRecord(cPtr, false);
  }

  public void setChatId(long value) {
    sessionJNI.MsghistoryContactChangedNotify_chatId_set(swigCPtr, this, value);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryContactChangedNotify_chatType_set(swigCPtr, this, value);
  }

  public void setEventType(int value) {
    sessionJNI.MsghistoryContactChangedNotify_eventType_set(swigCPtr, this, value);
  }

  public void setRecord(LastContactRecord value) {
    // The record's handle, taken via LastContactRecord.getCPtr, is passed together with the
    // wrapper itself.
    sessionJNI.MsghistoryContactChangedNotify_record_set(swigCPtr, this, LastContactRecord.getCPtr(value), value);
  }

  public MsghistoryContactChangedNotify() {
    // true gives this wrapper ownership of the new object.
    this(sessionJNI.new_MsghistoryContactChangedNotify(), true);
  }

}
