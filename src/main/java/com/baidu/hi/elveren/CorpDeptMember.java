/*
 * Standalone Java handle over a native record pairing a long imid with an int order. It keeps its
 * own ownership flag, and delete frees the record only when that flag is set.
 */
package com.baidu.hi.elveren;

public class CorpDeptMember {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * With cMemoryOwn false, the wrapper never frees the pointer it is given.
   */
  public CorpDeptMember(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpDeptMember obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpDeptMember(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setImid(long value) {
    // The imid is a 64-bit long, unlike the int order field.
    sessionJNI.CorpDeptMember_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.CorpDeptMember_imid_get(swigCPtr, this);
  }

  public void setOrder(int value) {
    sessionJNI.CorpDeptMember_order_set(swigCPtr, this, value);
  }

  public int getOrder() {
    return sessionJNI.CorpDeptMember_order_get(swigCPtr, this);
  }

  public CorpDeptMember() {
    this(sessionJNI.new_CorpDeptMember(), true);
  }

}
