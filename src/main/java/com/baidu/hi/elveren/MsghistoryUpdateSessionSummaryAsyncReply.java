/*
 * Wraps a native reply to the asynchronous session-summary update, exposing only an integer code
 * that sessionJNI reads and writes through the pointer in swigCPtr.
 */
package com.baidu.hi.elveren;

public class MsghistoryUpdateSessionSummaryAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryUpdateSessionSummaryAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryUpdateSessionSummaryAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryUpdateSessionSummaryAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Because ownership is cleared first, a later finalize() after an explicit delete() skips
        // the native free, and a wrapper that never owned the memory only drops its pointer.
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryUpdateSessionSummaryAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.MsghistoryUpdateSessionSummaryAsyncReply_code_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.MsghistoryUpdateSessionSummaryAsyncReply_code_set(swigCPtr, this, value);
  }

  public MsghistoryUpdateSessionSummaryAsyncReply() {
    this(sessionJNI.new_MsghistoryUpdateSessionSummaryAsyncReply(), true);
  }

}
