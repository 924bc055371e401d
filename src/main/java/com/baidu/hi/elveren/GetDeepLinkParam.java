/*
 * Wraps a native parameter record that holds one AppDataItem member, read and replaced through
 * sessionJNI calls on the pointer stored here.
 */
package com.baidu.hi.elveren;

public class GetDeepLinkParam extends ChannelParam {
  private transient long swigCPtr;

  public GetDeepLinkParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GetDeepLinkParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GetDeepLinkParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GetDeepLinkParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public AppDataItem getAppInfo() {
    long cPtr = sessionJNI.GetDeepLinkParam_appInfo_get(swigCPtr, this);
    // The returned AppDataItem is constructed with ownership false; a zero native pointer yields
    // null instead.
    return (cPtr == 0) ? null : new AppDataItem(cPtr, false);
  }

  public void setAppInfo(AppDataItem value) {
    // Both the raw pointer from AppDataItem.getCPtr and the Java object go to the native setter; a
    // null value becomes a zero pointer.
    sessionJNI.GetDeepLinkParam_appInfo_set(swigCPtr, this, AppDataItem.getCPtr(value), value);
  }

  public GetDeepLinkParam() {
    this(sessionJNI.new_GetDeepLinkParam(), true);
  }

}
