/*
 * Wraps a native reply holding a HidnsEndpoint and an integer score. Each field is read or written
 * through sessionJNI on this class's own pointer.
 */
package com.baidu.hi.elveren;

public class HidnsEvaluateReply extends ChannelParam {
  private transient long swigCPtr;

  public HidnsEvaluateReply(long cPtr, boolean cMemoryOwn) {
    // The base gets the upcast pointer and the shared ownership flag. delete below clears that
    // flag before freeing, so the base never frees the same object again.
    super(sessionJNI.HidnsEvaluateReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_HidnsEvaluateReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public HidnsEndpoint getEp() {
    long cPtr = sessionJNI.HidnsEvaluateReply_ep_get(swigCPtr, this);
    // Returns a non-owning view, or null for a zero pointer.
    return (cPtr == 0) ? null : new HidnsEndpoint(cPtr, false);
  }

  public HidnsEvaluateReply() {
    this(sessionJNI.new_HidnsEvaluateReply(), true);
  }

  public static long getCPtr(HidnsEvaluateReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public int getScore() {
    return sessionJNI.HidnsEvaluateReply_score_get(swigCPtr, this);
  }

  public void setEp(HidnsEndpoint value) {
    sessionJNI.HidnsEvaluateReply_ep_set(swigCPtr, this, HidnsEndpoint.getCPtr(value), value);
  }

  public void setScore(int value) {
    sessionJNI.HidnsEvaluateReply_score_set(swigCPtr, this, value);
  }

}
