/*
 * Wraps a handle to an object with a chat type, an imid and two boolean flags, needActive and
 * needTop. Each accessor forwards to one sessionJNI call that carries swigCPtr and this wrapper.
 * The no-argument constructor creates a new object and takes ownership of it. A caller-supplied
 * handle is owned only if the flag passed says so. delete releases an owned object once, zeroes
 * the handle and then calls the superclass delete.
 */
package com.baidu.hi.elveren;

public class MsghistoryAddSessionRecordAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryAddSessionRecordAsyncParam(long cPtr, boolean cMemoryOwn) {
    // The superclass stores the upcast handle, and swigCPtr keeps the handle used by this class's
    // accessors.
    super(sessionJNI.MsghistoryAddSessionRecordAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryAddSessionRecordAsyncParam obj) {
    // Null yields handle zero rather than an exception.
    if (obj == null) return 0;
    return obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Example: an owning wrapper with a nonzero handle frees the object, clears ownership and sets
    // the handle to 0, so a second call only reaches super.delete.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryAddSessionRecordAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int getChatType() {
    return sessionJNI.MsghistoryAddSessionRecordAsyncParam_chatType_get(swigCPtr, this);
  }

  public long getImid() {
    return sessionJNI.MsghistoryAddSessionRecordAsyncParam_imid_get(swigCPtr, this);
  }

  public boolean getNeedActive() {
    return sessionJNI.MsghistoryAddSessionRecordAsyncParam_needActive_get(swigCPtr, this);
  }

  public boolean getNeedTop() {
    return sessionJNI.MsghistoryAddSessionRecordAsyncParam_needTop_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryAddSessionRecordAsyncParam_chatType_set(swigCPtr, this, value);
  }

  public void setImid(long value) {
    sessionJNI.MsghistoryAddSessionRecordAsyncParam_imid_set(swigCPtr, this, value);
  }

  public void setNeedActive(boolean value) {
    sessionJNI.MsghistoryAddSessionRecordAsyncParam_needActive_set(swigCPtr, this, value);
  }

  public void setNeedTop(boolean value) {
    sessionJNI.MsghistoryAddSessionRecordAsyncParam_needTop_set(swigCPtr, this, value);
  }

  public MsghistoryAddSessionRecordAsyncParam() {
    // true marks the freshly created object as owned by this wrapper.
    this(sessionJNI.new_MsghistoryAddSessionRecordAsyncParam(), true);
  }

}
