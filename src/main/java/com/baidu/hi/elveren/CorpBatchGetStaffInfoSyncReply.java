/*
 * Java handle over a native reply record that carries only a staff info list, with no code field,
 * accessed through sessionJNI. The object owns its record only when made by the no-argument
 * constructor, and releasing it frees that record before ChannelParam releases its own view.
 */
package com.baidu.hi.elveren;

public class CorpBatchGetStaffInfoSyncReply extends ChannelParam {
  private transient long swigCPtr;

  public CorpBatchGetStaffInfoSyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpBatchGetStaffInfoSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpBatchGetStaffInfoSyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Synchronized, so a call from finalize and an explicit call cannot both pass the pointer check
   * and free the same record.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpBatchGetStaffInfoSyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setInfoList(ArrayOfCorpStaffInfo value) {
    sessionJNI.CorpBatchGetStaffInfoSyncReply_infoList_set(swigCPtr, this, ArrayOfCorpStaffInfo.getCPtr(value), value);
  }

  public ArrayOfCorpStaffInfo getInfoList() {
    long cPtr = sessionJNI.CorpBatchGetStaffInfoSyncReply_infoList_get(swigCPtr, this);
    // The returned list wrapper does not own native memory.
    return (cPtr == 0) ? null : new ArrayOfCorpStaffInfo(cPtr, false);
  }

  public CorpBatchGetStaffInfoSyncReply() {
    this(sessionJNI.new_CorpBatchGetStaffInfoSyncReply(), true);
  }

}
