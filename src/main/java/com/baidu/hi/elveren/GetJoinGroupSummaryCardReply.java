/*
 * Wraps a native reply holding an integer code and a JoinGroupCardInfo. Its accessors use this
 * class's own pointer, while the ChannelParam base holds the upcast pointer to the same object.
 */
package com.baidu.hi.elveren;

public class GetJoinGroupSummaryCardReply extends ChannelParam {
  private transient long swigCPtr;

  public GetJoinGroupSummaryCardReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetJoinGroupSummaryCardReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetJoinGroupSummaryCardReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    // swigCMemOwn is the inherited field cleared above, so this base call only zeroes the base
    // pointer and the native object is freed once.
    super.delete();
  }

  public JoinGroupCardInfo getInfo() {
    long cPtr = sessionJNI.GetJoinGroupSummaryCardReply_info_get(swigCPtr, this);
    // Returns a non-owning view, and a zero pointer becomes null.
    return (cPtr == 0) ? null : new JoinGroupCardInfo(cPtr, false);
  }

  public GetJoinGroupSummaryCardReply() {
    this(sessionJNI.new_GetJoinGroupSummaryCardReply(), true);
  }

  public static long getCPtr(GetJoinGroupSummaryCardReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.GetJoinGroupSummaryCardReply_code_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.GetJoinGroupSummaryCardReply_code_set(swigCPtr, this, value);
  }

  public void setInfo(JoinGroupCardInfo value) {
    sessionJNI.GetJoinGroupSummaryCardReply_info_set(swigCPtr, this, JoinGroupCardInfo.getCPtr(value), value);
  }

}
