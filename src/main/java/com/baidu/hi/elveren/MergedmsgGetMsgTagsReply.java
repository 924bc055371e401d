/*
 * Wraps a native reply carrying an integer code, a msg string and a tags string, each accessed by
 * address through sessionJNI. Teardown frees this class's native part when owned, then defers to
 * ChannelParam.
 */
package com.baidu.hi.elveren;

public class MergedmsgGetMsgTagsReply extends ChannelParam {
  private transient long swigCPtr;

  public MergedmsgGetMsgTagsReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MergedmsgGetMsgTagsReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MergedmsgGetMsgTagsReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so that two threads deleting at once cannot both see the owned flag set and free
   * twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MergedmsgGetMsgTagsReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.MergedmsgGetMsgTagsReply_code_get(swigCPtr, this);
  }

  public String getMsg() {
    return sessionJNI.MergedmsgGetMsgTagsReply_msg_get(swigCPtr, this);
  }

  public String getTags() {
    return sessionJNI.MergedmsgGetMsgTagsReply_tags_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.MergedmsgGetMsgTagsReply_code_set(swigCPtr, this, value);
  }

  public void setMsg(String value) {
    sessionJNI.MergedmsgGetMsgTagsReply_msg_set(swigCPtr, this, value);
  }

  public void setTags(String value) {
    sessionJNI.MergedmsgGetMsgTagsReply_tags_set(swigCPtr, this, value);
  }

  public MergedmsgGetMsgTagsReply() {
    // Owned from creation, so delete or finalize frees it.
    this(sessionJNI.new_MergedmsgGetMsgTagsReply(), true);
  }

}
