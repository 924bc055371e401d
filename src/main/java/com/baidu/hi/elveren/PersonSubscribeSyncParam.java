/*
 * Wraps a native parameter object holding one imid, set and read through sessionJNI using
 * swigCPtr.
 */
package com.baidu.hi.elveren;

public class PersonSubscribeSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public PersonSubscribeSyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PersonSubscribeSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, the same value delete leaves in swigCPtr.
   */
  public static long getCPtr(PersonSubscribeSyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PersonSubscribeSyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.PersonSubscribeSyncParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.PersonSubscribeSyncParam_imid_get(swigCPtr, this);
  }

  /**
   * Allocates a new native object and passes true, so this wrapper owns it and delete will free
   * it.
   */
  public PersonSubscribeSyncParam() {
    this(sessionJNI.new_PersonSubscribeSyncParam(), true);
  }

}
