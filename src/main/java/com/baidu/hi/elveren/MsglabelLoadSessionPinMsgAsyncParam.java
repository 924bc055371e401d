/*
 * Wraps a native parameter object holding a chat id and chat type, with accessors that go through
 * native calls at a stored address. The wrapper frees the object on delete when it owns it, then
 * defers to the ChannelParam base.
 */
package com.baidu.hi.elveren;

public class MsglabelLoadSessionPinMsgAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsglabelLoadSessionPinMsgAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsglabelLoadSessionPinMsgAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper instead of throwing.
   */
  public static long getCPtr(MsglabelLoadSessionPinMsgAsyncParam obj) {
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
        sessionJNI.delete_MsglabelLoadSessionPinMsgAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Reads from the native object at the stored address; use it only before delete, which sets that
   * address to 0.
   */
  public long getChatId() {
    return sessionJNI.MsglabelLoadSessionPinMsgAsyncParam_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.MsglabelLoadSessionPinMsgAsyncParam_chatType_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.MsglabelLoadSessionPinMsgAsyncParam_chatId_set(swigCPtr, this, value);
  }

  public void setChatType(int value) {
    sessionJNI.MsglabelLoadSessionPinMsgAsyncParam_chatType_set(swigCPtr, this, value);
  }

  public MsglabelLoadSessionPinMsgAsyncParam() {
    this(sessionJNI.new_MsglabelLoadSessionPinMsgAsyncParam(), true);
  }

}
