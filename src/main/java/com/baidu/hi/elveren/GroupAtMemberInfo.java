/*
 * Wraps a native record with an int count, an imid and a time value, accessed through sessionJNI
 * with the stored pointer. Unlike the ChannelParam subclasses, it keeps its own ownership flag,
 * and its delete() has no base class to call.
 */
package com.baidu.hi.elveren;

public class GroupAtMemberInfo {
  /**
   * True only when this wrapper must free the native object; delete() clears it before freeing.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public GroupAtMemberInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAtMemberInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAtMemberInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getCount() {
    return sessionJNI.GroupAtMemberInfo_count_get(swigCPtr, this);
  }

  public long getImid() {
    return sessionJNI.GroupAtMemberInfo_imid_get(swigCPtr, this);
  }

  public long getTime() {
    return sessionJNI.GroupAtMemberInfo_time_get(swigCPtr, this);
  }

  public void setCount(int value) {
    sessionJNI.GroupAtMemberInfo_count_set(swigCPtr, this, value);
  }

  public void setImid(long value) {
    sessionJNI.GroupAtMemberInfo_imid_set(swigCPtr, this, value);
  }

  public void setTime(long value) {
    sessionJNI.GroupAtMemberInfo_time_set(swigCPtr, this, value);
  }

  /**
   * Allocates a new native record and takes ownership by passing true.
   */
  public GroupAtMemberInfo() {
    this(sessionJNI.new_GroupAtMemberInfo(), true);
  }

}
