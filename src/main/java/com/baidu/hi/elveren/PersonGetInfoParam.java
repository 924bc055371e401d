/*
 * Wraps a native request for one person's info, keyed by a single long imid, with the record
 * shared with ChannelParam. delete clears the pointer and ownership before calling the parent.
 */
package com.baidu.hi.elveren;

public class PersonGetInfoParam extends ChannelParam {
  private transient long swigCPtr;

  public PersonGetInfoParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PersonGetInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PersonGetInfoParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PersonGetInfoParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public long getImid() {
    // Each read is a fresh native call; no copy of the imid is kept on the Java side.
    return sessionJNI.PersonGetInfoParam_imid_get(swigCPtr, this);
  }

  public void setImid(long value) {
    sessionJNI.PersonGetInfoParam_imid_set(swigCPtr, this, value);
  }

  public PersonGetInfoParam() {
    // Allocates and owns the native record.
    this(sessionJNI.new_PersonGetInfoParam(), true);
  }

}
