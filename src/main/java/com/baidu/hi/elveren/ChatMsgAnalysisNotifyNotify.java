/*
 * Wraps a native notification object with two long fields, three string fields and a session id,
 * all read and written through sessionJNI. It follows the ChannelParam scheme: this class keeps
 * its own pointer, the parent gets the upcast pointer, and delete() frees the native object only
 * while owned before calling the parent's delete(). String and long fields pass straight through
 * the native calls. The session field is wrapped without ownership, or returned as null when its
 * pointer is zero.
 */
package com.baidu.hi.elveren;

public class ChatMsgAnalysisNotifyNotify extends ChannelParam {
  private transient long swigCPtr;

  public ChatMsgAnalysisNotifyNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatMsgAnalysisNotifyNotify_SWIGUpcast(cPtr), cMemoryOwn);
    // This pointer is the one passed to every field accessor below; the parent keeps the upcast
    // form.
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatMsgAnalysisNotifyNotify obj) {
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
        sessionJNI.delete_ChatMsgAnalysisNotifyNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getSBasemsgid() {
    // The sBasemsgid value is returned as a primitive long, with no wrapper or null case.
    return sessionJNI.ChatMsgAnalysisNotifyNotify_sBasemsgid_get(swigCPtr, this);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.ChatMsgAnalysisNotifyNotify_sBasemsgid_set(swigCPtr, this, value);
  }

  public long getSMsgid2() {
    return sessionJNI.ChatMsgAnalysisNotifyNotify_sMsgid2_get(swigCPtr, this);
  }

  public void setSMsgid2(long value) {
    sessionJNI.ChatMsgAnalysisNotifyNotify_sMsgid2_set(swigCPtr, this, value);
  }

  public String getSyriBex() {
    // Strings are returned directly from the native getter, with no pointer wrapping.
    return sessionJNI.ChatMsgAnalysisNotifyNotify_syriBex_get(swigCPtr, this);
  }

  public void setSyriBex(String value) {
    sessionJNI.ChatMsgAnalysisNotifyNotify_syriBex_set(swigCPtr, this, value);
  }

  public String getBizEnter() {
    return sessionJNI.ChatMsgAnalysisNotifyNotify_bizEnter_get(swigCPtr, this);
  }

  public void setBizEnter(String value) {
    sessionJNI.ChatMsgAnalysisNotifyNotify_bizEnter_set(swigCPtr, this, value);
  }

  public String getFeedback() {
    return sessionJNI.ChatMsgAnalysisNotifyNotify_feedback_get(swigCPtr, this);
  }

  public void setFeedback(String value) {
    sessionJNI.ChatMsgAnalysisNotifyNotify_feedback_set(swigCPtr, this, value);
  }

  public SessionId getSession() {
    // A zero session pointer yields null rather than a wrapper around address 0.
    long cPtr = sessionJNI.ChatMsgAnalysisNotifyNotify_session_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public void setSession(SessionId value) {
    sessionJNI.ChatMsgAnalysisNotifyNotify_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public ChatMsgAnalysisNotifyNotify() {
    // This constructor allocates a new native notification and takes ownership of it.
    this(sessionJNI.new_ChatMsgAnalysisNotifyNotify(), true);
  }
}
