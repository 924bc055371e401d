/*
 * Wraps a native request with two long fields, gid and imid, forwarding each get and set to
 * sessionJNI along with this wrapper and its native address.
 */
package com.baidu.hi.elveren;

public class GroupRemoveMemberParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupRemoveMemberParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupRemoveMemberParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupRemoveMemberParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Synchronized so two threads deleting at once cannot both pass the check and free the same
   * native object; the address is zeroed even when it was not owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupRemoveMemberParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setGid(long value) {
    sessionJNI.GroupRemoveMemberParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupRemoveMemberParam_gid_get(swigCPtr, this);
  }

  public void setImid(long value) {
    sessionJNI.GroupRemoveMemberParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.GroupRemoveMemberParam_imid_get(swigCPtr, this);
  }

  public GroupRemoveMemberParam() {
    this(sessionJNI.new_GroupRemoveMemberParam(), true);
  }

}
