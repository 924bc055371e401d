/*
 * Wraps a native parameter object with an imid and a forceUpdate flag, each read and written
 * through sessionJNI using swigCPtr. The no-argument constructor gives an owning wrapper whose
 * delete frees the native memory once. A wrapper built from an existing pointer with cMemoryOwn
 * false never frees it.
 */
package com.baidu.hi.elveren;

public class PersonUpdateInfoParam extends ChannelParam {
  private transient long swigCPtr;

  public PersonUpdateInfoParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PersonUpdateInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PersonUpdateInfoParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PersonUpdateInfoParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.PersonUpdateInfoParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.PersonUpdateInfoParam_imid_get(swigCPtr, this);
  }

  /**
   * The flag lives in the native object, not in a Java field; getForceUpdate reads back whatever
   * was set here.
   */
  public void setForceUpdate(boolean value) {
    sessionJNI.PersonUpdateInfoParam_forceUpdate_set(swigCPtr, this, value);
  }

  public boolean getForceUpdate() {
    return sessionJNI.PersonUpdateInfoParam_forceUpdate_get(swigCPtr, this);
  }

  public PersonUpdateInfoParam() {
    this(sessionJNI.new_PersonUpdateInfoParam(), true);
  }

}
