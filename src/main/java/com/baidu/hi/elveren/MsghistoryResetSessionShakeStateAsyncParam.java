/*
 * Wraps a native request to reset a session's shake state asynchronously, holding a chat type and
 * an imid in a native struct that sessionJNI reads and writes by address. Delete frees the struct
 * once if this proxy owns it.
 */
package com.baidu.hi.elveren;

public class MsghistoryResetSessionShakeStateAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryResetSessionShakeStateAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryResetSessionShakeStateAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryResetSessionShakeStateAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Only the owner frees the struct; a borrowed proxy just forgets the address, leaving the
        // memory to whoever owns it.
        sessionJNI.delete_MsghistoryResetSessionShakeStateAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int getChatType() {
    return sessionJNI.MsghistoryResetSessionShakeStateAsyncParam_chatType_get(swigCPtr, this);
  }

  public long getImid() {
    return sessionJNI.MsghistoryResetSessionShakeStateAsyncParam_imid_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryResetSessionShakeStateAsyncParam_chatType_set(swigCPtr, this, value);
  }

  public void setImid(long value) {
    sessionJNI.MsghistoryResetSessionShakeStateAsyncParam_imid_set(swigCPtr, this, value);
  }

  public MsghistoryResetSessionShakeStateAsyncParam() {
    this(sessionJNI.new_MsghistoryResetSessionShakeStateAsyncParam(), true);
  }

}
