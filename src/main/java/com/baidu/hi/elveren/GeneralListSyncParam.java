/*
 * Wraps a native sync parameter whose single field, listType, is read and written through
 * sessionJNI with the address in swigCPtr.
 */
package com.baidu.hi.elveren;

public class GeneralListSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public GeneralListSyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GeneralListSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GeneralListSyncParam obj) {
    // Returns 0 for null, so callers can pass an absent wrapper as address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GeneralListSyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setListType(int value) {
    sessionJNI.GeneralListSyncParam_listType_set(swigCPtr, this, value);
  }

  public int getListType() {
    return sessionJNI.GeneralListSyncParam_listType_get(swigCPtr, this);
  }

  public GeneralListSyncParam() {
    // The new native object is owned, so delete or finalize frees it.
    this(sessionJNI.new_GeneralListSyncParam(), true);
  }

}
