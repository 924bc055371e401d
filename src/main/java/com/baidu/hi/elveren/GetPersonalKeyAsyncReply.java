/*
 * Wraps a native reply with an int code and a String info field, each read and set through
 * sessionJNI using the native pointer stored in swigCPtr. The ownership given at construction
 * decides whether delete() frees the native reply.
 */
package com.baidu.hi.elveren;

public class GetPersonalKeyAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public GetPersonalKeyAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetPersonalKeyAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GetPersonalKeyAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * The owned flag is cleared before the native free, and the pointer is zeroed whether or not it
   * was owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetPersonalKeyAsyncReply(swigCPtr);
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
    return sessionJNI.GetPersonalKeyAsyncReply_code_get(swigCPtr, this);
  }

  public String getInfo() {
    // Returns a String directly from the native field rather than a wrapper.
    return sessionJNI.GetPersonalKeyAsyncReply_info_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.GetPersonalKeyAsyncReply_code_set(swigCPtr, this, value);
  }

  public void setInfo(String value) {
    sessionJNI.GetPersonalKeyAsyncReply_info_set(swigCPtr, this, value);
  }

  public GetPersonalKeyAsyncReply() {
    this(sessionJNI.new_GetPersonalKeyAsyncReply(), true);
  }

}
