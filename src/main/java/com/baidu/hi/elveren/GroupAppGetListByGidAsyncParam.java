/*
 * Stores a group id in a native request object through sessionJNI accessors keyed by the stored
 * address. Constructing with no arguments allocates an owned object. delete(), also called from
 * finalize(), frees it once when owned, clears the address and then calls ChannelParam.delete().
 */
package com.baidu.hi.elveren;

public class GroupAppGetListByGidAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppGetListByGidAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppGetListByGidAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppGetListByGidAsyncParam obj) {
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
        sessionJNI.delete_GroupAppGetListByGidAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setGid(long value) {
    sessionJNI.GroupAppGetListByGidAsyncParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupAppGetListByGidAsyncParam_gid_get(swigCPtr, this);
  }

  public GroupAppGetListByGidAsyncParam() {
    this(sessionJNI.new_GroupAppGetListByGidAsyncParam(), true);
  }

}
