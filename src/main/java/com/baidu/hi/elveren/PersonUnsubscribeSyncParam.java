/*
 * Wraps a native parameter object holding one imid, forwarded to sessionJNI together with swigCPtr
 * and this.
 */
package com.baidu.hi.elveren;

public class PersonUnsubscribeSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public PersonUnsubscribeSyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PersonUnsubscribeSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PersonUnsubscribeSyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native free and the pointer is zeroed after it, so repeated
   * calls skip the free; ChannelParam's delete is still called every time.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PersonUnsubscribeSyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.PersonUnsubscribeSyncParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.PersonUnsubscribeSyncParam_imid_get(swigCPtr, this);
  }

  public PersonUnsubscribeSyncParam() {
    this(sessionJNI.new_PersonUnsubscribeSyncParam(), true);
  }

}
