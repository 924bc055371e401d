/*
 * Wraps an auth-change notify that holds a boolean authed flag and a String event node, both read
 * and written through sessionJNI by the handle swigCPtr and released once by delete or finalize.
 */
package com.baidu.hi.elveren;

public class CorpAuthChangedNotify extends ChannelParam {
  private transient long swigCPtr;

  public CorpAuthChangedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpAuthChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpAuthChangedNotify obj) {
    // Yields 0 for null, so callers can pass an absent notify as handle 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpAuthChangedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public boolean getAuthed() {
    return sessionJNI.CorpAuthChangedNotify_authed_get(swigCPtr, this);
  }

  public String getEventNode() {
    return sessionJNI.CorpAuthChangedNotify_eventNode_get(swigCPtr, this);
  }

  public void setAuthed(boolean authed) {
    sessionJNI.CorpAuthChangedNotify_authed_set(swigCPtr, this, authed);
  }

  public void setEventNode(String eventNode) {
    sessionJNI.CorpAuthChangedNotify_eventNode_set(swigCPtr, this, eventNode);
  }

  public CorpAuthChangedNotify() {
    // The instance owns its handle, which is freed by delete or at finalization.
    this(sessionJNI.new_CorpAuthChangedNotify(), true);
  }

}
