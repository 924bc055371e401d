/*
 * Builds a native block request whose payload is an ArrayOfLong of imids, passed by native pointer
 * in both directions.
 */
package com.baidu.hi.elveren;

public class FriendBlockParam extends ChannelParam {
  private transient long swigCPtr;

  public FriendBlockParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendBlockParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendBlockParam obj) {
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
        sessionJNI.delete_FriendBlockParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImids(ArrayOfLong value) {
    // A null array is passed as pointer 0, and the Java object is passed along with its pointer.
    sessionJNI.FriendBlockParam_imids_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public ArrayOfLong getImids() {
    long cPtr = sessionJNI.FriendBlockParam_imids_get(swigCPtr, this);
    // Returns null for a 0 pointer; otherwise returns an ArrayOfLong wrapper with ownership false.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public FriendBlockParam() {
    this(sessionJNI.new_FriendBlockParam(), true);
  }

}
