/*
 * Wraps a reply that holds an int code and a CorpAppInfo, reached through sessionJNI using the
 * handle swigCPtr. getInfo hands back a wrapper that does not own the info, and setInfo passes the
 * given info's handle.
 */
package com.baidu.hi.elveren;

public class CorpAppGetInfoAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public CorpAppGetInfoAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpAppGetInfoAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpAppGetInfoAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpAppGetInfoAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs after this class's own handle is cleared, so the base class can clear its converted
    // handle as well.
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.CorpAppGetInfoAsyncReply_code_get(swigCPtr, this);
  }

  public CorpAppInfo getInfo() {
    long cPtr = sessionJNI.CorpAppGetInfoAsyncReply_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CorpAppInfo(cPtr, false);
  }

  public void setCode(int code) {
    sessionJNI.CorpAppGetInfoAsyncReply_code_set(swigCPtr, this, code);
  }

  public void setInfo(CorpAppInfo info) {
    // A null info is sent as handle 0 through getCPtr.
    sessionJNI.CorpAppGetInfoAsyncReply_info_set(swigCPtr, this, CorpAppInfo.getCPtr(info), info);
  }

  public CorpAppGetInfoAsyncReply() {
    this(sessionJNI.new_CorpAppGetInfoAsyncReply(), true);
  }

}
