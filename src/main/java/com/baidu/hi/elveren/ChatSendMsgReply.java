/*
 * Extends ChannelParam with a native reply record holding one string, localId, which is read and
 * written through sessionJNI using this level's own address. delete frees an owned record once at
 * this level and then lets the base wrapper reset itself.
 */
package com.baidu.hi.elveren;

public class ChatSendMsgReply extends ChannelParam {
  private transient long swigCPtr;

  public ChatSendMsgReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatSendMsgReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatSendMsgReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatSendMsgReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public void setLocalId(String value) {
    sessionJNI.ChatSendMsgReply_localId_set(swigCPtr, this, value);
  }

  public String getLocalId() {
    return sessionJNI.ChatSendMsgReply_localId_get(swigCPtr, this);
  }

  public ChatSendMsgReply() {
    // Creates a new native reply record and owns it.
    this(sessionJNI.new_ChatSendMsgReply(), true);
  }

}
