/*
 * Wraps a handle to a record holding a gid and an int scheme, each read and written through
 * sessionJNI; the no-argument constructor creates and owns the record, freed once by delete() or
 * finalize().
 */
package com.baidu.hi.elveren;

public class GroupSetMsgSchemeParam extends ChannelParam {
  /**
   * Handle used by this class's accessors and by delete(), which sets it to 0.
   */
  private transient long swigCPtr;

  public GroupSetMsgSchemeParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupSetMsgSchemeParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupSetMsgSchemeParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Object.finalize is deprecated in newer Java releases; the annotation silences that warning for
   * this override.
   */
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupSetMsgSchemeParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setGid(long value) {
    sessionJNI.GroupSetMsgSchemeParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupSetMsgSchemeParam_gid_get(swigCPtr, this);
  }

  public void setScheme(int value) {
    sessionJNI.GroupSetMsgSchemeParam_scheme_set(swigCPtr, this, value);
  }

  public int getScheme() {
    return sessionJNI.GroupSetMsgSchemeParam_scheme_get(swigCPtr, this);
  }

  public GroupSetMsgSchemeParam() {
    this(sessionJNI.new_GroupSetMsgSchemeParam(), true);
  }

}
