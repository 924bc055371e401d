/*
 * Wraps a native reply with a single String info field and no code, read and written through
 * sessionJNI on the stored pointer.
 */
package com.baidu.hi.elveren;

public class GetPersonalKeyCReply extends ChannelParam {
  private transient long swigCPtr;

  public GetPersonalKeyCReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetPersonalKeyCReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GetPersonalKeyCReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetPersonalKeyCReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    // Reuses delete(), so a wrapper already deleted by hand frees nothing more here.
    delete();
  }

  public String getInfo() {
    return sessionJNI.GetPersonalKeyCReply_info_get(swigCPtr, this);
  }

  public void setInfo(String value) {
    sessionJNI.GetPersonalKeyCReply_info_set(swigCPtr, this, value);
  }

  /**
   * Allocates a new native reply and marks it as owned.
   */
  public GetPersonalKeyCReply() {
    this(sessionJNI.new_GetPersonalKeyCReply(), true);
  }

}
