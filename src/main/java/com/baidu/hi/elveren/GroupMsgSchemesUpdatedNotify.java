/*
 * Wraps a native notification whose only field is an array of group scheme update infos. The array
 * is exchanged by pointer: setUpdateInfos passes its pointer, or 0 for null, and getUpdateInfos
 * returns a non-owning wrapper or null.
 */
package com.baidu.hi.elveren;

public class GroupMsgSchemesUpdatedNotify extends ChannelParam {
  private transient long swigCPtr;
  
  public GroupMsgSchemesUpdatedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupMsgSchemesUpdatedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GroupMsgSchemesUpdatedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  /**
   * Because the pointer is zeroed, a later call, such as from finalize after a manual delete,
   * skips the native free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupMsgSchemesUpdatedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setUpdateInfos(ArrayOfGroupSchemeUpdateInfo value) {
    sessionJNI.GroupMsgSchemesUpdatedNotify_updateInfos_set(swigCPtr, this, ArrayOfGroupSchemeUpdateInfo.getCPtr(value), value);
  }
  
  public ArrayOfGroupSchemeUpdateInfo getUpdateInfos() {
    long cPtr = sessionJNI.GroupMsgSchemesUpdatedNotify_updateInfos_get(swigCPtr, this);
    // Ownership false: this wrapper never frees the array.
    return (cPtr == 0) ? null : new ArrayOfGroupSchemeUpdateInfo(cPtr, false);
  }
  
  public GroupMsgSchemesUpdatedNotify() {
    this(sessionJNI.new_GroupMsgSchemesUpdatedNotify(), true);
  }
  
}
