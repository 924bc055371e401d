/*
 * Wraps a native session-summary update request, letting Java read and write its chatType, imid,
 * sBasemsgid and summary fields through sessionJNI. Every accessor hands sessionJNI the pointer in
 * swigCPtr, so a call reaches the native object only until delete() sets that pointer to 0. An
 * instance made with the no-argument constructor owns its native object and releases it at most
 * once, through delete() or finalize().
 */
package com.baidu.hi.elveren;

public class MsghistoryUpdateSessionSummaryAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryUpdateSessionSummaryAsyncParam(long cPtr, boolean cMemoryOwn) {
    // Two pointers are kept: the base class gets the upcast one for its own part of the object,
    // and swigCPtr keeps the pointer of this exact type for the field accessors.
    super(sessionJNI.MsghistoryUpdateSessionSummaryAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryUpdateSessionSummaryAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Ownership is cleared before the native delete, so a second call, such as finalize() after
      // an explicit delete(), does not free the same memory again.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryUpdateSessionSummaryAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getChatType() {
    return sessionJNI.MsghistoryUpdateSessionSummaryAsyncParam_chatType_get(swigCPtr, this);
  }

  public long getImid() {
    return sessionJNI.MsghistoryUpdateSessionSummaryAsyncParam_imid_get(swigCPtr, this);
  }

  public long getSBasemsgid() {
    return sessionJNI.MsghistoryUpdateSessionSummaryAsyncParam_sBasemsgid_get(swigCPtr, this);
  }

  public String getSummary() {
    return sessionJNI.MsghistoryUpdateSessionSummaryAsyncParam_summary_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryUpdateSessionSummaryAsyncParam_chatType_set(swigCPtr, this, value);
  }

  public void setImid(long value) {
    sessionJNI.MsghistoryUpdateSessionSummaryAsyncParam_imid_set(swigCPtr, this, value);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.MsghistoryUpdateSessionSummaryAsyncParam_sBasemsgid_set(swigCPtr, this, value);
  }

  public void setSummary(String value) {
    sessionJNI.MsghistoryUpdateSessionSummaryAsyncParam_summary_set(swigCPtr, this, value);
  }

  public MsghistoryUpdateSessionSummaryAsyncParam() {
    this(sessionJNI.new_MsghistoryUpdateSessionSummaryAsyncParam(), true);
  }

}
