/*
 * Wraps a record carrying a group id and a comment string, typed as a ChannelParam subtype. The
 * constructor keeps the derived handle in this class and hands the base class an upcast handle
 * obtained from sessionJNI, so the two layers hold separate handles.
 */
package com.baidu.hi.elveren;

public class GroupSetCommentParam extends ChannelParam {
  private transient long swigCPtr;
  
  public GroupSetCommentParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupSetCommentParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GroupSetCommentParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }
  
  /**
   * Releases the derived record when owned, clearing the inherited ownership flag first, so
   * whatever super.delete() then does sees it as no longer owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupSetCommentParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setGid(long value) {
    sessionJNI.GroupSetCommentParam_gid_set(swigCPtr, this, value);
  }
  
  public long getGid() {
    return sessionJNI.GroupSetCommentParam_gid_get(swigCPtr, this);
  }
  
  public void setComment(String value) {
    sessionJNI.GroupSetCommentParam_comment_set(swigCPtr, this, value);
  }
  
  public String getComment() {
    return sessionJNI.GroupSetCommentParam_comment_get(swigCPtr, this);
  }
  
  public GroupSetCommentParam() {
    this(sessionJNI.new_GroupSetCommentParam(), true);
  }
  
}
