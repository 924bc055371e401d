/*
 * Wraps a native ChannelParam subtype whose one field is a DyncardSendInteractivityMsgReq request,
 * reached through sessionJNI with the derived address. setRequest passes the request's address and
 * its wrapper. getRequest wraps the stored address without taking ownership.
 */
package com.baidu.hi.elveren;

public class DyncardSendUserDataSubmitParam extends ChannelParam
{
  private transient long swigCPtr;

  public DyncardSendUserDataSubmitParam(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.DyncardSendUserDataSubmitParam_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardSendUserDataSubmitParam obj) {
    if (obj == null) {
      return 0L;
    }
    return obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete()
  {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        sessionJNI.delete_DyncardSendUserDataSubmitParam(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
    super.delete();
  }

  public void setRequest(DyncardSendInteractivityMsgReq request)
  {
    // A null request becomes address 0 through getCPtr.
    sessionJNI.DyncardSendUserDataSubmitParam_request_set(this.swigCPtr, this, DyncardSendInteractivityMsgReq.getCPtr(request), request);
  }

  public DyncardSendInteractivityMsgReq getRequest()
  {
    long l = sessionJNI.DyncardSendUserDataSubmitParam_request_get(this.swigCPtr, this);
    // Built with cMemoryOwn false, so calling delete on the returned request never frees the
    // nested record.
    return l == 0L ? null : new DyncardSendInteractivityMsgReq(l, false);
  }

  public DyncardSendUserDataSubmitParam() {
    // Owns the new native record, so delete or finalize frees it.
    this(sessionJNI.new_DyncardSendUserDataSubmitParam(), true);
  }
}
