/*
 * Wraps a native query parameter with an int corpId and a long gid. Both are stored in the native
 * object and accessed through sessionJNI with the derived pointer. delete frees that object when
 * owned, then chains to ChannelParam.
 */
package com.baidu.hi.elveren;

public class GroupQueryDiffCorpParam extends ChannelParam {
  private transient long swigCPtr;
  
  public GroupQueryDiffCorpParam(long cPtr, boolean cMemoryOwn) {
    // ChannelParam receives the upcast pointer and the same ownership flag.
    super(sessionJNI.GroupQueryDiffCorpParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GroupQueryDiffCorpParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupQueryDiffCorpParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setCorpId(int value) {
    sessionJNI.GroupQueryDiffCorpParam_corpId_set(swigCPtr, this, value);
  }
  
  public int getCorpId() {
    return sessionJNI.GroupQueryDiffCorpParam_corpId_get(swigCPtr, this);
  }
  
  public void setGid(long value) {
    sessionJNI.GroupQueryDiffCorpParam_gid_set(swigCPtr, this, value);
  }
  
  public long getGid() {
    return sessionJNI.GroupQueryDiffCorpParam_gid_get(swigCPtr, this);
  }
  
  public GroupQueryDiffCorpParam() {
    // Allocates a new native object and owns it.
    this(sessionJNI.new_GroupQueryDiffCorpParam(), true);
  }
  
}
