/*
 * Java side of a native parameter object with a single imid field; the getter and setter forward
 * to sessionJNI together with swigCPtr.
 */
package com.baidu.hi.elveren;

public class PersonUnsubscribeAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public PersonUnsubscribeAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PersonUnsubscribeAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PersonUnsubscribeAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete when the collector finalizes the object; the ownership and zero checks in delete
   * stop a second free after an explicit delete.
   */
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PersonUnsubscribeAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.PersonUnsubscribeAsyncParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.PersonUnsubscribeAsyncParam_imid_get(swigCPtr, this);
  }

  public PersonUnsubscribeAsyncParam() {
    this(sessionJNI.new_PersonUnsubscribeAsyncParam(), true);
  }

}
