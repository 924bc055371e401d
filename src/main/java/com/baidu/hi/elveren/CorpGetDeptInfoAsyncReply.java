/*
 * Java handle over a native reply record carrying an int code and a CorpDeptInfo record. getInfo
 * wraps the nested record with ownership false. When that wrapper's delete runs, CorpDeptInfo only
 * zeroes its pointer and leaves the nested record to be freed with this one.
 */
package com.baidu.hi.elveren;

public class CorpGetDeptInfoAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public CorpGetDeptInfoAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpGetDeptInfoAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpGetDeptInfoAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpGetDeptInfoAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.CorpGetDeptInfoAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.CorpGetDeptInfoAsyncReply_code_get(swigCPtr, this);
  }

  public void setInfo(CorpDeptInfo value) {
    // A null CorpDeptInfo is sent as pointer 0; the wrapper itself is passed too.
    sessionJNI.CorpGetDeptInfoAsyncReply_info_set(swigCPtr, this, CorpDeptInfo.getCPtr(value), value);
  }

  public CorpDeptInfo getInfo() {
    long cPtr = sessionJNI.CorpGetDeptInfoAsyncReply_info_get(swigCPtr, this);
    // For example, a native pointer of 0 yields null, and a nonzero one yields a CorpDeptInfo
    // whose delete frees nothing.
    return (cPtr == 0) ? null : new CorpDeptInfo(cPtr, false);
  }

  public CorpGetDeptInfoAsyncReply() {
    this(sessionJNI.new_CorpGetDeptInfoAsyncReply(), true);
  }

}
