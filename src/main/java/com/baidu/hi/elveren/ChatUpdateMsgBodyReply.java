/*
 * Extends ChannelParam with a native reply record holding one int, code, which is read and written
 * through sessionJNI at this level's address. The wrapper frees the record once when it owns it,
 * and then the base wrapper clears its own address.
 */
package com.baidu.hi.elveren;

public class ChatUpdateMsgBodyReply extends ChannelParam {
  private transient long swigCPtr;

  public ChatUpdateMsgBodyReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatUpdateMsgBodyReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatUpdateMsgBodyReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatUpdateMsgBodyReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public void setCode(int value) {
    sessionJNI.ChatUpdateMsgBodyReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.ChatUpdateMsgBodyReply_code_get(swigCPtr, this);
  }

  public ChatUpdateMsgBodyReply() {
    // Allocates a new native record and takes ownership of it.
    this(sessionJNI.new_ChatUpdateMsgBodyReply(), true);
  }

}
