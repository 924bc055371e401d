/*
 * Wraps a native parameter object holding an imid, a send-failed flag and a chat type, each read
 * or written through sessionJNI using the stored pointer. The no-argument constructor allocates
 * the native object and owns it, while the pointer constructor lets the caller choose ownership.
 */
package com.baidu.hi.elveren;

public class MsghistoryUpdateSendFailedFlagAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryUpdateSendFailedFlagAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryUpdateSendFailedFlagAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryUpdateSendFailedFlagAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Only an owning wrapper frees the native object, and the flag is cleared first so the
        // free happens once.
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryUpdateSendFailedFlagAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    // The base class's delete runs even when this pointer was already 0.
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.MsghistoryUpdateSendFailedFlagAsyncParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.MsghistoryUpdateSendFailedFlagAsyncParam_imid_get(swigCPtr, this);
  }

  public void setSendFailed(boolean value) {
    sessionJNI.MsghistoryUpdateSendFailedFlagAsyncParam_sendFailed_set(swigCPtr, this, value);
  }

  public boolean getSendFailed() {
    return sessionJNI.MsghistoryUpdateSendFailedFlagAsyncParam_sendFailed_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryUpdateSendFailedFlagAsyncParam_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.MsghistoryUpdateSendFailedFlagAsyncParam_chatType_get(swigCPtr, this);
  }

  public MsghistoryUpdateSendFailedFlagAsyncParam() {
    this(sessionJNI.new_MsghistoryUpdateSendFailedFlagAsyncParam(), true);
  }

}
