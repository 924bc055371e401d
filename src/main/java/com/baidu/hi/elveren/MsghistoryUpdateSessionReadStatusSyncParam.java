/*
 * Wraps a native parameter object with an imid and a chat type, and passes the stored pointer and
 * this wrapper to sessionJNI on every get and set. Constructed with no arguments, it allocates and
 * owns the native object, which delete frees at most once.
 */
package com.baidu.hi.elveren;

public class MsghistoryUpdateSessionReadStatusSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryUpdateSessionReadStatusSyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryUpdateSessionReadStatusSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Yields 0 for a null wrapper, and otherwise the current pointer, which is 0 once delete has
   * run.
   */
  public static long getCPtr(MsghistoryUpdateSessionReadStatusSyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryUpdateSessionReadStatusSyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.MsghistoryUpdateSessionReadStatusSyncParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.MsghistoryUpdateSessionReadStatusSyncParam_imid_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryUpdateSessionReadStatusSyncParam_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.MsghistoryUpdateSessionReadStatusSyncParam_chatType_get(swigCPtr, this);
  }

  public MsghistoryUpdateSessionReadStatusSyncParam() {
    this(sessionJNI.new_MsghistoryUpdateSessionReadStatusSyncParam(), true);
  }

}
