/*
 * Java handle to a native record with a long imid and two strings, name and userId; each accessor
 * passes the stored pointer plus this to JNI, and delete frees the record only if this handle owns
 * it.
 */
package com.baidu.hi.elveren;

public class AppMgrInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public AppMgrInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(AppMgrInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Ownership is cleared before the native free and the pointer zeroed after, so delete
      // followed by finalize calls delete_AppMgrInfo at most once.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_AppMgrInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setImid(long value) {
    sessionJNI.AppMgrInfo_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.AppMgrInfo_imid_get(swigCPtr, this);
  }

  public void setName(String value) {
    sessionJNI.AppMgrInfo_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return sessionJNI.AppMgrInfo_name_get(swigCPtr, this);
  }

  public void setUserId(String value) {
    sessionJNI.AppMgrInfo_userId_set(swigCPtr, this, value);
  }

  public String getUserId() {
    return sessionJNI.AppMgrInfo_userId_get(swigCPtr, this);
  }

  public AppMgrInfo() {
    this(sessionJNI.new_AppMgrInfo(), true);
  }

}
