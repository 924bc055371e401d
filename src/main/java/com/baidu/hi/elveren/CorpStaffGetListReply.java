/*
 * Wraps the native reply struct for the synchronous staff-list query, which carries only the staff
 * list. It has no status code, unlike the async reply.
 */
package com.baidu.hi.elveren;

/**
 * CorpStaffGetList 同步接口应答
 */

public class CorpStaffGetListReply extends ChannelParam {
  private transient long swigCPtr;

  public CorpStaffGetListReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpStaffGetListReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpStaffGetListReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpStaffGetListReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * 查询到的员工列表
   */
   public ArrayOfCorpStaffInfo getInfos() {
    // Returns null for a zero address, otherwise a non-owning view of the list stored in this
    // reply. Freeing the reply with delete leaves that view pointing at memory this code no longer
    // owns.
    long cPtr = sessionJNI.CorpStaffGetListReply_infos_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfCorpStaffInfo(cPtr, false);
  }
   public void setInfos(ArrayOfCorpStaffInfo value) {
    sessionJNI.CorpStaffGetListReply_infos_set(swigCPtr, this, ArrayOfCorpStaffInfo.getCPtr(value), value);
  }

  public CorpStaffGetListReply() {
    this(sessionJNI.new_CorpStaffGetListReply(), true);
  }

}
