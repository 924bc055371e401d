/*
 * Wraps a native ChannelParam subtype that pairs a forceUpdate flag with a DyncardCardContentInfo
 * record, both accessed through sessionJNI using the derived address. Setting info passes its
 * address and its wrapper; getting it wraps the stored address without ownership. Cleanup frees
 * the derived record once when owned, then delegates to ChannelParam.
 */
package com.baidu.hi.elveren;

public class DyncardUpdateCardContentAsyncParam extends ChannelParam
{
  private transient long swigCPtr;

  public DyncardUpdateCardContentAsyncParam(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.DyncardUpdateCardContentAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardUpdateCardContentAsyncParam obj) {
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
        sessionJNI.delete_DyncardUpdateCardContentAsyncParam(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
    super.delete();
  }

  public void setForceUpdate(boolean value)
  {
    sessionJNI.DyncardUpdateCardContentAsyncParam_forceUpdate_set(this.swigCPtr, this, value);
  }

  public boolean getForceUpdate()
  {
    return sessionJNI.DyncardUpdateCardContentAsyncParam_forceUpdate_get(this.swigCPtr, this);
  }

  public void setInfo(DyncardCardContentInfo info)
  {
    // getCPtr sends a null info as address 0.
    sessionJNI.DyncardUpdateCardContentAsyncParam_info_set(this.swigCPtr, this, DyncardCardContentInfo.getCPtr(info), info);
  }

  public DyncardCardContentInfo getInfo()
  {
    long l = sessionJNI.DyncardUpdateCardContentAsyncParam_info_get(this.swigCPtr, this);
    // Returns null for address 0; otherwise returns a view whose delete will not free the nested
    // info.
    return l == 0L ? null : new DyncardCardContentInfo(l, false);
  }

  public DyncardUpdateCardContentAsyncParam() {
    this(sessionJNI.new_DyncardUpdateCardContentAsyncParam(), true);
  }
}
