/*
 * Wraps a standalone native record of five strings: version, command, superCommand, commandHead
 * and commandBody. Each property is read or written by passing the address in swigCPtr and this
 * object to the matching sessionJNI call. The no-argument constructor creates and owns a record.
 * The two-argument constructor adopts an existing address with the ownership it is given. delete
 * frees an owned record at most once and then zeroes the address, and finalize calls delete on
 * collection.
 */
package com.baidu.hi.elveren;

public class CommonBizPackageT {
  /**
   * True only while this wrapper is responsible for freeing the record; cleared just before the
   * native delete.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public CommonBizPackageT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(CommonBizPackageT obj) {
    // Returns 0 for a null wrapper, so callers can pass a missing record as address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so that concurrent calls, including one from finalize, release an owned record
   * only once. A wrapper that does not own its record just zeroes its address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CommonBizPackageT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    // Frees an owned record on collection if delete was never called; after an explicit delete it
    // does nothing.
    delete();
  }

  public void setVersion(String value) {
    sessionJNI.CommonBizPackageT_version_set(swigCPtr, this, value);
  }

  public String getVersion() {
    return sessionJNI.CommonBizPackageT_version_get(swigCPtr, this);
  }

  public void setCommand(String value) {
    sessionJNI.CommonBizPackageT_command_set(swigCPtr, this, value);
  }

  public String getCommand() {
    return sessionJNI.CommonBizPackageT_command_get(swigCPtr, this);
  }

  public void setSuperCommand(String value) {
    sessionJNI.CommonBizPackageT_superCommand_set(swigCPtr, this, value);
  }

  public String getSuperCommand() {
    return sessionJNI.CommonBizPackageT_superCommand_get(swigCPtr, this);
  }

  public void setCommandHead(String value) {
    sessionJNI.CommonBizPackageT_commandHead_set(swigCPtr, this, value);
  }

  public String getCommandHead() {
    return sessionJNI.CommonBizPackageT_commandHead_get(swigCPtr, this);
  }

  public void setCommandBody(String value) {
    sessionJNI.CommonBizPackageT_commandBody_set(swigCPtr, this, value);
  }

  public String getCommandBody() {
    return sessionJNI.CommonBizPackageT_commandBody_get(swigCPtr, this);
  }

  public CommonBizPackageT() {
    // Creates a fresh native record and owns it.
    this(sessionJNI.new_CommonBizPackageT(), true);
  }

}
