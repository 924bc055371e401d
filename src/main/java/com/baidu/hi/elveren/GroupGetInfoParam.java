/*
 * Wraps a native request object with a single long field, gid, read and written through sessionJNI
 * via swigCPtr.
 */
package com.baidu.hi.elveren;

public class GroupGetInfoParam extends ChannelParam {
  private transient long swigCPtr;

  /**
   * Wraps an existing native address; cMemoryOwn decides whether delete frees it.
   */
  public GroupGetInfoParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupGetInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetInfoParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetInfoParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Writes straight into the native object; nothing is stored on the Java side.
   */
  public void setGid(long value) {
    sessionJNI.GroupGetInfoParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupGetInfoParam_gid_get(swigCPtr, this);
  }

  public GroupGetInfoParam() {
    this(sessionJNI.new_GroupGetInfoParam(), true);
  }

}
