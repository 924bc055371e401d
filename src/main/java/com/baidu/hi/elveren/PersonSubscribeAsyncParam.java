/*
 * Holds one imid value in a native parameter object, read and written through sessionJNI using the
 * stored pointer. The no-argument constructor creates the native object and owns it. delete frees
 * it only while owned, and zeroing swigCPtr makes repeated delete calls, including the one from
 * finalize, skip the free.
 */
package com.baidu.hi.elveren;

public class PersonSubscribeAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public PersonSubscribeAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PersonSubscribeAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PersonSubscribeAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PersonSubscribeAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.PersonSubscribeAsyncParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.PersonSubscribeAsyncParam_imid_get(swigCPtr, this);
  }

  public PersonSubscribeAsyncParam() {
    this(sessionJNI.new_PersonSubscribeAsyncParam(), true);
  }

}
