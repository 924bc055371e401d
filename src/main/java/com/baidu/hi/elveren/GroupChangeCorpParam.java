/*
 * Wraps a native parameter object holding an int corp id and a long gid, each read and written
 * through sessionJNI with the stored pointer.
 */
package com.baidu.hi.elveren;

public class GroupChangeCorpParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupChangeCorpParam(long cPtr, boolean cMemoryOwn) {
    // ChannelParam is given the upcast pointer, while swigCPtr keeps the original, which every
    // accessor here passes to sessionJNI.
    super(sessionJNI.GroupChangeCorpParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupChangeCorpParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupChangeCorpParam(swigCPtr);
      }
      // The pointer is zeroed whether or not this wrapper owned the object.
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getCorpId() {
    return sessionJNI.GroupChangeCorpParam_corpId_get(swigCPtr, this);
  }

  public long getGid() {
    return sessionJNI.GroupChangeCorpParam_gid_get(swigCPtr, this);
  }

  public void setCorpId(int value) {
    sessionJNI.GroupChangeCorpParam_corpId_set(swigCPtr, this, value);
  }

  public void setGid(long value) {
    sessionJNI.GroupChangeCorpParam_gid_set(swigCPtr, this, value);
  }

  public GroupChangeCorpParam() {
    this(sessionJNI.new_GroupChangeCorpParam(), true);
  }

}
