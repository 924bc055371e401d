/*
 * Wraps a native parameter object holding a CommonBizPackageT pack, passed to and from sessionJNI
 * by raw pointer.
 */
package com.baidu.hi.elveren;

public class PostCommonBizParam extends ChannelParam {
  private transient long swigCPtr;

  public PostCommonBizParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PostCommonBizParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PostCommonBizParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PostCommonBizParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Passes both the package's pointer and the package itself to the native call; a null value
   * gives pointer 0.
   */
  public void setPack(CommonBizPackageT value) {
    sessionJNI.PostCommonBizParam_pack_set(swigCPtr, this, CommonBizPackageT.getCPtr(value), value);
  }

  public CommonBizPackageT getPack() {
    // Returns null when the native pointer is 0; otherwise returns a wrapper created with
    // cMemoryOwn false.
    long cPtr = sessionJNI.PostCommonBizParam_pack_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CommonBizPackageT(cPtr, false);
  }

  public PostCommonBizParam() {
    this(sessionJNI.new_PostCommonBizParam(), true);
  }

}
