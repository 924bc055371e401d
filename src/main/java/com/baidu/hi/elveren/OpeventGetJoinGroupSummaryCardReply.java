/*
 * Carries a result code and an optional card-info record for the join-group summary card reply.
 * Getters and setters forward to sessionJNI with this object's native address, and delete releases
 * the record before passing on to ChannelParam, which shares the same native object through the
 * upcast address.
 */
package com.baidu.hi.elveren;

public class OpeventGetJoinGroupSummaryCardReply extends ChannelParam {
  private transient long swigCPtr;

  public OpeventGetJoinGroupSummaryCardReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.OpeventGetJoinGroupSummaryCardReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(OpeventGetJoinGroupSummaryCardReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_OpeventGetJoinGroupSummaryCardReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.OpeventGetJoinGroupSummaryCardReply_code_get(swigCPtr, this);
  }

  public OpeventJoinGroupCardInfo getInfo() {
    long cPtr = sessionJNI.OpeventGetJoinGroupSummaryCardReply_info_get(swigCPtr, this);
    // A zero address becomes null; otherwise the info wrapper does not own its memory, so it is
    // valid only while this reply is alive.
    return (cPtr == 0) ? null : new OpeventJoinGroupCardInfo(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.OpeventGetJoinGroupSummaryCardReply_code_set(swigCPtr, this, value);
  }

  public void setInfo(OpeventJoinGroupCardInfo value) {
    // A null value is sent to native code as address 0 by getCPtr.
    sessionJNI.OpeventGetJoinGroupSummaryCardReply_info_set(swigCPtr, this, OpeventJoinGroupCardInfo.getCPtr(value), value);
  }

  public OpeventGetJoinGroupSummaryCardReply() {
    // Owning construction: delete on this object frees the record it allocates here.
    this(sessionJNI.new_OpeventGetJoinGroupSummaryCardReply(), true);
  }

}
