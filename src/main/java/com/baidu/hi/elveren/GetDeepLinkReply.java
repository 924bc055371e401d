/*
 * Wraps a native reply holding an int code and a LinkItem member, reached through sessionJNI with
 * the stored pointer. The object member comes back as a non-owning wrapper, or as null when its
 * pointer is zero.
 */
package com.baidu.hi.elveren;

public class GetDeepLinkReply extends ChannelParam {
  private transient long swigCPtr;

  public GetDeepLinkReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetDeepLinkReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GetDeepLinkReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Being synchronized, two concurrent calls, for example from finalize and user code, cannot both
   * pass the owned check and free the native object twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetDeepLinkReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.GetDeepLinkReply_code_get(swigCPtr, this);
  }

  public LinkItem getDeepRealLink() {
    long cPtr = sessionJNI.GetDeepLinkReply_deepRealLink_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LinkItem(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.GetDeepLinkReply_code_set(swigCPtr, this, value);
  }

  public void setDeepRealLink(LinkItem value) {
    // Passing null sends a zero pointer, since getCPtr maps null to 0.
    sessionJNI.GetDeepLinkReply_deepRealLink_set(swigCPtr, this, LinkItem.getCPtr(value), value);
  }

  public GetDeepLinkReply() {
    this(sessionJNI.new_GetDeepLinkReply(), true);
  }

}
