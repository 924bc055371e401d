/*
 * Wraps a native reply with only an integer result code, as a ChannelParam subtype; the code is
 * read and written through sessionJNI using this object's stored native address.
 */
package com.baidu.hi.elveren;

public class CorpQueryStaffEpsInfoAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public CorpQueryStaffEpsInfoAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpQueryStaffEpsInfoAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    // The original address is kept here because the base class was handed the upcast one, which
    // field calls on this subtype do not use.
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpQueryStaffEpsInfoAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpQueryStaffEpsInfoAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.CorpQueryStaffEpsInfoAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.CorpQueryStaffEpsInfoAsyncReply_code_get(swigCPtr, this);
  }

  public CorpQueryStaffEpsInfoAsyncReply() {
    this(sessionJNI.new_CorpQueryStaffEpsInfoAsyncReply(), true);
  }

}
