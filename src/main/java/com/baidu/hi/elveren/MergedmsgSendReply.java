/*
 * Wraps a native result record for a merged-message send or relay: a local error code, a server
 * error code, an error message, a numeric mid, the request body, tags and a content length.
 * MergedmsgSendMsgReply and MergedmsgRelayMsgReply both expose one through getReplyInfo as a
 * non-owning view. Every field is read and written through sessionJNI using swigCPtr, and the
 * native object is freed once by delete when this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class MergedmsgSendReply {
  /**
   * Native address; 0 after delete.
   */
  private transient long swigCPtr;
  /**
   * Wrappers from getReplyInfo are built with this false, so their delete leaves the reply intact.
   */
  protected transient boolean swigCMemOwn;

  public MergedmsgSendReply(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MergedmsgSendReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // Ownership is dropped before the native delete, so finalize after an explicit delete finds
    // nothing to free.
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      sessionJNI.delete_MergedmsgSendReply(swigCPtr);
    }
    swigCPtr = 0;
  }

  public void finalize() {
    delete();
  }

  public void setErrorCode(int value) {
    sessionJNI.MergedmsgSendReply_errorCode_set(swigCPtr, this, value);
  }

  public int getErrorCode() {
    return sessionJNI.MergedmsgSendReply_errorCode_get(swigCPtr, this);
  }

  public void setErrorCodeSvr(int value) {
    sessionJNI.MergedmsgSendReply_errorCodeSvr_set(swigCPtr, this, value);
  }

  public int getErrorCodeSvr() {
    return sessionJNI.MergedmsgSendReply_errorCodeSvr_get(swigCPtr, this);
  }

  public void setErrorMsg(String value) {
    sessionJNI.MergedmsgSendReply_errorMsg_set(swigCPtr, this, value);
  }

  public String getErrorMsg() {
    return sessionJNI.MergedmsgSendReply_errorMsg_get(swigCPtr, this);
  }

  /**
   * Here mid is a long, while MergedmsgRelayInfo keeps mid as a String; values are not
   * interchangeable without conversion.
   */
  public void setMid(long value) {
    sessionJNI.MergedmsgSendReply_mid_set(swigCPtr, this, value);
  }

  public long getMid() {
    return sessionJNI.MergedmsgSendReply_mid_get(swigCPtr, this);
  }

  public void setRequestBody(String value) {
    sessionJNI.MergedmsgSendReply_requestBody_set(swigCPtr, this, value);
  }

  public String getRequestBody() {
    return sessionJNI.MergedmsgSendReply_requestBody_get(swigCPtr, this);
  }

  public void setTags(String value) {
    sessionJNI.MergedmsgSendReply_tags_set(swigCPtr, this, value);
  }

  public String getTags() {
    return sessionJNI.MergedmsgSendReply_tags_get(swigCPtr, this);
  }

  public void setContentLength(long value) {
    sessionJNI.MergedmsgSendReply_contentLength_set(swigCPtr, this, value);
  }

  public long getContentLength() {
    return sessionJNI.MergedmsgSendReply_contentLength_get(swigCPtr, this);
  }

  /**
   * Allocates a native reply and owns it.
   */
  public MergedmsgSendReply() {
    this(sessionJNI.new_MergedmsgSendReply(), true);
  }

}
