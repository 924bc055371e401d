/*
 * Java handle to a native record of two strings, url and appData, read and written through JNI
 * calls keyed by the stored pointer; the handle frees the record only when it owns it.
 */
package com.baidu.hi.elveren;

public class AppDataItem {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public AppDataItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(AppDataItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // A zero pointer marks an already released handle; wrappers from ArrayOfAppDataItem.get are
    // built with ownership false and never free here.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_AppDataItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setUrl(String value) {
    sessionJNI.AppDataItem_url_set(swigCPtr, this, value);
  }

  public String getUrl() {
    return sessionJNI.AppDataItem_url_get(swigCPtr, this);
  }

  public void setAppData(String value) {
    sessionJNI.AppDataItem_appData_set(swigCPtr, this, value);
  }

  public String getAppData() {
    return sessionJNI.AppDataItem_appData_get(swigCPtr, this);
  }

  public AppDataItem() {
    this(sessionJNI.new_AppDataItem(), true);
  }

}
