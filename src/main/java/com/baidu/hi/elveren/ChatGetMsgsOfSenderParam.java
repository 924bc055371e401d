/*
 * Wraps a native parameter object that holds a session id, a message range and a sender value
 * stored as a long, all accessed through sessionJNI. The constructor records this class's pointer
 * and gives ChannelParam the upcast one. Object-typed getters return non-owning wrappers or null
 * for a zero pointer, and delete() frees the native object only while this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class ChatGetMsgsOfSenderParam extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetMsgsOfSenderParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatGetMsgsOfSenderParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetMsgsOfSenderParam obj) {
    // Returns the stored pointer, or 0 for a null argument, so setters on other wrappers can
    // accept null.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetMsgsOfSenderParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public SessionId getId() {
    long cPtr = sessionJNI.ChatGetMsgsOfSenderParam_id_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public void setId(SessionId value) {
    // The setter passes both the raw pointer and the wrapper object to the native call.
    sessionJNI.ChatGetMsgsOfSenderParam_id_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public ChatMsgRange getRange() {
    long cPtr = sessionJNI.ChatGetMsgsOfSenderParam_range_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ChatMsgRange(cPtr, false);
  }

  public void setRange(ChatMsgRange value) {
    sessionJNI.ChatGetMsgsOfSenderParam_range_set(swigCPtr, this, ChatMsgRange.getCPtr(value), value);
  }

  public long getSender() {
    // The sender is a plain long read directly from the native field, with no wrapper built.
    return sessionJNI.ChatGetMsgsOfSenderParam_sender_get(swigCPtr, this);
  }

  public void setSender(long value) {
    sessionJNI.ChatGetMsgsOfSenderParam_sender_set(swigCPtr, this, value);
  }

  public ChatGetMsgsOfSenderParam() {
    // Passing true marks the newly allocated native object as owned, so delete() or finalize()
    // frees it.
    this(sessionJNI.new_ChatGetMsgsOfSenderParam(), true);
  }
}
