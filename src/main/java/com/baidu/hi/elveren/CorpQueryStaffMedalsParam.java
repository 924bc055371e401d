/*
 * Wraps the native parameter struct for the staff-medals query, whose one field, imid, is read and
 * written through sessionJNI. Ownership and cleanup work as in the other ChannelParam wrappers.
 */
package com.baidu.hi.elveren;

/**
 * CorpQueryStaffMedals 接口参数
 */

public class CorpQueryStaffMedalsParam extends ChannelParam {
  private transient long swigCPtr;

  public CorpQueryStaffMedalsParam(long cPtr, boolean cMemoryOwn) {
    // The upcast turns cPtr into the address of the ChannelParam part, which the base class keeps.
    // This class keeps the original cPtr for its own field calls and for its own delete.
    super(sessionJNI.CorpQueryStaffMedalsParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpQueryStaffMedalsParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpQueryStaffMedalsParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * 员工的imid
   */
   public long getImid() {
    return sessionJNI.CorpQueryStaffMedalsParam_imid_get(swigCPtr, this);
  }
   public void setImid(long value) {
    sessionJNI.CorpQueryStaffMedalsParam_imid_set(swigCPtr, this, value);
  }

  public CorpQueryStaffMedalsParam() {
    this(sessionJNI.new_CorpQueryStaffMedalsParam(), true);
  }

}
