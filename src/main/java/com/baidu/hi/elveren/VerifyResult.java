/*
 * Wraps a native record reached through a long address, and exposes each of its fields as a
 * get/set pair that forwards to a matching sessionJNI function. Every accessor passes the stored
 * address together with this wrapper, so all reads and writes go to the one native record rather
 * than to Java fields. Release goes through delete(), called directly or from finalize(). It frees
 * the native record only when this wrapper owns it, and leaves the address zero. The no-argument
 * constructor makes a new owned record, while the two-argument one adopts an existing address with
 * ownership chosen by the caller.
 */
package com.baidu.hi.elveren;

public class VerifyResult {
  /**
   * When true, delete() must free the native record. It starts as the cMemoryOwn constructor
   * argument and is cleared once freeing begins.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Address of the native record; zero means there is none, either from a null wrap or after
   * delete().
   */
  private transient long swigCPtr;

  /**
   * Adopts an existing native address without copying it. Pass true for cMemoryOwn only when this
   * wrapper is to be the one that frees it, or the record could be freed twice or never.
   */
  public VerifyResult(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  /**
   * Yields the raw address for native calls, and returns 0 for a null wrapper, which lets setters
   * accept null arguments.
   */
  public static long getCPtr(VerifyResult obj) { return obj == null ? 0 : obj.swigCPtr; }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Synchronized so that two threads, or a thread and the finalizer, cannot both see a nonzero
   * owned address and free it twice.
   */
  public synchronized void delete() {
    if(this.swigCPtr != 0) {
      if(this.swigCMemOwn) {
        // Clearing the flag before the native call means a repeat call takes no freeing path, even
        // if the address were still set.
        this.swigCMemOwn = false;
        sessionJNI.delete_VerifyResult(this.swigCPtr);
      }

      // The address is zeroed whether or not this wrapper owned the record, so a non-owning
      // wrapper also stops pointing at it.
      this.swigCPtr = 0;
    }

  }

  public ArrayOfVerifyAddMember getAddMembers() {
    // A zero address from native means there is no array, and it maps to null.
    long c = sessionJNI.VerifyResult_addMembers_get(this.swigCPtr, this);
    // The array wrapper is built with false as its ownership flag, the same flag that in this
    // class's constructor keeps delete() from freeing.
    return c == 0?null:new ArrayOfVerifyAddMember(c, false);
  }

  public int getAutoValidate() {
    // Like every getter here, this reads the current native value on each call with no caching in
    // Java, so the next get sees a set.
    return sessionJNI.VerifyResult_autoValidate_get(this.swigCPtr, this);
  }

  public long getBasemsgid() {
    return sessionJNI.VerifyResult_basemsgid_get(this.swigCPtr, this);
  }

  public long getCreateTime() {
    return sessionJNI.VerifyResult_createTime_get(this.swigCPtr, this);
  }

  public long getFinishTime() {
    return sessionJNI.VerifyResult_finishTime_get(this.swigCPtr, this);
  }

  public String getFinisher() {
    return sessionJNI.VerifyResult_finisher_get(this.swigCPtr, this);
  }

  public String getFinisherName() {
    return sessionJNI.VerifyResult_finisherName_get(this.swigCPtr, this);
  }

  public long getFinisherUid() {
    return sessionJNI.VerifyResult_finisherUid_get(this.swigCPtr, this);
  }

  public String getFrom() {
    return sessionJNI.VerifyResult_from_get(this.swigCPtr, this);
  }

  public String getFromName() {
    return sessionJNI.VerifyResult_fromName_get(this.swigCPtr, this);
  }

  public long getFromUid() {
    return sessionJNI.VerifyResult_fromUid_get(this.swigCPtr, this);
  }

  public int getGroupFlag() {
    return sessionJNI.VerifyResult_groupFlag_get(this.swigCPtr, this);
  }

  public int getIsBifriends() {
    return sessionJNI.VerifyResult_isBifriends_get(this.swigCPtr, this);
  }

  public String getMessage() {
    return sessionJNI.VerifyResult_message_get(this.swigCPtr, this);
  }

  public String getNoteCN() {
    return sessionJNI.VerifyResult_noteCN_get(this.swigCPtr, this);
  }

  public String getNoteEN() {
    return sessionJNI.VerifyResult_noteEN_get(this.swigCPtr, this);
  }

  public long getOpUid() {
    return sessionJNI.VerifyResult_opUid_get(this.swigCPtr, this);
  }

  public int getPicType() {
    return sessionJNI.VerifyResult_picType_get(this.swigCPtr, this);
  }

  public String getPicUrl() {
    return sessionJNI.VerifyResult_picUrl_get(this.swigCPtr, this);
  }

  public int getReqType() {
    return sessionJNI.VerifyResult_reqType_get(this.swigCPtr, this);
  }

  public long getSeqId() {
    return sessionJNI.VerifyResult_seqId_get(this.swigCPtr, this);
  }

  public int getStatus() {
    return sessionJNI.VerifyResult_status_get(this.swigCPtr, this);
  }

  public String getTemplateCN() {
    return sessionJNI.VerifyResult_templateCN_get(this.swigCPtr, this);
  }

  public String getTemplateEN() {
    return sessionJNI.VerifyResult_templateEN_get(this.swigCPtr, this);
  }

  public long getTo() {
    return sessionJNI.VerifyResult_to_get(this.swigCPtr, this);
  }

  public String getToName() {
    return sessionJNI.VerifyResult_toName_get(this.swigCPtr, this);
  }

  public long getToUid() {
    return sessionJNI.VerifyResult_toUid_get(this.swigCPtr, this);
  }

  public String getType() {
    return sessionJNI.VerifyResult_type_get(this.swigCPtr, this);
  }

  public long getVid() {
    return sessionJNI.VerifyResult_vid_get(this.swigCPtr, this);
  }

  public void setAddMembers(ArrayOfVerifyAddMember addMembers) {
    // ArrayOfVerifyAddMember.getCPtr turns a null argument into address 0. The wrapper object is
    // passed as well, which keeps it reachable for the length of the native call.
    sessionJNI.VerifyResult_addMembers_set(this.swigCPtr, this, ArrayOfVerifyAddMember.getCPtr(addMembers), addMembers);
  }

  public void setAutoValidate(int autoValidate) {
    sessionJNI.VerifyResult_autoValidate_set(this.swigCPtr, this, autoValidate);
  }

  public void setBasemsgid(long basemsgid) {
    sessionJNI.VerifyResult_basemsgid_set(this.swigCPtr, this, basemsgid);
  }

  public void setCreateTime(long createTime) {
    sessionJNI.VerifyResult_createTime_set(this.swigCPtr, this, createTime);
  }

  public void setFinishTime(long finishTime) {
    sessionJNI.VerifyResult_finishTime_set(this.swigCPtr, this, finishTime);
  }

  public void setFinisher(String finisher) {
    sessionJNI.VerifyResult_finisher_set(this.swigCPtr, this, finisher);
  }

  public void setFinisherName(String finisherName) {
    sessionJNI.VerifyResult_finisherName_set(this.swigCPtr, this, finisherName);
  }

  public void setFinisherUid(long finisherUid) {
    sessionJNI.VerifyResult_finisherUid_set(this.swigCPtr, this, finisherUid);
  }

  public void setFrom(String from) {
    sessionJNI.VerifyResult_from_set(this.swigCPtr, this, from);
  }

  public void setFromName(String fromName) {
    sessionJNI.VerifyResult_fromName_set(this.swigCPtr, this, fromName);
  }

  public void setFromUid(long fromUid) {
    sessionJNI.VerifyResult_fromUid_set(this.swigCPtr, this, fromUid);
  }

  public void setGroupFlag(int groupFlag) {
    sessionJNI.VerifyResult_groupFlag_set(this.swigCPtr, this, groupFlag);
  }

  public void setIsBifriends(int isBifriends) {
    sessionJNI.VerifyResult_isBifriends_set(this.swigCPtr, this, isBifriends);
  }

  public void setMessage(String message) {
    sessionJNI.VerifyResult_message_set(this.swigCPtr, this, message);
  }

  public void setNoteCN(String noteCN) {
    sessionJNI.VerifyResult_noteCN_set(this.swigCPtr, this, noteCN);
  }

  public void setNoteEN(String noteEN) {
    sessionJNI.VerifyResult_noteEN_set(this.swigCPtr, this, noteEN);
  }

  public void setOpUid(long opUid) {
    sessionJNI.VerifyResult_opUid_set(this.swigCPtr, this, opUid);
  }

  public void setPicType(int picType) {
    sessionJNI.VerifyResult_picType_set(this.swigCPtr, this, picType);
  }

  public void setPicUrl(String picUrl) {
    sessionJNI.VerifyResult_picUrl_set(this.swigCPtr, this, picUrl);
  }

  public void setReqType(int reqType) {
    sessionJNI.VerifyResult_reqType_set(this.swigCPtr, this, reqType);
  }

  public void setSeqId(long seqId) {
    sessionJNI.VerifyResult_seqId_set(this.swigCPtr, this, seqId);
  }

  public void setStatus(int status) {
    sessionJNI.VerifyResult_status_set(this.swigCPtr, this, status);
  }

  public void setTemplateCN(String templateCN) {
    sessionJNI.VerifyResult_templateCN_set(this.swigCPtr, this, templateCN);
  }

  public void setTemplateEN(String templateEN) {
    sessionJNI.VerifyResult_templateEN_set(this.swigCPtr, this, templateEN);
  }

  public void setTo(long to) {
    sessionJNI.VerifyResult_to_set(this.swigCPtr, this, to);
  }

  public void setToName(String toName) {
    sessionJNI.VerifyResult_toName_set(this.swigCPtr, this, toName);
  }

  public void setToUid(long toUid) {
    sessionJNI.VerifyResult_toUid_set(this.swigCPtr, this, toUid);
  }

  public void setType(String type) {
    sessionJNI.VerifyResult_type_set(this.swigCPtr, this, type);
  }

  public void setVid(long vid) {
    sessionJNI.VerifyResult_vid_set(this.swigCPtr, this, vid);
  }

  public VerifyResult() {
    // Allocates a fresh native record and takes ownership, so delete() or finalization will free
    // it.
    this(sessionJNI.new_VerifyResult(), true);
  }

}
