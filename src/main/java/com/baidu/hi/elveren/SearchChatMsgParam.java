/*
 * Exposes a native record holding a chat id, an int chat type and a nested SearchMsgParam, reached
 * only through a long pointer. Every access is forwarded to a static sessionJNI call.
 */
package com.baidu.hi.elveren;

public class SearchChatMsgParam extends ChannelParam {
  private transient long swigCPtr;

  public SearchChatMsgParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SearchChatMsgParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SearchChatMsgParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Only an owned record is freed; a wrapper built with cMemoryOwn false just drops its
      // pointer.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SearchChatMsgParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setChatId(long value) {
    sessionJNI.SearchChatMsgParam_chatId_set(swigCPtr, this, value);
  }

  public long getChatId() {
    return sessionJNI.SearchChatMsgParam_chatId_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.SearchChatMsgParam_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.SearchChatMsgParam_chatType_get(swigCPtr, this);
  }

  public void setSearchParam(SearchMsgParam value) {
    sessionJNI.SearchChatMsgParam_searchParam_set(swigCPtr, this, SearchMsgParam.getCPtr(value), value);
  }

  public SearchMsgParam getSearchParam() {
    long cPtr = sessionJNI.SearchChatMsgParam_searchParam_get(swigCPtr, this);
    // The nested record is wrapped with ownership false, and a zero pointer yields null.
    return (cPtr == 0) ? null : new SearchMsgParam(cPtr, false);
  }

  public SearchChatMsgParam() {
    // Allocates a new record and passes true, so delete will free it.
    this(sessionJNI.new_SearchChatMsgParam(), true);
  }

}
