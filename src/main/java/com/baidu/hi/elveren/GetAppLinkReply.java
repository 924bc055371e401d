/*
 * Wraps a native app-link reply with a LinkItem and an int code, each accessed through sessionJNI
 * using swigCPtr.
 */
package com.baidu.hi.elveren;

public class GetAppLinkReply extends ChannelParam {
  private transient long swigCPtr;

  public GetAppLinkReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetAppLinkReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GetAppLinkReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Skipped once the address is 0, so repeat calls do nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetAppLinkReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setAppLink(LinkItem value) {
    // getCPtr turns a null LinkItem into address 0.
    sessionJNI.GetAppLinkReply_appLink_set(swigCPtr, this, LinkItem.getCPtr(value), value);
  }

  public LinkItem getAppLink() {
    long cPtr = sessionJNI.GetAppLinkReply_appLink_get(swigCPtr, this);
    // Returns a LinkItem wrapper that does not own its memory, or null for address 0.
    return (cPtr == 0) ? null : new LinkItem(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.GetAppLinkReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GetAppLinkReply_code_get(swigCPtr, this);
  }

  public GetAppLinkReply() {
    // The reply built here is owned and freed by delete, which finalize also calls.
    this(sessionJNI.new_GetAppLinkReply(), true);
  }

}
