/*
 * Wraps a native parameter object with a force-update flag and an ArrayOfLong of gids, accessed
 * through sessionJNI with the stored pointer. The ownership set at construction decides whether
 * delete() frees the native object before ChannelParam's own delete runs.
 */
package com.baidu.hi.elveren;

public class GroupBatchUpdateInfoParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupBatchUpdateInfoParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupBatchUpdateInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupBatchUpdateInfoParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupBatchUpdateInfoParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public boolean getForceUpdate() {
    return sessionJNI.GroupBatchUpdateInfoParam_forceUpdate_get(swigCPtr, this);
  }

  public ArrayOfLong getGids() {
    long cPtr = sessionJNI.GroupBatchUpdateInfoParam_gids_get(swigCPtr, this);
    // A zero pointer yields null; otherwise a new wrapper with ownership false is built on each
    // call.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public void setForceUpdate(boolean value) {
    sessionJNI.GroupBatchUpdateInfoParam_forceUpdate_set(swigCPtr, this, value);
  }

  public void setGids(ArrayOfLong value) {
    // Passes both the raw pointer (0 for null) and the Java object to the native setter.
    sessionJNI.GroupBatchUpdateInfoParam_gids_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public GroupBatchUpdateInfoParam() {
    this(sessionJNI.new_GroupBatchUpdateInfoParam(), true);
  }

}
