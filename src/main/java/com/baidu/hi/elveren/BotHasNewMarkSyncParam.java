/*
 * Wraps a sync parameter record behind sessionJNI with one int type field, and follows the same
 * create and delete lifecycle as the async parameter.
 */
package com.baidu.hi.elveren;

public class BotHasNewMarkSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public BotHasNewMarkSyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.BotHasNewMarkSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so a caller can pass an absent wrapper on as a zero handle.
   */
  public static long getCPtr(BotHasNewMarkSyncParam obj) {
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
        sessionJNI.delete_BotHasNewMarkSyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setType(int value) {
    sessionJNI.BotHasNewMarkSyncParam_type_set(swigCPtr, this, value);
  }

  public int getType() {
    return sessionJNI.BotHasNewMarkSyncParam_type_get(swigCPtr, this);
  }

  public BotHasNewMarkSyncParam() {
    // Passing true makes this wrapper the owner, so its delete, whether called directly or from
    // finalize, frees the record.
    this(sessionJNI.new_BotHasNewMarkSyncParam(), true);
  }

}
