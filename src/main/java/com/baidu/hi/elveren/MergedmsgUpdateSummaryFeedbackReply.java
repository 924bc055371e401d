/*
 * Wraps a native reply that is also a ChannelParam and carries a numeric code, a feedback type and
 * a message string for a summary feedback update. The base class receives the upcast pointer while
 * this class keeps the derived one for field access. Calling delete frees the derived native
 * object only while the inherited ownership flag is set, then passes to ChannelParam.delete.
 */
package com.baidu.hi.elveren;

public class MergedmsgUpdateSummaryFeedbackReply extends ChannelParam {
  private transient long swigCPtr;

  public MergedmsgUpdateSummaryFeedbackReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MergedmsgUpdateSummaryFeedbackReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MergedmsgUpdateSummaryFeedbackReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // Example: an owning wrapper frees its address, clears the flag and zeroes the pointer;
    // finalize later sees 0 and skips the native delete.
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      sessionJNI.delete_MergedmsgUpdateSummaryFeedbackReply(swigCPtr);
    }
    swigCPtr = 0;
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public void setCode(int value) {
    sessionJNI.MergedmsgUpdateSummaryFeedbackReply_code_set(swigCPtr, this, value);
  }

  /**
   * Read through sessionJNI; with a zeroed pointer after delete, the call receives 0.
   */
  public int getCode() {
    return sessionJNI.MergedmsgUpdateSummaryFeedbackReply_code_get(swigCPtr, this);
  }

  public void setFeedbackType(int value) {
    sessionJNI.MergedmsgUpdateSummaryFeedbackReply_feedbackType_set(swigCPtr, this, value);
  }

  public int getFeedbackType() {
    return sessionJNI.MergedmsgUpdateSummaryFeedbackReply_feedbackType_get(swigCPtr, this);
  }

  public void setMsg(String value) {
    sessionJNI.MergedmsgUpdateSummaryFeedbackReply_msg_set(swigCPtr, this, value);
  }

  public String getMsg() {
    return sessionJNI.MergedmsgUpdateSummaryFeedbackReply_msg_get(swigCPtr, this);
  }

  /**
   * Allocates a native reply and takes ownership of it.
   */
  public MergedmsgUpdateSummaryFeedbackReply() {
    this(sessionJNI.new_MergedmsgUpdateSummaryFeedbackReply(), true);
  }

}
