package com.baidu.hi.elveren;

/**
 * Exposes one int code from a native reply record reached through a long handle, with ChannelParam
 * holding an upcast of the same handle.
 */
public class PubaccountUnfollowReply extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountUnfollowReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountUnfollowReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountUnfollowReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Releases this type's record before calling super.delete(), so the subclass part is handled
   * first and ChannelParam's delete() then runs for the base part.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountUnfollowReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.PubaccountUnfollowReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.PubaccountUnfollowReply_code_get(swigCPtr, this);
  }

  public PubaccountUnfollowReply() {
    this(sessionJNI.new_PubaccountUnfollowReply(), true);
  }

}
