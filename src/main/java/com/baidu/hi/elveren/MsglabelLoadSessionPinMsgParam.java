/*
 * Wraps a native parameter object holding a chat id and chat type, accessed by address through
 * native calls. Ownership decides whether delete frees the object, and the base class is always
 * cleaned up after this layer.
 */
package com.baidu.hi.elveren;

public class MsglabelLoadSessionPinMsgParam extends ChannelParam {
  private transient long swigCPtr;

  public MsglabelLoadSessionPinMsgParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsglabelLoadSessionPinMsgParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelLoadSessionPinMsgParam obj) {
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
        sessionJNI.delete_MsglabelLoadSessionPinMsgParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getChatId() {
    return sessionJNI.MsglabelLoadSessionPinMsgParam_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.MsglabelLoadSessionPinMsgParam_chatType_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    // The wrapper itself is passed with the address, which keeps it reachable during the native
    // call.
    sessionJNI.MsglabelLoadSessionPinMsgParam_chatId_set(swigCPtr, this, value);
  }

  public void setChatType(int value) {
    sessionJNI.MsglabelLoadSessionPinMsgParam_chatType_set(swigCPtr, this, value);
  }

  public MsglabelLoadSessionPinMsgParam() {
    this(sessionJNI.new_MsglabelLoadSessionPinMsgParam(), true);
  }

}
