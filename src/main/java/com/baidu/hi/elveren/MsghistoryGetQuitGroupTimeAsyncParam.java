/*
 * Wraps a native parameter record with an imid and a chatType, each read and written straight
 * through sessionJNI on the object at swigCPtr, so nothing is cached on the Java side.
 * ChannelParam shares that object through its upcast address, and delete releases this level
 * before calling up to the parent.
 */
package com.baidu.hi.elveren;

public class MsghistoryGetQuitGroupTimeAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryGetQuitGroupTimeAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryGetQuitGroupTimeAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryGetQuitGroupTimeAsyncParam obj) {
    // A null wrapper yields address 0 rather than throwing, so callers can pass an absent object
    // without a separate null check.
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
        sessionJNI.delete_MsghistoryGetQuitGroupTimeAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.MsghistoryGetQuitGroupTimeAsyncParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.MsghistoryGetQuitGroupTimeAsyncParam_imid_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryGetQuitGroupTimeAsyncParam_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.MsghistoryGetQuitGroupTimeAsyncParam_chatType_get(swigCPtr, this);
  }

  public MsghistoryGetQuitGroupTimeAsyncParam() {
    this(sessionJNI.new_MsghistoryGetQuitGroupTimeAsyncParam(), true);
  }

}
