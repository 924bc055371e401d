/*
 * Java handle over a native reply record carrying an int code and a CorpInfo record. The info
 * getter returns a non-owning CorpInfo view. The setter passes CorpInfo.getCPtr, so a null value
 * arrives as pointer 0. Release frees this record if owned and then calls ChannelParam.delete.
 */
package com.baidu.hi.elveren;

public class CorpGetCorpInfoAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public CorpGetCorpInfoAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpGetCorpInfoAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpGetCorpInfoAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Only an owning instance frees the record; a wrapper built with false only zeroes its
      // pointer.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpGetCorpInfoAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.CorpGetCorpInfoAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.CorpGetCorpInfoAsyncReply_code_get(swigCPtr, this);
  }

  public void setInfo(CorpInfo value) {
    sessionJNI.CorpGetCorpInfoAsyncReply_info_set(swigCPtr, this, CorpInfo.getCPtr(value), value);
  }

  public CorpInfo getInfo() {
    long cPtr = sessionJNI.CorpGetCorpInfoAsyncReply_info_get(swigCPtr, this);
    // A 0 pointer gives null, so callers must check before use.
    return (cPtr == 0) ? null : new CorpInfo(cPtr, false);
  }

  public CorpGetCorpInfoAsyncReply() {
    this(sessionJNI.new_CorpGetCorpInfoAsyncReply(), true);
  }

}
