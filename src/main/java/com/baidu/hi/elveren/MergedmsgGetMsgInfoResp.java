/*
 * Wraps a native response record for a merged message. It holds scalar fields such as mid, uid and
 * level, string fields such as title, ext, aiSummaryKey and _abstract, and three native arrays:
 * files, mids and msgContents. Array getters return non-owning wrappers, or null for a zero
 * address, and array setters pass the array's address alongside the Java object. The wrapper frees
 * the record itself only when it owns it.
 */
package com.baidu.hi.elveren;

public class MergedmsgGetMsgInfoResp {
  private transient long swigCPtr;
  /**
   * Set by the constructor and cleared by delete before the native free, so a second delete cannot
   * free the record again.
   */
  protected transient boolean swigCMemOwn;

  public MergedmsgGetMsgInfoResp(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MergedmsgGetMsgInfoResp obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MergedmsgGetMsgInfoResp(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Lets garbage collection free an owned record that was never passed to delete.
   */
  public void finalize() {
    delete();
  }

  public String getAiSummaryKey() {
    return sessionJNI.MergedmsgGetMsgInfoResp_aiSummaryKey_get(swigCPtr, this);
  }

  public String getExt() {
    return sessionJNI.MergedmsgGetMsgInfoResp_ext_get(swigCPtr, this);
  }

  public ArrayOfMergedmsgFileDetailInfo getFiles() {
    long cPtr = sessionJNI.MergedmsgGetMsgInfoResp_files_get(swigCPtr, this);
    // The array wrapper is built with ownership false, so deleting it does not free the native
    // array.
    return (cPtr == 0) ? null : new ArrayOfMergedmsgFileDetailInfo(cPtr, false);
  }

  public int getLevel() {
    return sessionJNI.MergedmsgGetMsgInfoResp_level_get(swigCPtr, this);
  }

  public long getMid() {
    return sessionJNI.MergedmsgGetMsgInfoResp_mid_get(swigCPtr, this);
  }

  public ArrayOfLong getMids() {
    long cPtr = sessionJNI.MergedmsgGetMsgInfoResp_mids_get(swigCPtr, this);
    // Follows the same pattern as getFiles: null for address 0, otherwise a non-owning view.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public ArrayOfMergedmsgMsgContent getMsgContents() {
    long cPtr = sessionJNI.MergedmsgGetMsgInfoResp_msgContents_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfMergedmsgMsgContent(cPtr, false);
  }

  public String getTitle() {
    return sessionJNI.MergedmsgGetMsgInfoResp_title_get(swigCPtr, this);
  }

  public long getUid() {
    return sessionJNI.MergedmsgGetMsgInfoResp_uid_get(swigCPtr, this);
  }

  public String get_abstract() {
    return sessionJNI.MergedmsgGetMsgInfoResp__abstract_get(swigCPtr, this);
  }

  public void setAiSummaryKey(String value) {
    sessionJNI.MergedmsgGetMsgInfoResp_aiSummaryKey_set(swigCPtr, this, value);
  }

  public void setExt(String value) {
    sessionJNI.MergedmsgGetMsgInfoResp_ext_set(swigCPtr, this, value);
  }

  public void setFiles(ArrayOfMergedmsgFileDetailInfo value) {
    // getCPtr turns a null array into address 0 instead of throwing.
    sessionJNI.MergedmsgGetMsgInfoResp_files_set(swigCPtr, this, ArrayOfMergedmsgFileDetailInfo.getCPtr(value), value);
  }

  public void setLevel(int value) {
    sessionJNI.MergedmsgGetMsgInfoResp_level_set(swigCPtr, this, value);
  }

  public void setMid(long value) {
    sessionJNI.MergedmsgGetMsgInfoResp_mid_set(swigCPtr, this, value);
  }

  public void setMids(ArrayOfLong value) {
    sessionJNI.MergedmsgGetMsgInfoResp_mids_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public void setMsgContents(ArrayOfMergedmsgMsgContent value) {
    sessionJNI.MergedmsgGetMsgInfoResp_msgContents_set(swigCPtr, this, ArrayOfMergedmsgMsgContent.getCPtr(value), value);
  }

  public void setTitle(String value) {
    sessionJNI.MergedmsgGetMsgInfoResp_title_set(swigCPtr, this, value);
  }

  public void setUid(long value) {
    sessionJNI.MergedmsgGetMsgInfoResp_uid_set(swigCPtr, this, value);
  }

  public void set_abstract(String value) {
    sessionJNI.MergedmsgGetMsgInfoResp__abstract_set(swigCPtr, this, value);
  }

  /**
   * Allocates a new native record owned by this wrapper.
   */
  public MergedmsgGetMsgInfoResp() {
    this(sessionJNI.new_MergedmsgGetMsgInfoResp(), true);
  }

}
