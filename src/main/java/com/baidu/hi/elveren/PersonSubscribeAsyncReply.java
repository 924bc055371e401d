/*
 * Wraps a native reply object carrying an int replyCode, read and written through sessionJNI by
 * pointer.
 */
package com.baidu.hi.elveren;

public class PersonSubscribeAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  /**
   * ChannelParam receives the upcast pointer, while swigCPtr keeps the pointer that this class's
   * own native calls expect.
   */
  public PersonSubscribeAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PersonSubscribeAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PersonSubscribeAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native free and the pointer is zeroed after it, so a second
   * call frees nothing; the base delete runs every time.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PersonSubscribeAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setReplyCode(int value) {
    sessionJNI.PersonSubscribeAsyncReply_replyCode_set(swigCPtr, this, value);
  }

  public int getReplyCode() {
    return sessionJNI.PersonSubscribeAsyncReply_replyCode_get(swigCPtr, this);
  }

  public PersonSubscribeAsyncReply() {
    this(sessionJNI.new_PersonSubscribeAsyncReply(), true);
  }

}
