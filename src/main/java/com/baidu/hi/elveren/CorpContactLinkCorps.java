/*
 * Standalone Java handle, not derived from ChannelParam, over a native record linking one imid to
 * a corp id, a list of linked employee info and a display name. It keeps its own ownership flag,
 * and its delete frees the record without any superclass step. Every accessor goes straight to
 * sessionJNI, so values are read from native memory on each call, not cached in Java.
 */
package com.baidu.hi.elveren;

public class CorpContactLinkCorps {
  private transient long swigCPtr;
  /**
   * True only when this object must free the native record; the no-argument constructor sets it
   * true.
   */
  protected transient boolean swigCMemOwn;

  public CorpContactLinkCorps(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpContactLinkCorps obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpContactLinkCorps(swigCPtr);
      }
      // The pointer is zeroed even when the record is not owned, so later deletes do nothing.
      swigCPtr = 0;
    }
  }

  public void setImid(long value) {
    sessionJNI.CorpContactLinkCorps_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.CorpContactLinkCorps_imid_get(swigCPtr, this);
  }

  public void setLinkCorpId(int value) {
    sessionJNI.CorpContactLinkCorps_linkCorpId_set(swigCPtr, this, value);
  }

  public int getLinkCorpId() {
    return sessionJNI.CorpContactLinkCorps_linkCorpId_get(swigCPtr, this);
  }

  public void setLinkCorps(ArrayOfCorpLinkEmployeeInfo value) {
    sessionJNI.CorpContactLinkCorps_linkCorps_set(swigCPtr, this, ArrayOfCorpLinkEmployeeInfo.getCPtr(value), value);
  }

  public ArrayOfCorpLinkEmployeeInfo getLinkCorps() {
    long cPtr = sessionJNI.CorpContactLinkCorps_linkCorps_get(swigCPtr, this);
    // The result is null for a 0 pointer, otherwise a non-owning view.
    return (cPtr == 0) ? null : new ArrayOfCorpLinkEmployeeInfo(cPtr, false);
  }

  public void setShowName(String value) {
    // The string is handed to native code by value, and the getter returns a fresh Java string.
    sessionJNI.CorpContactLinkCorps_showName_set(swigCPtr, this, value);
  }

  public String getShowName() {
    return sessionJNI.CorpContactLinkCorps_showName_get(swigCPtr, this);
  }

  public CorpContactLinkCorps() {
    this(sessionJNI.new_CorpContactLinkCorps(), true);
  }

}
