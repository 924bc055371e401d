/*
 * Wraps a native global message search reply whose only field is a result string, which is read
 * and written through sessionJNI by native address.
 */
package com.baidu.hi.elveren;

public class SearchGlobalMsgReply extends ChannelParam {
  public SearchGlobalMsgReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SearchGlobalMsgReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SearchGlobalMsgReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Only an owning wrapper frees native memory, and the flag is cleared first so a later
      // delete or finalize skips the free.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SearchGlobalMsgReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setRes(String value) {
    sessionJNI.SearchGlobalMsgReply_res_set(swigCPtr, this, value);
  }

  public String getRes() {
    return sessionJNI.SearchGlobalMsgReply_res_get(swigCPtr, this);
  }

  private transient long swigCPtr;

  public SearchGlobalMsgReply() {
    this(sessionJNI.new_SearchGlobalMsgReply(), true);
  }

}
