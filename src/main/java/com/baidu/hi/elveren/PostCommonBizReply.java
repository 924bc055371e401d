/*
 * Wraps a native reply object with an int code and a CommonBizPackageT pack, both stored natively
 * and reached through sessionJNI by swigCPtr. The no-argument constructor owns the native object,
 * and delete frees it once.
 */
package com.baidu.hi.elveren;

public class PostCommonBizReply extends ChannelParam {
  private transient long swigCPtr;

  public PostCommonBizReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PostCommonBizReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PostCommonBizReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PostCommonBizReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.PostCommonBizReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.PostCommonBizReply_code_get(swigCPtr, this);
  }

  public void setPack(CommonBizPackageT value) {
    // getCPtr turns a null value into pointer 0 before the native call.
    sessionJNI.PostCommonBizReply_pack_set(swigCPtr, this, CommonBizPackageT.getCPtr(value), value);
  }

  public CommonBizPackageT getPack() {
    // A zero pointer comes back as null; any other pointer is wrapped with cMemoryOwn false.
    long cPtr = sessionJNI.PostCommonBizReply_pack_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CommonBizPackageT(cPtr, false);
  }

  public PostCommonBizReply() {
    this(sessionJNI.new_PostCommonBizReply(), true);
  }

}
