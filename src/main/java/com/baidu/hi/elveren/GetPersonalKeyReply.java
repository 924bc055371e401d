/*
 * Wraps a native reply with a single String info field, read and written through sessionJNI on the
 * native pointer kept in swigCPtr.
 */
package com.baidu.hi.elveren;

//个人密钥
public class GetPersonalKeyReply extends ChannelParam {
  private transient long swigCPtr;

  public GetPersonalKeyReply(long cPtr, boolean cMemoryOwn) {
    // The parent is given the upcast pointer, while the raw pointer stays here for this class's
    // calls.
    super(sessionJNI.GetPersonalKeyReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GetPersonalKeyReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Only an owning wrapper frees native memory; a non-owning one just drops its pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetPersonalKeyReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public String getInfo() {
    return sessionJNI.GetPersonalKeyReply_info_get(swigCPtr, this);
  }

  public void setInfo(String value) {
    sessionJNI.GetPersonalKeyReply_info_set(swigCPtr, this, value);
  }

  public GetPersonalKeyReply() {
    this(sessionJNI.new_GetPersonalKeyReply(), true);
  }

}
