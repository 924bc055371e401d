/*
 * Wraps a native reply object that exposes one int code through sessionJNI calls keyed by
 * swigCPtr.
 */
package com.baidu.hi.elveren;

public class PersonUpdateInfoReply extends ChannelParam {
  private transient long swigCPtr;

  public PersonUpdateInfoReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PersonUpdateInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PersonUpdateInfoReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Frees the native object only if this wrapper owns it, then zeroes swigCPtr so later calls,
   * such as the one from finalize, do nothing more here.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PersonUpdateInfoReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.PersonUpdateInfoReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.PersonUpdateInfoReply_code_get(swigCPtr, this);
  }

  public PersonUpdateInfoReply() {
    this(sessionJNI.new_PersonUpdateInfoReply(), true);
  }

}
