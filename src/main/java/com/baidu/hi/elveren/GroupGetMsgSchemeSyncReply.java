/*
 * Wraps a native reply holding one int, scheme, which is read and set by passing swigCPtr to
 * sessionJNI.
 */
package com.baidu.hi.elveren;

public class GroupGetMsgSchemeSyncReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupGetMsgSchemeSyncReply(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.GroupGetMsgSchemeSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetMsgSchemeSyncReply obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }

  /**
   * Only an owning wrapper frees native memory; the flag is cleared first and the pointer zeroed,
   * so later calls skip the free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0L) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetMsgSchemeSyncReply(swigCPtr);
      }
      swigCPtr = 0L;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getScheme() {
    return sessionJNI.GroupGetMsgSchemeSyncReply_scheme_get(swigCPtr, this);
  }

  public void setScheme(int paramInt) {
    sessionJNI.GroupGetMsgSchemeSyncReply_scheme_set(swigCPtr, this, paramInt);
  }

  /**
   * Creates and owns a new native reply.
   */
  public GroupGetMsgSchemeSyncReply() {
    this(sessionJNI.new_GroupGetMsgSchemeSyncReply(), true);
  }
}
