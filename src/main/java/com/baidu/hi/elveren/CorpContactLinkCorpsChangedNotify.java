/*
 * Java handle over a native change notice that pairs a list of changed link-corp records with a
 * list of long ids under the deleteCorps field. Both lists are set and read as native arrays
 * through sessionJNI. Ownership and release work like the other ChannelParam subclasses: free this
 * record if owned, zero the pointer, then call super.delete.
 */
package com.baidu.hi.elveren;

public class CorpContactLinkCorpsChangedNotify extends ChannelParam {
  private transient long swigCPtr;

  public CorpContactLinkCorpsChangedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpContactLinkCorpsChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpContactLinkCorpsChangedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpContactLinkCorpsChangedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setChangeCorps(ArrayOfCorpContactLinkCorps value) {
    // A null list is passed as pointer 0 from getCPtr.
    sessionJNI.CorpContactLinkCorpsChangedNotify_changeCorps_set(swigCPtr, this, ArrayOfCorpContactLinkCorps.getCPtr(value), value);
  }

  public ArrayOfCorpContactLinkCorps getChangeCorps() {
    long cPtr = sessionJNI.CorpContactLinkCorpsChangedNotify_changeCorps_get(swigCPtr, this);
    // Each call builds a new non-owning wrapper over the same native field.
    return (cPtr == 0) ? null : new ArrayOfCorpContactLinkCorps(cPtr, false);
  }

  public void setDeleteCorps(ArrayOfLong value) {
    sessionJNI.CorpContactLinkCorpsChangedNotify_deleteCorps_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public ArrayOfLong getDeleteCorps() {
    long cPtr = sessionJNI.CorpContactLinkCorpsChangedNotify_deleteCorps_get(swigCPtr, this);
    // Returns null when no native array is present.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public CorpContactLinkCorpsChangedNotify() {
    this(sessionJNI.new_CorpContactLinkCorpsChangedNotify(), true);
  }

}
