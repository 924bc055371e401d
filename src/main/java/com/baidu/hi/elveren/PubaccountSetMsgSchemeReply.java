package com.baidu.hi.elveren;

/**
 * Exposes one int code from a native reply record that sits behind a long handle shared in upcast
 * form with ChannelParam.
 */
public class PubaccountSetMsgSchemeReply extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountSetMsgSchemeReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountSetMsgSchemeReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper maps to the zero handle, so a null argument reaches the native side as 0 rather
   * than raising an exception in Java.
   */
  public static long getCPtr(PubaccountSetMsgSchemeReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountSetMsgSchemeReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.PubaccountSetMsgSchemeReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.PubaccountSetMsgSchemeReply_code_get(swigCPtr, this);
  }

  public PubaccountSetMsgSchemeReply() {
    this(sessionJNI.new_PubaccountSetMsgSchemeReply(), true);
  }

}
