/*
 * Holds the four fields of a native record-move request (a from and a to imid, each with an int
 * type) behind a Java proxy, and every getter and setter reads or writes the native struct through
 * sessionJNI using the stored address. The no-arg constructor allocates and owns that struct,
 * while the two-arg one wraps an existing address. Delete, called directly or from finalize, frees
 * the struct at most once and then zeroes the address.
 */
package com.baidu.hi.elveren;

public class MsghistoryMoveRecordStickOrderParam extends ChannelParam {
  /**
   * Native address of this object's struct; it is 0 once delete has run.
   */
  private transient long swigCPtr;

  public MsghistoryMoveRecordStickOrderParam(long cPtr, boolean cMemoryOwn) {
    // The base class gets the address upcast to its own type, so both layers refer to the same
    // native object.
    super(sessionJNI.MsghistoryMoveRecordStickOrderParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryMoveRecordStickOrderParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Ownership is cleared before the native delete, so a second call from finalize or another
      // thread cannot free the struct twice.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryMoveRecordStickOrderParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getFromImid() {
    return sessionJNI.MsghistoryMoveRecordStickOrderParam_fromImid_get(swigCPtr, this);
  }

  public int getFromType() {
    return sessionJNI.MsghistoryMoveRecordStickOrderParam_fromType_get(swigCPtr, this);
  }

  public long getToImid() {
    return sessionJNI.MsghistoryMoveRecordStickOrderParam_toImid_get(swigCPtr, this);
  }

  public int getToType() {
    return sessionJNI.MsghistoryMoveRecordStickOrderParam_toType_get(swigCPtr, this);
  }

  public void setFromImid(long value) {
    sessionJNI.MsghistoryMoveRecordStickOrderParam_fromImid_set(swigCPtr, this, value);
  }

  public void setFromType(int value) {
    sessionJNI.MsghistoryMoveRecordStickOrderParam_fromType_set(swigCPtr, this, value);
  }

  public void setToImid(long value) {
    sessionJNI.MsghistoryMoveRecordStickOrderParam_toImid_set(swigCPtr, this, value);
  }

  public void setToType(int value) {
    sessionJNI.MsghistoryMoveRecordStickOrderParam_toType_set(swigCPtr, this, value);
  }

  public MsghistoryMoveRecordStickOrderParam() {
    this(sessionJNI.new_MsghistoryMoveRecordStickOrderParam(), true);
  }

}
