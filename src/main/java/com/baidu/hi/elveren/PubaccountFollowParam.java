/*
 * Wraps a native object with a single long imid field, accessed through a native getter and
 * setter.
 */
package com.baidu.hi.elveren;

public class PubaccountFollowParam extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountFollowParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountFollowParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountFollowParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountFollowParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public long getImid() {
    // Reads the field from native memory on each call. Nothing is cached in Java.
    return sessionJNI.PubaccountFollowParam_imid_get(swigCPtr, this);
  }

  public void setImid(long value) {
    sessionJNI.PubaccountFollowParam_imid_set(swigCPtr, this, value);
  }

  public PubaccountFollowParam() {
    // Creates and owns the native object. Wrapping an existing pointer goes through the
    // two-argument constructor instead.
    this(sessionJNI.new_PubaccountFollowParam(), true);
  }

}
