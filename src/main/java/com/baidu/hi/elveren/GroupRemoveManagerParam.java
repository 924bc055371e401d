/*
 * Wraps a native request carrying two longs, gid and manager, each read and written through
 * sessionJNI with the stored native address.
 */
package com.baidu.hi.elveren;

public class GroupRemoveManagerParam extends ChannelParam {
  private transient long swigCPtr;

  /**
   * Adopts an existing native object; with cMemoryOwn false it is never freed from Java, and with
   * true delete frees it.
   */
  public GroupRemoveManagerParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupRemoveManagerParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupRemoveManagerParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupRemoveManagerParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setGid(long value) {
    sessionJNI.GroupRemoveManagerParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupRemoveManagerParam_gid_get(swigCPtr, this);
  }

  public void setManager(long value) {
    sessionJNI.GroupRemoveManagerParam_manager_set(swigCPtr, this, value);
  }

  public long getManager() {
    return sessionJNI.GroupRemoveManagerParam_manager_get(swigCPtr, this);
  }

  /**
   * The no-argument form allocates a new native object and always owns it.
   */
  public GroupRemoveManagerParam() {
    this(sessionJNI.new_GroupRemoveManagerParam(), true);
  }

}
