/*
 * Java handle over a native notice that carries one int department id, accessed through
 * sessionJNI. Release frees this record if owned and then defers to ChannelParam.
 */
package com.baidu.hi.elveren;

public class CorpDeptStaffChangedNotify extends ChannelParam {
  private transient long swigCPtr;

  public CorpDeptStaffChangedNotify(long cPtr, boolean cMemoryOwn) {
    // ChannelParam receives the upcast pointer, while this class keeps the original one for its
    // own accessors.
    super(sessionJNI.CorpDeptStaffChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpDeptStaffChangedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpDeptStaffChangedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setDeptId(int value) {
    sessionJNI.CorpDeptStaffChangedNotify_deptId_set(swigCPtr, this, value);
  }

  public int getDeptId() {
    return sessionJNI.CorpDeptStaffChangedNotify_deptId_get(swigCPtr, this);
  }

  public CorpDeptStaffChangedNotify() {
    // The native record is allocated here and owned, so it is freed on delete or finalize.
    this(sessionJNI.new_CorpDeptStaffChangedNotify(), true);
  }

}
