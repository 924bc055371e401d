/*
 * Wraps a native app-link parameter holding one DeepDataItem, set and read through sessionJNI
 * using swigCPtr.
 */
package com.baidu.hi.elveren;

public class GetAppLinkParam extends ChannelParam {
  private transient long swigCPtr;

  public GetAppLinkParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetAppLinkParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GetAppLinkParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetAppLinkParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setDeepInfo(DeepDataItem value) {
    // Passes the item's address, 0 for null, together with the item object.
    sessionJNI.GetAppLinkParam_deepInfo_set(swigCPtr, this, DeepDataItem.getCPtr(value), value);
  }

  public DeepDataItem getDeepInfo() {
    long cPtr = sessionJNI.GetAppLinkParam_deepInfo_get(swigCPtr, this);
    // The returned DeepDataItem does not own its memory, so deleting it frees nothing; null stands
    // for address 0.
    return (cPtr == 0) ? null : new DeepDataItem(cPtr, false);
  }

  public GetAppLinkParam() {
    this(sessionJNI.new_GetAppLinkParam(), true);
  }

}
