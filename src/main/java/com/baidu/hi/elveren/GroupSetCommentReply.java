/*
 * Wraps a ChannelParam subtype whose only own field is an integer code, read and set through
 * sessionJNI; the base class is given an upcast handle while this class keeps the derived one.
 */
package com.baidu.hi.elveren;

public class GroupSetCommentReply extends ChannelParam {
  private transient long swigCPtr;
  
  public GroupSetCommentReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupSetCommentReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GroupSetCommentReply obj) {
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
        sessionJNI.delete_GroupSetCommentReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs after the derived release, so the base layer's own delete() deals with its handle last.
    super.delete();
  }
  
  public void setCode(int value) {
    sessionJNI.GroupSetCommentReply_code_set(swigCPtr, this, value);
  }
  
  public int getCode() {
    return sessionJNI.GroupSetCommentReply_code_get(swigCPtr, this);
  }
  
  public GroupSetCommentReply() {
    this(sessionJNI.new_GroupSetCommentReply(), true);
  }
  
}
