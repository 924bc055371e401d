package com.baidu.hi.elveren;

/**
 * Exposes one int code from a native reply record held by a long handle. A wrapper built by the
 * no-argument constructor owns that record, while one built from an existing handle with
 * cMemoryOwn false does not free it.
 */
public class PubaccountSetMsgReceiveReply extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountSetMsgReceiveReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountSetMsgReceiveReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountSetMsgReceiveReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountSetMsgReceiveReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.PubaccountSetMsgReceiveReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.PubaccountSetMsgReceiveReply_code_get(swigCPtr, this);
  }

  public PubaccountSetMsgReceiveReply() {
    this(sessionJNI.new_PubaccountSetMsgReceiveReply(), true);
  }

}
