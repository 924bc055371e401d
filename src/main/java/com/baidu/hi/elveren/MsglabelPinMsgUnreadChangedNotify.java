/*
 * Wraps a native notification record carrying a chat id, chat type and unread count. Every field
 * lives in native memory and is reached by sessionJNI calls on swigCPtr, so the Java object stores
 * nothing but the address and ownership state. Release happens in delete, called directly or from
 * finalize, and then continues into ChannelParam's delete.
 */
package com.baidu.hi.elveren;

public class MsglabelPinMsgUnreadChangedNotify extends ChannelParam {
  private transient long swigCPtr;

  public MsglabelPinMsgUnreadChangedNotify(long cPtr, boolean cMemoryOwn) {
    // The parent receives the address from sessionJNI's upcast call, not cPtr itself, so the two
    // levels may hold different values.
    super(sessionJNI.MsglabelPinMsgUnreadChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelPinMsgUnreadChangedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsglabelPinMsgUnreadChangedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setChatId(long value) {
    sessionJNI.MsglabelPinMsgUnreadChangedNotify_chatId_set(swigCPtr, this, value);
  }

  public long getChatId() {
    return sessionJNI.MsglabelPinMsgUnreadChangedNotify_chatId_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsglabelPinMsgUnreadChangedNotify_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.MsglabelPinMsgUnreadChangedNotify_chatType_get(swigCPtr, this);
  }

  public void setUnreadCount(int value) {
    sessionJNI.MsglabelPinMsgUnreadChangedNotify_unreadCount_set(swigCPtr, this, value);
  }

  public int getUnreadCount() {
    return sessionJNI.MsglabelPinMsgUnreadChangedNotify_unreadCount_get(swigCPtr, this);
  }

  public MsglabelPinMsgUnreadChangedNotify() {
    this(sessionJNI.new_MsglabelPinMsgUnreadChangedNotify(), true);
  }

}
