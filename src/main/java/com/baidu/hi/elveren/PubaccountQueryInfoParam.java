/*
 * Wraps a native object, exposed as a ChannelParam subclass, with three fields: a long imid, a
 * boolean forceUpdate and an int profile. Each is set or read through its own sessionJNI call at
 * the stored derived address. The Java object holds no field values, only the address and, through
 * ChannelParam, the ownership flag.
 */
package com.baidu.hi.elveren;

public class PubaccountQueryInfoParam extends ChannelParam {
  private transient long swigCPtr;
  
  public PubaccountQueryInfoParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountQueryInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(PubaccountQueryInfoParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }
  
  /**
   * Owned native memory is freed here before ChannelParam's delete() runs; a wrapper built with
   * cMemoryOwn false only has its address zeroed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0)
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountQueryInfoParam(swigCPtr);
      }
    swigCPtr = 0;
    super.delete();
  }
  
  public void setImid(long value) {
    sessionJNI.PubaccountQueryInfoParam_imid_set(swigCPtr, this, value);
  }
  
  public long getImid() {
    return sessionJNI.PubaccountQueryInfoParam_imid_get(swigCPtr, this);
  }
  
  public void setForceUpdate(boolean value) {
    sessionJNI.PubaccountQueryInfoParam_forceUpdate_set(swigCPtr, this, value);
  }
  
  public boolean getForceUpdate() {
    return sessionJNI.PubaccountQueryInfoParam_forceUpdate_get(swigCPtr, this);
  }
  
  public void setProfile(int value) {
    sessionJNI.PubaccountQueryInfoParam_profile_set(swigCPtr, this, value);
  }
  
  public int getProfile() {
    return sessionJNI.PubaccountQueryInfoParam_profile_get(swigCPtr, this);
  }
  
  public PubaccountQueryInfoParam() {
    this(sessionJNI.new_PubaccountQueryInfoParam(), true);
  }
  
}
