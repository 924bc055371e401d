/*
 * A ChannelParam subtype around a native notification holding a group id and a member imid. The
 * constructor hands the upcast base pointer to ChannelParam and keeps the derived pointer for its
 * own gid and imid accessors. delete frees the derived native object when owned, then runs the
 * base delete.
 */
package com.baidu.hi.elveren;

public class GroupMemberQuittedNotify extends ChannelParam {
  private transient long swigCPtr;
  
  public GroupMemberQuittedNotify(long cPtr, boolean cMemoryOwn) {
    // ChannelParam gets the base-class view of the native object, while this class keeps the
    // original pointer for its own calls.
    super(sessionJNI.GroupMemberQuittedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GroupMemberQuittedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupMemberQuittedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setGid(long value) {
    sessionJNI.GroupMemberQuittedNotify_gid_set(swigCPtr, this, value);
  }
  
  public long getGid() {
    return sessionJNI.GroupMemberQuittedNotify_gid_get(swigCPtr, this);
  }
  
  public void setImid(long value) {
    sessionJNI.GroupMemberQuittedNotify_imid_set(swigCPtr, this, value);
  }
  
  public long getImid() {
    return sessionJNI.GroupMemberQuittedNotify_imid_get(swigCPtr, this);
  }
  
  public GroupMemberQuittedNotify() {
    this(sessionJNI.new_GroupMemberQuittedNotify(), true);
  }
  
}
