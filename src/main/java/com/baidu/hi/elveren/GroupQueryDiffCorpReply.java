/*
 * Wraps a native reply record with an int code and a member-info array; every accessor forwards
 * the stored native address and this object to sessionJNI.
 */
package com.baidu.hi.elveren;

public class GroupQueryDiffCorpReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupQueryDiffCorpReply(long cPtr, boolean cMemoryOwn) {
    // ChannelParam receives the upcast address and the ownership flag, while this class keeps the
    // raw address for its own field calls.
    super(sessionJNI.GroupQueryDiffCorpReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupQueryDiffCorpReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupQueryDiffCorpReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupQueryDiffCorpReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupQueryDiffCorpReply_code_get(swigCPtr, this);
  }

  public void setDiffCorpMembers(ArrayOfGroupDiffCorpMemberInfo value) {
    sessionJNI.GroupQueryDiffCorpReply_diffCorpMembers_set(swigCPtr, this, ArrayOfGroupDiffCorpMemberInfo.getCPtr(value), value);
  }

  public ArrayOfGroupDiffCorpMemberInfo getDiffCorpMembers() {
    long cPtr = sessionJNI.GroupQueryDiffCorpReply_diffCorpMembers_get(swigCPtr, this);
    // A zero address gives null; otherwise the wrapper does not own the array, so deleting it
    // leaves the reply's memory intact.
    return (cPtr == 0) ? null : new ArrayOfGroupDiffCorpMemberInfo(cPtr, false);
  }

  public GroupQueryDiffCorpReply() {
    this(sessionJNI.new_GroupQueryDiffCorpReply(), true);
  }

}
