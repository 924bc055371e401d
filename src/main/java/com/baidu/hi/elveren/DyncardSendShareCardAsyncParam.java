/*
 * Wraps a native ChannelParam subtype holding a single DyncardShareCardInfo, which is set and read
 * through sessionJNI. Getting the info yields a non-owning wrapper, so deleting that wrapper never
 * frees the nested record. Setting it passes the info's address and its wrapper to native code.
 */
package com.baidu.hi.elveren;

public class DyncardSendShareCardAsyncParam extends ChannelParam
{
  private transient long swigCPtr;

  public DyncardSendShareCardAsyncParam(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.DyncardSendShareCardAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    // Kept apart from the upcast address given to ChannelParam, because the accessors here need
    // the derived address.
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardSendShareCardAsyncParam obj) {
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
        sessionJNI.delete_DyncardSendShareCardAsyncParam(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
    super.delete();
  }

  public void setCardInfo(DyncardShareCardInfo info)
  {
    sessionJNI.DyncardSendShareCardAsyncParam_cardInfo_set(this.swigCPtr, this, DyncardShareCardInfo.getCPtr(info), info);
  }

  public DyncardShareCardInfo getCardInfo()
  {
    long l = sessionJNI.DyncardSendShareCardAsyncParam_cardInfo_get(this.swigCPtr, this);
    // Null when native returns 0; a null cardInfo passed to the setter arrives as address 0
    // through getCPtr.
    return l == 0L ? null : new DyncardShareCardInfo(l, false);
  }

  public DyncardSendShareCardAsyncParam() {
    this(sessionJNI.new_DyncardSendShareCardAsyncParam(), true);
  }
}
