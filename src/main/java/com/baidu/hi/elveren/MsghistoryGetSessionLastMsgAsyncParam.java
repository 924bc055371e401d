/*
 * Wraps a native parameter record with an imid and a chatType, which are stored only on the native
 * side and reached through sessionJNI via swigCPtr. ChannelParam knows the same object by its
 * upcast address, so one delete call clears both levels, this one first.
 */
package com.baidu.hi.elveren;

public class MsghistoryGetSessionLastMsgAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryGetSessionLastMsgAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryGetSessionLastMsgAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryGetSessionLastMsgAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryGetSessionLastMsgAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * The value is written into the native record rather than a Java field, so getImid reads back
   * whatever the native side currently holds.
   */
  public void setImid(long value) {
    sessionJNI.MsghistoryGetSessionLastMsgAsyncParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.MsghistoryGetSessionLastMsgAsyncParam_imid_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryGetSessionLastMsgAsyncParam_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.MsghistoryGetSessionLastMsgAsyncParam_chatType_get(swigCPtr, this);
  }

  public MsghistoryGetSessionLastMsgAsyncParam() {
    this(sessionJNI.new_MsghistoryGetSessionLastMsgAsyncParam(), true);
  }

}
