/*
 * Holds a native session-summary update request for the synchronous path, with the same chatType,
 * imid, sBasemsgid and summary fields as the asynchronous variant, each forwarded to sessionJNI.
 * The Java object is only a handle: its state lives in native memory reached through swigCPtr.
 * Once delete() runs, swigCPtr is 0 and any later accessor call passes 0 to sessionJNI.
 */
package com.baidu.hi.elveren;

public class MsghistoryUpdateSessionSummarySyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryUpdateSessionSummarySyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryUpdateSessionSummarySyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryUpdateSessionSummarySyncParam obj) {
    // A null wrapper maps to pointer 0, so passing an absent object yields 0 instead of a
    // NullPointerException.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryUpdateSessionSummarySyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getChatType() {
    return sessionJNI.MsghistoryUpdateSessionSummarySyncParam_chatType_get(swigCPtr, this);
  }

  public long getImid() {
    return sessionJNI.MsghistoryUpdateSessionSummarySyncParam_imid_get(swigCPtr, this);
  }

  public long getSBasemsgid() {
    return sessionJNI.MsghistoryUpdateSessionSummarySyncParam_sBasemsgid_get(swigCPtr, this);
  }

  public String getSummary() {
    return sessionJNI.MsghistoryUpdateSessionSummarySyncParam_summary_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryUpdateSessionSummarySyncParam_chatType_set(swigCPtr, this, value);
  }

  public void setImid(long value) {
    sessionJNI.MsghistoryUpdateSessionSummarySyncParam_imid_set(swigCPtr, this, value);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.MsghistoryUpdateSessionSummarySyncParam_sBasemsgid_set(swigCPtr, this, value);
  }

  public void setSummary(String value) {
    sessionJNI.MsghistoryUpdateSessionSummarySyncParam_summary_set(swigCPtr, this, value);
  }

  public MsghistoryUpdateSessionSummarySyncParam() {
    // Allocates a fresh native object and passes true, so this wrapper is the one that frees it in
    // delete().
    this(sessionJNI.new_MsghistoryUpdateSessionSummarySyncParam(), true);
  }

}
