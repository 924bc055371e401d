/*
 * Wraps a handle to an object with a chat type, an imid and the booleans needActive and needTop.
 * Each getter and setter maps to one sessionJNI call keyed by swigCPtr. The no-argument
 * constructor creates and owns a new object, while the two-argument constructor adopts a supplied
 * handle with the ownership stated by the caller. delete frees only an owned object, only once,
 * then zeroes the handle and defers to the superclass delete.
 */
package com.baidu.hi.elveren;

public class MsghistoryAddSessionRecordSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryAddSessionRecordSyncParam(long cPtr, boolean cMemoryOwn) {
    // The superclass gets the upcast handle, and swigCPtr holds the raw one for this class's
    // calls.
    super(sessionJNI.MsghistoryAddSessionRecordSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryAddSessionRecordSyncParam obj) {
    // Null maps to handle zero.
    if (obj == null) return 0;
    return obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // With ownership already cleared and the handle at 0, a repeated delete or a later finalize
    // skips the free and only calls super.delete.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryAddSessionRecordSyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int getChatType() {
    return sessionJNI.MsghistoryAddSessionRecordSyncParam_chatType_get(swigCPtr, this);
  }

  public long getImid() {
    return sessionJNI.MsghistoryAddSessionRecordSyncParam_imid_get(swigCPtr, this);
  }

  public boolean getNeedActive() {
    return sessionJNI.MsghistoryAddSessionRecordSyncParam_needActive_get(swigCPtr, this);
  }

  public boolean getNeedTop() {
    return sessionJNI.MsghistoryAddSessionRecordSyncParam_needTop_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsghistoryAddSessionRecordSyncParam_chatType_set(swigCPtr, this, value);
  }

  public void setImid(long value) {
    sessionJNI.MsghistoryAddSessionRecordSyncParam_imid_set(swigCPtr, this, value);
  }

  public void setNeedActive(boolean value) {
    sessionJNI.MsghistoryAddSessionRecordSyncParam_needActive_set(swigCPtr, this, value);
  }

  public void setNeedTop(boolean value) {
    sessionJNI.MsghistoryAddSessionRecordSyncParam_needTop_set(swigCPtr, this, value);
  }

  public MsghistoryAddSessionRecordSyncParam() {
    this(sessionJNI.new_MsghistoryAddSessionRecordSyncParam(), true);
  }

}
