/*
 * Wraps a native sync reply carrying an int code, accessed through sessionJNI with swigCPtr.
 */
package com.baidu.hi.elveren;

public class GeneralListSyncReply extends ChannelParam {
  private transient long swigCPtr;

  /**
   * Keeps both addresses: the upcast one in ChannelParam and the derived one here for sessionJNI
   * field calls.
   */
  public GeneralListSyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GeneralListSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GeneralListSyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    // Delegates to delete, which does nothing once swigCPtr is 0.
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GeneralListSyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GeneralListSyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GeneralListSyncReply_code_get(swigCPtr, this);
  }

  public GeneralListSyncReply() {
    this(sessionJNI.new_GeneralListSyncReply(), true);
  }

}
