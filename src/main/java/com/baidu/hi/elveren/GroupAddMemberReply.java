/*
 * Java handle over a native reply with an int code and an ArrayOfLong excluded list, read and
 * written through sessionJNI. The no-arg constructor allocates and owns the native object, and
 * delete frees it at most once.
 */
package com.baidu.hi.elveren;

public class GroupAddMemberReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupAddMemberReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAddMemberReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAddMemberReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Can be called more than once. After the first call the pointer is 0, so the native free is
   * skipped and only super.delete runs again.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAddMemberReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.GroupAddMemberReply_code_get(swigCPtr, this);
  }

  public ArrayOfLong getExcluded() {
    long cPtr = sessionJNI.GroupAddMemberReply_excluded_get(swigCPtr, this);
    // Returns null for a zero pointer. The returned wrapper does not own the excluded array, so it
    // never frees it.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.GroupAddMemberReply_code_set(swigCPtr, this, value);
  }

  public void setExcluded(ArrayOfLong value) {
    sessionJNI.GroupAddMemberReply_excluded_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public GroupAddMemberReply() {
    this(sessionJNI.new_GroupAddMemberReply(), true);
  }

}
