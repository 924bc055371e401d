/*
 * Wraps a notify object that holds one CommonBizPackageT, addressed by the long handle swigCPtr
 * and reached through sessionJNI calls. The constructors set the handle and whether this wrapper
 * owns it, getPack and setPack pass the handle to sessionJNI, and delete or finalize release it
 * once.
 */
package com.baidu.hi.elveren;

public class CommonBizResponseNotify extends ChannelParam {
  private transient long swigCPtr;

  public CommonBizResponseNotify(long cPtr, boolean cMemoryOwn) {
    // The base class receives the handle converted by the upcast call, while this class keeps the
    // unconverted one in swigCPtr.
    super(sessionJNI.CommonBizResponseNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CommonBizResponseNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CommonBizResponseNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public CommonBizPackageT getPack() {
    long cPtr = sessionJNI.CommonBizResponseNotify_pack_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CommonBizPackageT(cPtr, false);
  }

  public void setPack(CommonBizPackageT pack) {
    sessionJNI.CommonBizResponseNotify_pack_set(swigCPtr, this, CommonBizPackageT.getCPtr(pack), pack);
  }

  public CommonBizResponseNotify() {
    this(sessionJNI.new_CommonBizResponseNotify(), true);
  }

}
