/*
 * Java handle for a native sent-done notification that extends ChannelParam. The derived address
 * is stored here, and the upcast base address is handed to the superclass, so inherited
 * ChannelParam accessors work on the same native object. The ownership flag is the inherited
 * swigCMemOwn, and delete releases the derived object before delegating to the base.
 */
package com.baidu.hi.elveren;

public class ChatMsgSentDoneNotify extends ChannelParam {
  /**
   * Address of the derived native object, which can differ from the upcast address held by the
   * superclass.
   */
  private transient long swigCPtr;
  
  public ChatMsgSentDoneNotify(long cPtr, boolean cMemoryOwn) {
    // The base class must receive the address converted to the ChannelParam view, which is why the
    // raw cPtr is upcast first.
    super(sessionJNI.ChatMsgSentDoneNotify_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
  }
  
  public static long getCPtr(ChatMsgSentDoneNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Frees the derived native object first and clears the shared inherited flag before
   * super.delete() runs, so the base sees ownership already false. The local address is zeroed
   * even when the object is not owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatMsgSentDoneNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public  void finalize() {
    delete();
  }
  
  public long getFlag() {
    return sessionJNI.ChatMsgSentDoneNotify_flag_get(swigCPtr, this);
  }
  
  public String getLocalId() {
    return sessionJNI.ChatMsgSentDoneNotify_localId_get(swigCPtr, this);
  }
  
  public long getSBasemsgid() {
    return sessionJNI.ChatMsgSentDoneNotify_sBasemsgid_get(swigCPtr, this);
  }
  
  public long getSMsgid2() {
    return sessionJNI.ChatMsgSentDoneNotify_sMsgid2_get(swigCPtr, this);
  }
  
  public SessionId getSession() {
    // A native result of 0 becomes null. Otherwise the SessionId wrapper does not own its memory,
    // so deleting it frees nothing.
    long cPtr = sessionJNI.ChatMsgSentDoneNotify_session_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }
  
  public long getUnreadCount() {
    return sessionJNI.ChatMsgSentDoneNotify_unreadCount_get(swigCPtr, this);
  }
  
  public void setFlag(long value) {
    sessionJNI.ChatMsgSentDoneNotify_flag_set(swigCPtr, this, value);
  }
  
  public void setLocalId(String value) {
    sessionJNI.ChatMsgSentDoneNotify_localId_set(swigCPtr, this, value);
  }
  
  public void setSBasemsgid(long value) {
    sessionJNI.ChatMsgSentDoneNotify_sBasemsgid_set(swigCPtr, this, value);
  }
  
  public void setSMsgid2(long value) {
    sessionJNI.ChatMsgSentDoneNotify_sMsgid2_set(swigCPtr, this, value);
  }
  
  public void setSession(SessionId value) {
    // SessionId.getCPtr maps null to 0, and passing the proxy keeps it reachable during the call.
    sessionJNI.ChatMsgSentDoneNotify_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }
  
  public void setUnreadCount(long value) {
    sessionJNI.ChatMsgSentDoneNotify_unreadCount_set(swigCPtr, this, value);
  }
  
  public ChatMsgSentDoneNotify() {
    // Allocates a new native notification that this wrapper owns.
    this(sessionJNI.new_ChatMsgSentDoneNotify(), true);
  }
  
}
