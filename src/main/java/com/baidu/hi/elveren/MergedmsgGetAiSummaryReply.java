/*
 * Wraps a native reply object with an integer code and a string of data, read and written through
 * sessionJNI by address. The native memory is released by delete, called directly or from
 * finalize, which frees this class's part before the ChannelParam base.
 */
package com.baidu.hi.elveren;

public class MergedmsgGetAiSummaryReply extends ChannelParam {
  private transient long swigCPtr;

  public MergedmsgGetAiSummaryReply(long cPtr, boolean cMemoryOwn) {
    // The base gets the address from the upcast call, while this class keeps cPtr itself.
    super(sessionJNI.MergedmsgGetAiSummaryReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MergedmsgGetAiSummaryReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MergedmsgGetAiSummaryReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.MergedmsgGetAiSummaryReply_code_get(swigCPtr, this);
  }

  public String getData() {
    return sessionJNI.MergedmsgGetAiSummaryReply_data_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.MergedmsgGetAiSummaryReply_code_set(swigCPtr, this, value);
  }

  public void setData(String value) {
    sessionJNI.MergedmsgGetAiSummaryReply_data_set(swigCPtr, this, value);
  }

  public MergedmsgGetAiSummaryReply() {
    this(sessionJNI.new_MergedmsgGetAiSummaryReply(), true);
  }

}
