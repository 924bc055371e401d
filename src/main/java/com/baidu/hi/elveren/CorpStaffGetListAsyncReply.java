/*
 * Wraps the native reply struct for the async staff-list query. It carries a status code and a
 * list of staff entries, both reached through sessionJNI. getInfos hands out a non-owning wrapper
 * around the list held inside this reply.
 */
package com.baidu.hi.elveren;

/**
 * CorpStaffGetListAsync 异步接口应答
 */

public class CorpStaffGetListAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public CorpStaffGetListAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpStaffGetListAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpStaffGetListAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpStaffGetListAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * 状态码
   */
   public int getCode() {
    return sessionJNI.CorpStaffGetListAsyncReply_code_get(swigCPtr, this);
  }
   public void setCode(int value) {
    sessionJNI.CorpStaffGetListAsyncReply_code_set(swigCPtr, this, value);
  }

  /**
   * 查询到的员工列表
   */
   public ArrayOfCorpStaffInfo getInfos() {
    // A zero address means the reply holds no list, so null is returned instead of a wrapper
    // around address 0. Otherwise the wrapper is built with ownership false, so its delete never
    // frees the list, and it should be used only while this reply is alive.
    long cPtr = sessionJNI.CorpStaffGetListAsyncReply_infos_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfCorpStaffInfo(cPtr, false);
  }
   public void setInfos(ArrayOfCorpStaffInfo value) {
    // getCPtr turns a null argument into address 0. The wrapper object is passed too, next to its
    // address.
    sessionJNI.CorpStaffGetListAsyncReply_infos_set(swigCPtr, this, ArrayOfCorpStaffInfo.getCPtr(value), value);
  }

  public CorpStaffGetListAsyncReply() {
    this(sessionJNI.new_CorpStaffGetListAsyncReply(), true);
  }

}
