/*
 * Wraps a native card-content update parameter behind sessionJNI calls. Each accessor forwards the
 * stored native pointer together with this object. delete and finalize free the native struct only
 * when this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class DyncardUpdateCardContentParam extends ChannelParam {
  private transient long swigCPtr;

  public DyncardUpdateCardContentParam(long cPtr, boolean cMemoryOwn) {
    // The base class receives the pointer converted to its own type, while this class keeps the
    // original pointer for its own calls.
    super(sessionJNI.DyncardUpdateCardContentParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardUpdateCardContentParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_DyncardUpdateCardContentParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setForceUpdate(boolean value) {
    sessionJNI.DyncardUpdateCardContentParam_forceUpdate_set(swigCPtr, this, value);
  }

  public boolean getForceUpdate() {
    return sessionJNI.DyncardUpdateCardContentParam_forceUpdate_get(swigCPtr, this);
  }

  public void setInfo(DyncardCardContentInfo value) {
    // A null info becomes pointer 0 through DyncardCardContentInfo.getCPtr, and the Java object is
    // passed along with its pointer.
    sessionJNI.DyncardUpdateCardContentParam_info_set(swigCPtr, this, DyncardCardContentInfo.getCPtr(value), value);
  }

  public DyncardCardContentInfo getInfo() {
    long cPtr = sessionJNI.DyncardUpdateCardContentParam_info_get(swigCPtr, this);
    // A 0 pointer comes back as null; otherwise the pointer is wrapped with ownership false.
    return (cPtr == 0) ? null : new DyncardCardContentInfo(cPtr, false);
  }

  public DyncardUpdateCardContentParam() {
    this(sessionJNI.new_DyncardUpdateCardContentParam(), true);
  }

}
