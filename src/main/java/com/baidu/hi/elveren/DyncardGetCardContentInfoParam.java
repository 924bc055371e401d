/*
 * Wraps a native request parameter for fetching card content, a ChannelParam subtype holding a
 * string id and a boolean isSceneId, both read and written through sessionJNI. Construction and
 * deletion handle the subclass and the ChannelParam base together.
 */
package com.baidu.hi.elveren;

public class DyncardGetCardContentInfoParam extends ChannelParam {
  private transient long swigCPtr;

  public DyncardGetCardContentInfoParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.DyncardGetCardContentInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardGetCardContentInfoParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_DyncardGetCardContentInfoParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    // The base teardown runs even when this level's address is already 0, and swigCMemOwn is the
    // field inherited from ChannelParam, so the base sees the ownership already cleared here.
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public String getId() {
    return sessionJNI.DyncardGetCardContentInfoParam_id_get(swigCPtr, this);
  }

  public boolean getIsSceneId() {
    return sessionJNI.DyncardGetCardContentInfoParam_isSceneId_get(swigCPtr, this);
  }

  public void setId(String id) {
    sessionJNI.DyncardGetCardContentInfoParam_id_set(swigCPtr, this, id);
  }

  public void setIsSceneId(boolean isSceneId) {
    sessionJNI.DyncardGetCardContentInfoParam_isSceneId_set(swigCPtr, this, isSceneId);
  }

  public DyncardGetCardContentInfoParam() {
    this(sessionJNI.new_DyncardGetCardContentInfoParam(), true);
  }

}
