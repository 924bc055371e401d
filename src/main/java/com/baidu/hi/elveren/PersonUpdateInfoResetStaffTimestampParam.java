/*
 * Wraps a native parameter object carrying one imid, accessed through sessionJNI by the pointer
 * kept in swigCPtr.
 */
package com.baidu.hi.elveren;

public class PersonUpdateInfoResetStaffTimestampParam extends ChannelParam {
  private transient long swigCPtr;

  /**
   * Keeps the pointer as given for this class's native calls and hands the upcast form to
   * ChannelParam; cMemoryOwn decides whether delete frees it.
   */
  public PersonUpdateInfoResetStaffTimestampParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PersonUpdateInfoResetStaffTimestampParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PersonUpdateInfoResetStaffTimestampParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PersonUpdateInfoResetStaffTimestampParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.PersonUpdateInfoResetStaffTimestampParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.PersonUpdateInfoResetStaffTimestampParam_imid_get(swigCPtr, this);
  }

  /**
   * Creates a new native object that this wrapper owns.
   */
  public PersonUpdateInfoResetStaffTimestampParam() {
    this(sessionJNI.new_PersonUpdateInfoResetStaffTimestampParam(), true);
  }

}
