/*
 * Wraps a native notification object holding only a listType int, accessed through sessionJNI with
 * this wrapper's pointer.
 */
package com.baidu.hi.elveren;

public class GeneralListChangedNotify extends ChannelParam {
  private transient long swigCPtr;

  public GeneralListChangedNotify(long cPtr, boolean cMemoryOwn)
  {
    // The upcast result goes to ChannelParam while the original pointer stays here, so each class
    // calls native code with its own pointer.
    super(sessionJNI.GeneralListChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(GeneralListChangedNotify obj)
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
        // The ownership flag is cleared before the native free, so no later delete path can free
        // the object again.
        sessionJNI.delete_GeneralListChangedNotify(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
    super.delete();
  }

  public int getListType() {
    return sessionJNI.GeneralListChangedNotify_listType_get(this.swigCPtr, this);
  }

  public void setListType(int value) {
    sessionJNI.GeneralListChangedNotify_listType_set(this.swigCPtr, this, value);
  }

  public GeneralListChangedNotify() {
    this(sessionJNI.new_GeneralListChangedNotify(), true);
  }
}
