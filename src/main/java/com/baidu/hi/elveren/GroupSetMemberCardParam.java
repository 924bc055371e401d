/*
 * Wraps a handle to a record that pairs a gid and an imid with a card string, each field forwarded
 * to sessionJNI; the no-argument constructor creates and owns the record, and delete() frees it
 * once.
 */
package com.baidu.hi.elveren;

public class GroupSetMemberCardParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupSetMemberCardParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupSetMemberCardParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupSetMemberCardParam obj) {
    // Gives 0 for a null argument, so callers can pass a missing object as a zero handle.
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
        sessionJNI.delete_GroupSetMemberCardParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setGid(long value) {
    sessionJNI.GroupSetMemberCardParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupSetMemberCardParam_gid_get(swigCPtr, this);
  }

  public void setImid(long value) {
    sessionJNI.GroupSetMemberCardParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.GroupSetMemberCardParam_imid_get(swigCPtr, this);
  }

  public void setCard(String value) {
    sessionJNI.GroupSetMemberCardParam_card_set(swigCPtr, this, value);
  }

  public String getCard() {
    return sessionJNI.GroupSetMemberCardParam_card_get(swigCPtr, this);
  }

  public GroupSetMemberCardParam() {
    // Passing true makes this object the owner, so a later delete() calls
    // sessionJNI.delete_GroupSetMemberCardParam.
    this(sessionJNI.new_GroupSetMemberCardParam(), true);
  }

}
