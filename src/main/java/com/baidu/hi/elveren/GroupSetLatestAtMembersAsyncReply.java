/*
 * Wraps a ChannelParam subtype with one integer reply code, read and written through sessionJNI on
 * the derived handle kept in this class.
 */
package com.baidu.hi.elveren;

public class GroupSetLatestAtMembersAsyncReply extends ChannelParam {
  private transient long swigCPtr;
  
  public GroupSetLatestAtMembersAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupSetLatestAtMembersAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GroupSetLatestAtMembersAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupSetLatestAtMembersAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setReplyCode(int value) {
    sessionJNI.GroupSetLatestAtMembersAsyncReply_replyCode_set(swigCPtr, this, value);
  }
  
  public int getReplyCode() {
    return sessionJNI.GroupSetLatestAtMembersAsyncReply_replyCode_get(swigCPtr, this);
  }
  
  /**
   * Allocates a new record through sessionJNI and passes ownership true up to the base
   * constructor, so this wrapper is responsible for releasing it through delete() or finalization.
   */
  public GroupSetLatestAtMembersAsyncReply() {
    this(sessionJNI.new_GroupSetLatestAtMembersAsyncReply(), true);
  }
  
}
