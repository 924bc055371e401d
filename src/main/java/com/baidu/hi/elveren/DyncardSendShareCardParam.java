/*
 * Wraps a native ChannelParam subtype with the same single cardInfo field as the async variant,
 * accessed through sessionJNI using the derived address. The no-argument constructor allocates and
 * owns a new record; the two-argument constructor adopts an address with the ownership it is
 * given.
 */
package com.baidu.hi.elveren;

public class DyncardSendShareCardParam extends ChannelParam
{
  private transient long swigCPtr;

  public DyncardSendShareCardParam(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.DyncardSendShareCardParam_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardSendShareCardParam obj) {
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
        sessionJNI.delete_DyncardSendShareCardParam(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
    super.delete();
  }

  public void setCardInfo(DyncardShareCardInfo info)
  {
    // getCPtr turns a null info into address 0, so no null check is needed here.
    sessionJNI.DyncardSendShareCardParam_cardInfo_set(this.swigCPtr, this, DyncardShareCardInfo.getCPtr(info), info);
  }

  public DyncardShareCardInfo getCardInfo()
  {
    long l = sessionJNI.DyncardSendShareCardParam_cardInfo_get(this.swigCPtr, this);
    // Non-owning wrapper: its delete only zeroes its own address and leaves the nested record
    // alone.
    return l == 0L ? null : new DyncardShareCardInfo(l, false);
  }

  public DyncardSendShareCardParam() {
    this(sessionJNI.new_DyncardSendShareCardParam(), true);
  }
}
