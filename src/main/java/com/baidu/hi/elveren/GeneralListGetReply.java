/*
 * Wraps a native reply object that holds one GeneralListData value, read and replaced through
 * sessionJNI with this wrapper's pointer.
 */
package com.baidu.hi.elveren;

public class GeneralListGetReply extends ChannelParam {
  private transient long swigCPtr;

  public GeneralListGetReply(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.GeneralListGetReply_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(GeneralListGetReply obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }

  public void finalize()
  {
    delete();
  }

  public synchronized void delete()
  {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        sessionJNI.delete_GeneralListGetReply(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
    super.delete();
  }

  public GeneralListData getData() {
    long cPtr = sessionJNI.GeneralListGetReply_data_get(this.swigCPtr, this);
    // The returned GeneralListData has ownership false, so its delete or finalize only drops the
    // pointer and never frees the native data.
    return cPtr == 0L ? null : new GeneralListData(cPtr, false);
  }

  public void setData(GeneralListData value) {
    // A null value is sent to the native setter as pointer 0.
    sessionJNI.GeneralListGetReply_data_set(this.swigCPtr, this, GeneralListData.getCPtr(value), value);
  }

  public GeneralListGetReply() {
    this(sessionJNI.new_GeneralListGetReply(), true);
  }
}
