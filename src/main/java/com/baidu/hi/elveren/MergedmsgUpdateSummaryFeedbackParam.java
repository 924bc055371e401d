/*
 * Wraps a native request that is also a ChannelParam and carries one feedback string for a
 * summary. The base class gets the upcast pointer, this class keeps the derived one, and delete
 * frees the derived object before calling ChannelParam.delete.
 */
package com.baidu.hi.elveren;

public class MergedmsgUpdateSummaryFeedbackParam extends ChannelParam {
  private transient long swigCPtr;

  public MergedmsgUpdateSummaryFeedbackParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MergedmsgUpdateSummaryFeedbackParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MergedmsgUpdateSummaryFeedbackParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // swigCMemOwn is inherited; clearing it first means super.delete sees false.
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      sessionJNI.delete_MergedmsgUpdateSummaryFeedbackParam(swigCPtr);
    }
    swigCPtr = 0;
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public void setFeedback(String value) {
    sessionJNI.MergedmsgUpdateSummaryFeedbackParam_feedback_set(swigCPtr, this, value);
  }

  public String getFeedback() {
    return sessionJNI.MergedmsgUpdateSummaryFeedbackParam_feedback_get(swigCPtr, this);
  }

  /**
   * Allocates and owns a new native param.
   */
  public MergedmsgUpdateSummaryFeedbackParam() {
    this(sessionJNI.new_MergedmsgUpdateSummaryFeedbackParam(), true);
  }

}
