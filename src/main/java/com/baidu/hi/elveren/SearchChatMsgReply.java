/*
 * Exposes a native record with one string field, res, through a long pointer. getRes and setRes
 * forward to sessionJNI, and delete frees the record only when this object owns it.
 */
package com.baidu.hi.elveren;

public class SearchChatMsgReply extends ChannelParam {
  private transient long swigCPtr;

  public SearchChatMsgReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SearchChatMsgReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SearchChatMsgReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SearchChatMsgReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setRes(String value) {
    sessionJNI.SearchChatMsgReply_res_set(swigCPtr, this, value);
  }

  public String getRes() {
    return sessionJNI.SearchChatMsgReply_res_get(swigCPtr, this);
  }

  public SearchChatMsgReply() {
    // Allocates a new record and passes true, so this object owns it and later frees it.
    this(sessionJNI.new_SearchChatMsgReply(), true);
  }

}
