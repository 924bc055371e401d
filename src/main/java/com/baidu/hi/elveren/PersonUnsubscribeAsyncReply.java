/*
 * Wraps a native reply object with an int replyCode, accessed through sessionJNI by the pointer in
 * swigCPtr.
 */
package com.baidu.hi.elveren;

public class PersonUnsubscribeAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  /**
   * When cMemoryOwn is true, delete frees the native object; when false, delete leaves it alone.
   * The base class receives the upcast pointer.
   */
  public PersonUnsubscribeAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PersonUnsubscribeAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PersonUnsubscribeAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PersonUnsubscribeAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setReplyCode(int value) {
    sessionJNI.PersonUnsubscribeAsyncReply_replyCode_set(swigCPtr, this, value);
  }

  /**
   * Reads the value from native memory on every call; nothing is cached on the Java side.
   */
  public int getReplyCode() {
    return sessionJNI.PersonUnsubscribeAsyncReply_replyCode_get(swigCPtr, this);
  }

  public PersonUnsubscribeAsyncReply() {
    this(sessionJNI.new_PersonUnsubscribeAsyncReply(), true);
  }

}
