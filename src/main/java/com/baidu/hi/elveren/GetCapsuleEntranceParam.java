/*
 * Wraps a native parameter record that holds a chat id, a chat type and a ctag string, and reads
 * and writes each of them through sessionJNI calls on the held pointer. The object either owns
 * that record or only views it. delete(), which finalize() also calls, releases an owned record at
 * most once.
 */
package com.baidu.hi.elveren;

public class GetCapsuleEntranceParam extends ChannelParam {
  private transient long swigCPtr;

  public GetCapsuleEntranceParam(long cPtr, boolean cMemoryOwn) {
    // The base class receives the pointer as converted by the upcast call, while swigCPtr keeps
    // the unconverted pointer for this class's own accessors.
    super(sessionJNI.GetCapsuleEntranceParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Ownership is cleared before the native delete and the pointer is zeroed afterwards. A
      // second call, such as an explicit delete() followed by finalize(), therefore goes straight
      // to super.delete().
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetCapsuleEntranceParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public GetCapsuleEntranceParam() {
    this(sessionJNI.new_GetCapsuleEntranceParam(), true);
  }

  public static long getCPtr(GetCapsuleEntranceParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public long getChatId() {
    return sessionJNI.GetCapsuleEntranceParam_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.GetCapsuleEntranceParam_chatType_get(swigCPtr, this);
  }

  public String getCtag() {
    return sessionJNI.GetCapsuleEntranceParam_ctag_get(swigCPtr, this);
  }

  public void setChatId(long chatId) {
    sessionJNI.GetCapsuleEntranceParam_chatId_set(swigCPtr, this, chatId);
  }

  public void setChatType(int chatType) {
    sessionJNI.GetCapsuleEntranceParam_chatType_set(swigCPtr, this, chatType);
  }

  public void setCtag(String ctag) {
    sessionJNI.GetCapsuleEntranceParam_ctag_set(swigCPtr, this, ctag);
  }

}
