/*
 * Carries the result of a chat tab delete as a single int code held in native memory, using the
 * same pointer, upcast and delete rules as the other ChannelParam subclasses.
 */
package com.baidu.hi.elveren;

public class ChatTabDeleteReply extends ChannelParam {
  private transient long swigCPtr;

  public ChatTabDeleteReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatTabDeleteReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatTabDeleteReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    // Frees through this class's own native deleter first and then calls the base delete; the
    // inherited ownership flag is already false by then.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatTabDeleteReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.ChatTabDeleteReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.ChatTabDeleteReply_code_get(swigCPtr, this);
  }

  public ChatTabDeleteReply() {
    this(sessionJNI.new_ChatTabDeleteReply(), true);
  }

}
